/*
 * Shrinks the writer font size by 2 while it is above 10, so 12 becomes 10 and later calls do
 * nothing.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState

class DecreaseFontSizeAction(
    private val writerFontSize: MutableState<Float>
) : () -> Unit {
    override fun invoke() {
        if (writerFontSize.value > 10f) writerFontSize.value -= 2f
    }
}
