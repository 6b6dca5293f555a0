/*
 * Bottom-bar handler that selects tab 1 and opens the document manager with the favourites-only
 * filter switched off.
 */
package com.miverio.officestudio

import androidx.compose.runtime.MutableState

internal class DocumentsTabAction(
    private val bottomTab: MutableState<Int>,
    private val docFilterFavOnly: MutableState<Boolean>,
    private val currentScreen: MutableState<AppScreen>,
) : () -> Unit {
    override fun invoke() {
        bottomTab.value = 1
        // Cleared because FavoritesTabAction opens this same screen with the flag set to true.
        docFilterFavOnly.value = false
        currentScreen.value = AppScreen.DocumentManager
    }
}
