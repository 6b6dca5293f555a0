/*
 * Builds the top app bar from shared screen and theme state: a fixed title, a dashboard button
 * from NavigationIconContent, then the theme toggle and a settings button in the actions row. The
 * state holders are passed in rather than created here, so clicks write to the same state that
 * other composables read.
 */
package com.miverio.officestudio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class Manil704OfficeAppBarContent(
    private val currentScreen: MutableState<AppScreen>,
    private val isDark: MutableState<Boolean>,
) {
    /**
     * The opt-in is needed to call TopAppBar, which Material 3 marks as experimental.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        TopAppBar(
            title = {
                AppBarTitle()
            },
            navigationIcon = {
                NavigationIconContent(currentScreen)()
            },
            actions = {
                ThemeActionsContent(isDark)(this)
                IconButton(onClick = { currentScreen.value = AppScreen.Settings }) {
                    // This button writes the screen directly instead of going through
                    // SettingsTabAction, so the selected bottom tab stays unchanged.
                    Icon(Icons.Default.Settings, "Paramètres")
                }
            }
        )
    }
}
