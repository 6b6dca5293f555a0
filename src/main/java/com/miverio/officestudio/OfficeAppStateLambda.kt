/*
 * Bundles the office screen's Compose state holders, activity-result launchers and state lists
 * into one object that is also a three-argument function whose invoke ignores its arguments. The
 * companion helpers only read or assign the value of a String MutableState. The four readers share
 * one body, as do the four writers, so any of them can stand in for another. A write through
 * MutableState is seen by each composable reading that state, which then recomposes.
 */
package com.miverio.officestudio

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap

// Holds the captured state, launchers and lists for the office app screen,
// plus small helpers that read and write text state.
private class OfficeAppStateLambda(
    val slides: SnapshotStateList<SlideModel>,
    val currentScreen: MutableState<AppScreen>,
    val searchQuery: MutableState<String>,
    val openDocxLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    val undoStack: SnapshotStateList<String>,
    val redoStack: SnapshotStateList<String>,
    val writerText: MutableState<String>,
    val writerBold: MutableState<Boolean>,
    val writerItalic: MutableState<Boolean>,
    val writerUnderline: MutableState<Boolean>,
    val writerLandscape: MutableState<Boolean>,
    val writerFontSize: MutableState<Float>,
    val saveDocxLauncher: ManagedActivityResultLauncher<String, Uri?>,
    val exportPdfLauncher: ManagedActivityResultLauncher<String, Uri?>,
    val saveXlsxLauncher: ManagedActivityResultLauncher<String, Uri?>,
    val openXlsxLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    val calcRowCount: MutableState<Int>,
    val selectedCell: MutableState<String>,
    val formulaInput: MutableState<String>,
    val calcCells: SnapshotStateMap<String, String>,
    val currentSlideIdx: MutableState<Int>,
    val slideshowMode: MutableState<Boolean>,
    val openPdfLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    val pdfUri: MutableState<Uri?>,
    val pdfPageCount: MutableState<Int>,
    val pdfRotation: MutableState<Float>,
    val pdfZoom: MutableState<Float>,
    val context: Context,
    val pdfPageIdx: MutableState<Int>,
    val pdfBitmap: MutableState<Bitmap?>,
    val noteSearch: MutableState<String>,
    val noteCategoryFilter: MutableState<String>,
    val notes: SnapshotStateList<AndroidNote>,
    val recentDocs: SnapshotStateList<RecentDoc>,
    val docFilterFavOnly: MutableState<Boolean>,
    val isDark: MutableState<Boolean>
) : (Any?, Any?, Any?) -> Unit {

    // Unused: the scaffold body is Manil704OfficeAppScreenContent, called by Manil704OfficeApp.
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) = Unit

    // These helpers hold no state of their own and work only on the MutableState passed in, so one
    // helper can serve searchQuery, formulaInput or any other String state.
    companion object {
        /**
         * JvmStatic also emits a static method on the enclosing class, so JVM callers can reach it
         * without going through the Companion instance.
         */
        @JvmStatic
        fun readTextState1(state: MutableState<String>): String = state.value

        @JvmStatic
        fun readTextState2(state: MutableState<String>): String = state.value

        @JvmStatic
        fun readTextState3(state: MutableState<String>): String = state.value

        @JvmStatic
        fun readTextState4(state: MutableState<String>): String = state.value

        @JvmStatic
        fun writeTextState1(state: MutableState<String>, text: String) {
            // The text is stored exactly as given, with no trimming or checks, so an empty string
            // clears the state. For example, writing "B2" to selectedCell makes
            // readTextState1(selectedCell) return "B2" until the next write.
            state.value = text
        }

        @JvmStatic
        fun writeTextState2(state: MutableState<String>, text: String) {
            state.value = text
        }

        @JvmStatic
        fun writeTextState3(state: MutableState<String>, text: String) {
            state.value = text
        }

        @JvmStatic
        fun writeTextState4(state: MutableState<String>, text: String) {
            state.value = text
        }
    }
}
