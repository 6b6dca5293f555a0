/*
 * Maps a grid index to a span by calling the per-card span function, with the grid's span scope as
 * its receiver. The index must be within the items list.
 */
package com.miverio.officestudio

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpanLambda(
    private val span: LazyGridItemSpanScope.(ModuleCardData) -> GridItemSpan,
    private val items: List<ModuleCardData>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = 
        scope.span(items[index])
}
