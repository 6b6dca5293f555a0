package com.miverio.officestudio

/**
 * A note of the Notes screen; category is one of the filter chips other than "Toutes".
 */
data class AndroidNote(
    val id: Long = System.currentTimeMillis(),
    val title: String,
    val body: String,
    val category: String,
)
