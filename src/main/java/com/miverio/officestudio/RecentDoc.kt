package com.miverio.officestudio

/**
 * A document opened or saved through the launchers; path is its Uri, module the screen that opens it.
 */
data class RecentDoc(
    val name: String,
    val path: String,
    val module: String,
    val isFavorite: Boolean = false,
)
