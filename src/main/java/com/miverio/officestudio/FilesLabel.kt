/*
 * Composable label that draws Fichiers in 10 sp text on a single unwrapped line, with an ellipsis
 * when space runs short.
 */
package com.miverio.officestudio

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

val FilesLabel: @Composable () -> Unit = {
  Text(text = "Fichiers", fontSize = 10.sp, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
}
