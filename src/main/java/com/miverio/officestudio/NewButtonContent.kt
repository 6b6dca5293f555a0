/*
 * Row-scoped button content that places an Add icon, a 4 dp gap and the text Nouveau side by side.
 */
package com.miverio.officestudio

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val NewButtonContent: @Composable RowScope.() -> Unit = {
  Icon(imageVector = Icons.Default.Add, contentDescription = null)
  Spacer(modifier = Modifier.width(width = 4.dp))
  Text(text = "Nouveau")
}
