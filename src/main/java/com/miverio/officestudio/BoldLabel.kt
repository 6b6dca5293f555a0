/*
 * Composable content that draws the letter G in bold weight, for use as a label.
 */
package com.miverio.officestudio

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

val BoldLabel: @Composable () -> Unit = {
  Text(text = "G", fontWeight = FontWeight.Bold)
}
