/*
 * Turns a per-card content-type function into the index-based form that lazy grid items take.
 */
package com.miverio.officestudio

class ItemContentTypeLambda(
    private val contentType: (ModuleCardData) -> Any?,
    private val items: List<ModuleCardData>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
