/*
 * Restores the text that was last undone. The current text is pushed onto the undo stack first,
 * and then the newest redo entry replaces it. Nothing happens if the redo stack is empty.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class RedoAction(
    private val redoStack: SnapshotStateList<String>,
    private val undoStack: SnapshotStateList<String>,
    private val writerText: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        if (redoStack.isNotEmpty()) {
            undoStack.add(writerText.value)
            writerText.value = redoStack.removeAt(redoStack.lastIndex)
        }
    }
}
