/*
 * Flips the underline flag of the writer each time it is called.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState

class ToggleUnderlineAction(
    private val writerUnderline: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        writerUnderline.value = !writerUnderline.value
    }
}
