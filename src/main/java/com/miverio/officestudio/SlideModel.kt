/*
 * Holds one slide's editable title, body text and background color, which has a default.
 */
package com.miverio.officestudio

import androidx.compose.ui.graphics.Color

data class SlideModel(
    var title: String,
    var body: String,
    var bgColor: Color = Color(0xFF0A1A3A),
)
