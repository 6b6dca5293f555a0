/*
 * Starts the PDF export launcher with a suggested file name. The chosen Uri is handled where the
 * launcher was registered.
 */
package com.miverio.officestudio

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

class ExportPdfAction(
    private val exportPdfLauncher: ManagedActivityResultLauncher<String, Uri>
) : () -> Unit {
    override fun invoke() {
        exportPdfLauncher.launch("Document_SAMPLE01.pdf")
    }
}
