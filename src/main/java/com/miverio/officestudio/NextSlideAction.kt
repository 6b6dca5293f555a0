package com.miverio.officestudio

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class NextSlideAction(
    private val slides: SnapshotStateList<SlideModel>,
    private val currentSlideIdx: MutableState<Int>,
) : () -> Unit {
    /**
     * With an empty list lastIndex is -1, so the index never moves.
     */
    override fun invoke() {
        // on peut avancer tant qu'on n'est pas au dernier slide
        if (currentSlideIdx.value < slides.lastIndex) currentSlideIdx.value++
    }
}
