/*
 * Click handler, run as a plain function, that sends the app back to the dashboard screen.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState

internal class BackToDashboardAction(private val currentScreen: MutableState<AppScreen>) : () -> Unit {
    override fun invoke() {
        currentScreen.value = AppScreen.Dashboard
    }
}
