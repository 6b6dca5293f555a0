/*
 * Fills the navigation slot of the top app bar: a dashboard button appears only while some other
 * screen is current, and nothing is drawn on the dashboard itself.
 */
package com.miverio.officestudio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class NavigationIconContent(private val currentScreen: MutableState<AppScreen>) {
    @Composable
    operator fun invoke() {
        // Bouton retour dashboard si sur un autre écran
        if (currentScreen.value != AppScreen.Dashboard) {
            // remember keeps one handler instance across recompositions while this branch stays in
            // composition, and the handler keeps the same state holder.
            val onClick = remember { BackToDashboardAction(currentScreen) }
            IconButton(onClick = onClick) {
                Icon(Icons.Default.GridView, "Dashboard")
            }
        }
    }
}
