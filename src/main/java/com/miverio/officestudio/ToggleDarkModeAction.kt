/*
 * Handler that inverts the shared dark-theme flag; two calls restore the original value.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState

internal class ToggleDarkModeAction(private val isDark: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isDark.value = !isDark.value
    }
}
