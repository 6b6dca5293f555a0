/*
 * Composable content that shows the auto-mirrored Undo icon, which flips in right-to-left layouts,
 * with Annuler as its accessibility description.
 */
package com.miverio.officestudio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val UndoIconContent: @Composable () -> Unit = {
  Icon(imageVector = Icons.AutoMirrored.Filled.Undo, contentDescription = "Annuler")
}
