package com.miverio.officestudio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri

/**
 * Opens PDF pages for PDF Studio through android.graphics.pdf.PdfRenderer.
 */
object AndroidPdfEngine {
    /**
     * The page at pageIndex as a bitmap, with the document's page count. A Uri that cannot be
     * opened, or a file the renderer cannot read, gives no bitmap and 0 pages.
     */
    fun renderPage(context: Context, uri: Uri, pageIndex: Int): Pair<Bitmap?, Int> = runCatching {
        val total = context.contentResolver.openFileDescriptor(uri, "r")?.let { PdfRenderer(it).use { r -> r.pageCount } } ?: 0
        if (total == 0) null to 0 else renderPdfPageBitmap(context, uri, pageIndex) to total
    }.getOrDefault(null to 0)
}
