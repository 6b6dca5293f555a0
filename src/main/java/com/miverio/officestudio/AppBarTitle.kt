package com.miverio.officestudio

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * The app bar's title: the app's name as the splash shows it.
 */
@Composable
fun AppBarTitle() {
    Text("ORBIT512 OFFICE STUDIO", fontWeight = FontWeight.Bold)
}
