/*
 * Bottom-bar handler that selects tab 2 and opens the Writer screen; it does not touch the
 * favourites filter.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState

internal class WriterTabAction(
    private val bottomTab: MutableState<Int>,
    private val currentScreen: MutableState<AppScreen>,
) : () -> Unit {
    override fun invoke() {
        bottomTab.value = 2
        currentScreen.value = AppScreen.Writer
    }
}
