/*
 * Draws the light/dark toggle button for the app bar's action row; each click flips the shared
 * isDark flag, and ThemeIconContent redraws the icon from it.
 */
package com.miverio.officestudio

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class ThemeActionsContent(private val isDark: MutableState<Boolean>) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Toggle Dark/Light
        val onClick = remember { ToggleDarkModeAction(isDark) }
        // The remembered handler is reused on every recomposition, so the button always gets the
        // same onClick.
        IconButton(onClick = onClick) {
            ThemeIconContent(isDark)()
        }
    }
}
