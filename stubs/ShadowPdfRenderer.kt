// Stand-in for host code: android.graphics.pdf.PdfRenderer has no working implementation under
// Robolectric (its native part returns nothing) and Robolectric ships no shadow for it. These
// shadows read the page count and each page's size from the PDF's bytes (its /Type /Page objects
// and their MediaBox) and render a plain white page. Declared in robolectric.properties.
package com.miverio.officestudio.stubs

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.FileInputStream
import java.io.IOException

@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject
    private lateinit var realRenderer: PdfRenderer
    private lateinit var input: ParcelFileDescriptor
    internal var pageSizes: List<Pair<Int, Int>> = emptyList()
    private var currentPage: PdfRenderer.Page? = null
    private var closed = false

    @Implementation
    fun __constructor__(input: ParcelFileDescriptor) {
        this.input = input
        val text = String(FileInputStream(input.fileDescriptor).readBytes(), Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF-")) throw IOException("file not in PDF format or corrupted")
        val objects = Regex("""\d+\s+\d+\s+obj\b(.*?)\bendobj""", RegexOption.DOT_MATCHES_ALL).findAll(text).map { it.groupValues[1] }.toList()
        // A page without its own MediaBox takes the one of its /Pages tree, else US Letter.
        val inherited = objects.firstOrNull { PAGES.containsMatchIn(it) }?.let(::mediaBox) ?: (612 to 792)
        pageSizes = objects.filter { PAGE.containsMatchIn(it) }.map { mediaBox(it) ?: inherited }
    }

    @Implementation
    fun getPageCount(): Int = pageSizes.size

    @Implementation
    fun openPage(index: Int): PdfRenderer.Page {
        check(!closed) { "Already closed" }
        check(currentPage == null) { "Current page not closed" }
        require(index in pageSizes.indices) { "Invalid page index" }
        return ReflectionHelpers.callConstructor(
            PdfRenderer.Page::class.java,
            ClassParameter.from(PdfRenderer::class.java, realRenderer),
            ClassParameter.from(Int::class.javaPrimitiveType, index)
        ).also { currentPage = it }
    }

    @Implementation
    fun close() {
        check(!closed) { "Already closed" }
        check(currentPage == null) { "Current page not closed" }
        closed = true
        input.close()
    }

    internal fun pageClosed() {
        currentPage = null
    }

    private fun mediaBox(obj: String): Pair<Int, Int>? =
        MEDIA_BOX.find(obj)?.destructured?.let { (x0, y0, x1, y1) ->
            (x1.toDouble() - x0.toDouble()).toInt() to (y1.toDouble() - y0.toDouble()).toInt()
        }

    private companion object {
        val PAGE = Regex("""/Type\s*/Page(?![A-Za-z])""")
        val PAGES = Regex("""/Type\s*/Pages\b""")
        val NUMBER = """\s*(-?[\d.]+)"""
        val MEDIA_BOX = Regex("""/MediaBox\s*\[$NUMBER$NUMBER$NUMBER$NUMBER\s*]""")
    }
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfRendererPage {
    private lateinit var renderer: ShadowPdfRenderer
    private var index = 0
    private var closed = false

    @Implementation
    fun __constructor__(renderer: PdfRenderer, index: Int) {
        this.renderer = Shadow.extract(renderer)
        this.index = index
    }

    @Implementation
    fun getIndex(): Int = index

    @Implementation
    fun getWidth(): Int = renderer.pageSizes[index].first

    @Implementation
    fun getHeight(): Int = renderer.pageSizes[index].second

    /**
     * Unlike PdfRenderer, this stub ignores the clip, transform and render mode, and it only fills
     * the bitmap with white instead of drawing the page. It also accepts any bitmap config,
     * whereas the real render rejects bitmaps that are not ARGB_8888 with
     * IllegalArgumentException.
     */
    @Implementation
    fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
        check(!closed) { "Already closed" }
        destination.eraseColor(Color.WHITE)
    }

    @Implementation
    fun close() {
        check(!closed) { "Already closed" }
        closed = true
        renderer.pageClosed()
    }
}
