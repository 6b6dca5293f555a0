package com.miverio.officestudio

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One dashboard card: the module's title and subtitle, its colour and icon, and the screen it opens.
 */
data class ModuleCardData(
    val title: String,
    val sub: String,
    val color: Color,
    val icon: ImageVector,
    val target: AppScreen,
    val contentColor: Color = Color.White,
)
