/*
 * Shows a label naming the theme opposite to the current dark flag.
 */
package com.miverio.officestudio

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class ThemeToggleLabel(private val isDark: MutableState<Boolean>) {
    @Composable
    fun invoke(rowScope: RowScope) {
        // Reading isDark.value here makes the label recompose when the flag flips.
        Text(if (isDark.value) "Passer au Thème Clair" else "Passer au Thème Sombre")
    }
}
