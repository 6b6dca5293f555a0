/*
 * Composable content that shows the filled Remove icon, with A- as the content description that
 * accessibility services announce.
 */
package com.miverio.officestudio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val DecreaseFontSizeIconContent: @Composable () -> Unit = {
  Icon(imageVector = Icons.Default.Remove, contentDescription = "A-")
}
