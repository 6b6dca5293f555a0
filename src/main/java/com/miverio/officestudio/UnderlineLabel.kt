/*
 * Composable content that draws the letter S with an underline decoration, for use as a label.
 */
package com.miverio.officestudio

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextDecoration

val UnderlineLabel: @Composable () -> Unit = {
  Text(text = "S", textDecoration = TextDecoration.Underline)
}
