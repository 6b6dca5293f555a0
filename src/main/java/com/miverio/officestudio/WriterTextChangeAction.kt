/*
 * Applies an edit to the writer text and records the previous text on the undo stack first. Each
 * change can then be undone one step at a time.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class WriterTextChangeAction(
    private val undoStack: SnapshotStateList<String>,
    private val writerText: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        undoStack.add(writerText.value)
        writerText.value = value
    }
}
