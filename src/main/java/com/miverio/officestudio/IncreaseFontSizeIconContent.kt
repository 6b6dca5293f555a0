/*
 * Composable content that shows the filled Add icon, with A+ as its content description for
 * accessibility services.
 */
package com.miverio.officestudio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val IncreaseFontSizeIconContent: @Composable () -> Unit = {
  Icon(imageVector = Icons.Default.Add, contentDescription = "A+")
}
