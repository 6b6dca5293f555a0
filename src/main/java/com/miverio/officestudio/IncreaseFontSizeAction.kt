/*
 * Grows the writer font size by 2 while it is below 28, so 26 becomes 28 and later calls do
 * nothing.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState

class IncreaseFontSizeAction(
    private val writerFontSize: MutableState<Float>
) : () -> Unit {
    override fun invoke() {
        if (writerFontSize.value < 28f) writerFontSize.value += 2f
    }
}
