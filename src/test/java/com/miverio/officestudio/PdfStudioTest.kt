/*
 * Robolectric tests of the PDF Studio reader and of AndroidPdfEngine. Their PDFs come from the
 * Writer's own export. The first test drives the reader through the UI: paging, rotation, zoom and
 * the recent-documents entry. The second calls renderPage directly for page counts, page sizes and
 * the result on bad input.
 */
package com.miverio.officestudio

import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfStudioTest {
    /**
     * Order 0 makes the temporary folder the outer rule. It therefore exists before the activity
     * starts and is deleted only after the Compose rule ends.
     */
    @get:Rule(order = 0)
    val tmp = TemporaryFolder()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /** A PDF of three pages (120 lines of text), written by the Writer's export. */
    private fun threePages(name: String, landscape: Boolean = false) = tmp.newFile(name).apply {
        outputStream().use { out -> AndroidWriterEngine.exportPdf(out, "Rapport", (1..120).joinToString("\n") { "Ligne $it" }, landscape) }
    }

    /**
     * Substring matching finds the label inside longer text. The total of 3 matches the files
     * threePages writes.
     */
    private fun pageLabel(n: Int) = compose.onNodeWithText("Page $n/3", substring = true)

    private fun imageSize() = compose.onNodeWithContentDescription("PDF").fetchSemanticsNode().size

    @Test
    fun readPdf() {
        compose.passSplash()
        compose.clickText("PDF Studio")
        compose.clickText("Lire/Ouvrir PDF")
        compose.answerWith(threePages("rapport.pdf"))
        pageLabel(1).assertIsDisplayed()
        // The page arrows are taken as the first two icon-only buttons in semantics order.
        val (previous, next) = compose.onAllNodes(unlabelledButton).let { it[0] to it[1] }
        // Three clicks from page 1 must stop at page 3, so paging clamps rather than wraps. The
        // two later clicks back from page 2 check the same at page 1.
        repeat(3) { next.performClick() }
        pageLabel(3).assertIsDisplayed()
        previous.performClick()
        pageLabel(2).assertIsDisplayed()
        repeat(2) { previous.performClick() }
        pageLabel(1).assertIsDisplayed()

        val portrait = imageSize()
        assertTrue(portrait.height > portrait.width)
        compose.onNodeWithContentDescription("Pivoter").performClick()
        val turned = imageSize()
        assertTrue(turned.height < turned.width)
        compose.onNodeWithContentDescription("Zoom -").performClick()
        assertTrue(imageSize().width < turned.width)
        // Zoom + is scrolled into view before the click. One step out and one step in must restore
        // the exact width.
        compose.onNodeWithContentDescription("Zoom +").performScrollTo().performClick()
        assertEquals(turned.width, imageSize().width)

        assertEquals(RecentDoc("rapport.pdf", Uri.fromFile(File(tmp.root, "rapport.pdf")).toString(), "PDF Studio"),
            AndroidLocalStore.loadRecentDocs(compose.activity).first())
    }

    @Test
    fun pageCountSizesAndBounds() {
        val context = compose.activity
        val portrait = Uri.fromFile(threePages("p.pdf"))
        // renderPage takes a zero-based index and returns the bitmap paired with the document's
        // page count.
        val (first, count) = AndroidPdfEngine.renderPage(context, portrait, 0)
        assertEquals(3, count)
        // 595 × 842 points is A4 portrait, and the bitmap comes back at that size.
        assertEquals(595 to 842, first!!.width to first.height)
        val (last, _) = AndroidPdfEngine.renderPage(context, Uri.fromFile(threePages("l.pdf", landscape = true)), 2)
        assertEquals(842 to 595, last!!.width to last.height)

        // Index 3 equals the count, so it is out of range and gives no bitmap.
        assertNull(AndroidPdfEngine.renderPage(context, portrait, 3).first)
        // A missing file and a file without a PDF header both yield null and 0 instead of
        // throwing.
        assertEquals(null to 0, AndroidPdfEngine.renderPage(context, Uri.fromFile(File(tmp.root, "absent.pdf")), 0))
        assertEquals(null to 0, AndroidPdfEngine.renderPage(context, Uri.fromFile(tmp.newFile("texte.pdf").apply { writeText("pas un PDF") }), 0))
    }
}
