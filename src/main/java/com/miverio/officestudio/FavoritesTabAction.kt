/*
 * Bottom-bar handler that selects tab 3 and opens the same document manager screen as the
 * documents tab, but with the favourites-only flag on.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState

internal class FavoritesTabAction(
    private val bottomTab: MutableState<Int>,
    private val docFilterFavOnly: MutableState<Boolean>,
    private val currentScreen: MutableState<AppScreen>,
) : () -> Unit {
    override fun invoke() {
        bottomTab.value = 3
        docFilterFavOnly.value = true
        currentScreen.value = AppScreen.DocumentManager
    }
}
