/*
 * Reverts the text to its last saved state. The current text is pushed onto the redo stack first,
 * and then the newest undo entry replaces it. Nothing happens if the undo stack is empty.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class UndoAction(
    private val undoStack: SnapshotStateList<String>,
    private val redoStack: SnapshotStateList<String>,
    private val writerText: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        if (undoStack.isNotEmpty()) {
            redoStack.add(writerText.value)
            writerText.value = undoStack.removeAt(undoStack.lastIndex)
        }
    }
}
