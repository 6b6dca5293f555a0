/*
 * Picks the theme button's icon from isDark, showing the mode a click would switch to, so dark
 * mode displays the light-mode icon.
 */
package com.miverio.officestudio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ThemeIconContent(private val isDark: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // Reading isDark.value here makes this icon recompose whenever the toggle flips the flag.
        Icon(
            if (isDark.value) Icons.Default.LightMode else Icons.Default.DarkMode,
            "Thème"
        )
    }
}
