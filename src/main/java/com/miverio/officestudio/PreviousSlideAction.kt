package com.miverio.officestudio

import androidx.compose.runtime.MutableState

/**
 * Steps the shared slide index back by one, stopping at zero.
 */
internal class PreviousSlideAction(private val currentSlideIdx: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        // 0 = premier slide : on ne recule pas au-delà
        if (currentSlideIdx.value > 0) currentSlideIdx.value--
    }
}
