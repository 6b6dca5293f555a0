/*
 * Maps a list index to the key computed from the RecentDoc there.
 */
package com.miverio.officestudio

// Fonction de clé (items(..., key = ...))
private class ItemKeyFunction(
    private val key: (RecentDoc) -> Any?,
    private val items: List<RecentDoc>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
