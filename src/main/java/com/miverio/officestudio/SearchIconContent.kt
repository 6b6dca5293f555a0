/*
 * Composable content that shows the filled Search icon with no content description, so
 * accessibility treats it as decorative.
 */
package com.miverio.officestudio

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

val SearchIconContent: @Composable () -> Unit = {
  Icon(imageVector = Icons.Default.Search, contentDescription = null)
}
