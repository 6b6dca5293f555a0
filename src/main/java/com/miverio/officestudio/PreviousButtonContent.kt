/*
 * Row-scoped content that shows only the text Précédent, for a row-based slot.
 */
package com.miverio.officestudio

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

val PreviousButtonContent: @Composable RowScope.() -> Unit = {
  Text(text = "Précédent")
}
