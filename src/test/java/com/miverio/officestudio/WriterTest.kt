/*
 * Robolectric UI tests of the Writer screen, each starting MainActivity afresh and passing the
 * splash first. They cover undo and redo, style toggles, font size and orientation. They also
 * cover a DOCX round trip through the file picker and opening DOCX files from the dashboard and
 * the Docs tab. The last test exports PDFs from PDF Studio and from the Writer and checks the raw
 * bytes for page size and text.
 */
package com.miverio.officestudio

import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
class WriterTest {
    @get:Rule(order = 0)
    val tmp = TemporaryFolder()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The page is the one node that accepts text input. onNode fails if several match, so the
     * screen must show exactly one editable field.
     */
    private val page get() = compose.onNode(hasSetTextAction())

    private fun openWriter() {
        compose.passSplash()
        compose.clickText("Writer")
    }

    private fun docx(name: String, text: String) =
        tmp.newFile(name).apply { outputStream().use { AndroidWriterEngine.writeDocxText(it, text) } }

    /**
     * ISO-8859-1 maps each byte to one character, so binary PDF content decodes without loss. The
     * é in the checked French line matches only if the export writes it as one Latin-1 byte.
     */
    private fun pdfText(file: File) = file.readBytes().toString(Charsets.ISO_8859_1)

    @Test
    fun editing() {
        openWriter()
        // The field is cleared first because the Writer opens with default text, the same text the
        // landscape export below contains.
        page.performTextClearance()
        page.performTextInput("Bonjour")
        // A single undo removes all of "Bonjour", leaving the cleared field.
        compose.onNodeWithContentDescription("Undo").performClick()
        page.assertTextEquals("")
        compose.onNodeWithContentDescription("Redo").performClick()
        page.assertTextEquals("Bonjour")

        listOf("B", "I", "U").forEach { compose.clickText(it); compose.onNodeWithText(it).assertIsSelected() }
        // One step up and two steps down give a net one step down. The assertion fixes the result
        // at 14 sp.
        compose.onNodeWithContentDescription("Grande").performClick()
        compose.onNodeWithContentDescription("Petite").performClick()
        compose.onNodeWithContentDescription("Petite").performClick()
        val layouts = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the list with the field's current layout. Its input style
        // shows that bold, italic, underline and size apply to the whole field.
        page.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        val style = layouts.single().layoutInput.style
        assertEquals(FontWeight.Bold, style.fontWeight)
        assertEquals(FontStyle.Italic, style.fontStyle)
        assertEquals(TextDecoration.Underline, style.textDecoration)
        assertEquals(14.sp, style.fontSize)

        // The orientation button toggles. After one click, "Paysage" is the selected label.
        compose.clickText("Portrait")
        compose.onNodeWithText("Paysage").assertIsSelected()
    }

    @Test
    fun saveDocx() {
        openWriter()
        page.performTextClearance()
        page.performTextInput("Rapport annuel")
        compose.clickText("Sauver DOCX")
        val file = File(tmp.root, "rapport.docx")
        // The file does not exist yet; the picker answer only gives the app a URI to write to.
        compose.answerWith(file)
        assertEquals("Rapport annuel", file.inputStream().use { AndroidWriterEngine.readDocxText(it) })
        compose.tab("Docs").performClick()
        compose.onNodeWithText("rapport.docx").assertIsDisplayed()
    }

    @Test
    fun openDocxFromDashboardAndDocuments() {
        compose.passSplash()
        // The newline survives the DOCX read as a line break in the field.
        compose.clickText("Ouvrir DOCX")
        val lettre = docx("lettre.docx", "Cher client,\nMerci.")
        compose.answerWith(lettre)
        page.assertTextEquals("Cher client,\nMerci.")
        // The recent entry stays readable after a restart only with a persisted read grant.
        val grants = compose.activity.contentResolver.persistedUriPermissions
        assertTrue(grants.any { it.uri == Uri.fromFile(lettre) && it.isReadPermission })

        compose.tab("Docs").performClick()
        compose.clickText("Importer")
        compose.answerWith(docx("devis.docx", "Devis n°12"))
        page.assertTextEquals("Devis n°12")
    }

    @Test
    fun exportPdfPortraitAndLandscape() {
        compose.passSplash()
        compose.clickText("PDF Studio")
        // Created straight from PDF Studio, the PDF gets the default portrait A4 MediaBox.
        compose.clickText("Créer PDF")
        val portrait = File(tmp.root, "portrait.pdf")
        compose.answerWith(portrait)
        assertTrue(pdfText(portrait).contains("/MediaBox [0 0 595 842]"))

        compose.onNodeWithContentDescription("Dashboard").performClick()
        compose.clickText("Writer")
        compose.clickText("Portrait")
        compose.clickText("Export PDF")
        val landscape = File(tmp.root, "paysage.pdf")
        compose.answerWith(landscape)
        val pdf = pdfText(landscape)
        assertTrue(pdf.contains("/MediaBox [0 0 842 595]"))
        // Parenthesised strings are PDF literal strings. These checks therefore need the text
        // written uncompressed.
        assertTrue(pdf.contains("(ORBIT512 OFFICE STUDIO)"))
        assertTrue(pdf.contains("(Bienvenue dans ORBIT512 Writer V1.0.3 !)"))
        assertTrue(pdf.contains("(Rédigez vos documents sur page A4.)"))
    }
}
