/*
 * Bottom-bar handler that selects tab 0 and shows the dashboard; it does not touch the favourites
 * filter.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState

internal class HomeTabAction(
    private val bottomTab: MutableState<Int>,
    private val currentScreen: MutableState<AppScreen>,
) : () -> Unit {
    override fun invoke() {
        bottomTab.value = 0
        currentScreen.value = AppScreen.Dashboard
    }
}
