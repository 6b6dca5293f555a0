package com.miverio.officestudio

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Card
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier

// 1) Content de LazyColumn
private class RecentDocsLazyListContent(
    private val list: List<RecentDoc>,
    private val recentDocs: SnapshotStateList<RecentDoc>,
    private val context: Context
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // Keys are null, so rows are identified by position: removing or reordering a doc moves
        // per-row state onto whichever doc now sits there.
        scope.items(
            count = list.size,
            key = null,
            contentType = { null },
            itemContent = { index ->
                val doc = list[index]
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    content = RecentDocCardContent(doc, recentDocs, context)
                )
            }
        )
    }
}
