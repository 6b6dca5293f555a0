/*
 * Maps a grid index to a key by applying a per-card key function.
 */
package com.miverio.officestudio

class ItemKeyLambda(
    private val key: (ModuleCardData) -> Any,
    private val items: List<ModuleCardData>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
