/*
 * Handler that leaves slideshow mode by clearing the shared flag; calling it again changes
 * nothing.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState

internal class SlideshowOffAction(private val slideshowMode: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        slideshowMode.value = false
    }
}
