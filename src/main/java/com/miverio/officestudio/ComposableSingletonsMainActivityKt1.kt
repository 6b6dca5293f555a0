package com.miverio.officestudio

import androidx.compose.runtime.Composable

/**
 * Root composable value that only calls Manil704OfficeApp and adds nothing.
 */
val ComposableSingletonsMainActivityKt1: @Composable () -> Unit = {
  Manil704OfficeApp()
}
