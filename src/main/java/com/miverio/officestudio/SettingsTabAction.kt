/*
 * Bottom-bar handler that selects tab 4 and shows settings; it opens the same screen as the
 * app-bar settings button but also moves the tab.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState

internal class SettingsTabAction(
    private val bottomTab: MutableState<Int>,
    private val currentScreen: MutableState<AppScreen>,
) : () -> Unit {
    override fun invoke() {
        bottomTab.value = 4
        currentScreen.value = AppScreen.Settings
    }
}
