/*
 * Composable content that shows the auto-mirrored Redo icon, which flips in right-to-left layouts,
 * with Rétablir as its accessibility description.
 */
package com.miverio.officestudio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Redo
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val RedoIconContent: @Composable () -> Unit = {
  Icon(imageVector = Icons.AutoMirrored.Filled.Redo, contentDescription = "Rétablir")
}
