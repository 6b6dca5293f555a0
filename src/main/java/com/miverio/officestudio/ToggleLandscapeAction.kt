/*
 * Switches the writer page between landscape and portrait orientation on each call.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState

class ToggleLandscapeAction(
    private val writerLandscape: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        writerLandscape.value = !writerLandscape.value
    }
}
