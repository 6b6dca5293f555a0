package com.miverio.officestudio

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontStyle

/**
 * The letter is drawn italic, so the label shows the style itself.
 */
val ItalicLabel: @Composable () -> Unit = {
  Text(text = "I", fontStyle = FontStyle.Italic)
}
