/*
 * Flips the shared dark-theme flag each time it is invoked.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState

private class ThemeToggleAction(private val isDark: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isDark.value = !isDark.value
    }
}
