/*
 * Starts the DOCX save launcher with a suggested file name. The chosen Uri is handled where the
 * launcher was registered.
 */
package com.miverio.officestudio

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

class SaveDocxAction(
    private val saveDocxLauncher: ManagedActivityResultLauncher<String, Uri>
) : () -> Unit {
    override fun invoke() {
        saveDocxLauncher.launch("Document_SAMPLE01.docx")
    }
}
