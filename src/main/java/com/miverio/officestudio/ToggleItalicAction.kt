/*
 * Flips the italic flag of the writer each time it is called.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState

class ToggleItalicAction(
    private val writerItalic: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        writerItalic.value = !writerItalic.value
    }
}
