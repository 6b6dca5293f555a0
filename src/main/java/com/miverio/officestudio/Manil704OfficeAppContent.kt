/*
 * Wraps Manil704OfficeApp in a composable lambda that can be passed as content.
 */
package com.miverio.officestudio

import androidx.compose.runtime.Composable

val Manil704OfficeAppContent: @Composable () -> Unit = {
  Manil704OfficeApp()
}
