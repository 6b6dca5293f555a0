/*
 * Flips the bold flag of the writer each time it is called.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState

class ToggleBoldAction(
    private val writerBold: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        writerBold.value = !writerBold.value
    }
}
