/*
 * Builds the contents of a lazy grid of module cards: each call keeps the cards whose title
 * contains the search text and emits one clickable card for each match. A click sets the current
 * screen to that card's target. The filtered list is read by the item content and by the
 * content-type adapter, so each index points to the same card in both.
 */
package com.miverio.officestudio

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class CardsGridContent(
    private val cards: List<ModuleCardData>,
    private val searchQuery: MutableState<String>,
    private val currentScreen: MutableState<AppScreen>
) : (LazyGridScope) -> Unit {
    
    override fun invoke(scope: LazyGridScope) {
        // Matching ignores case, so the query "doc" keeps a card titled "Documents". An empty
        // query keeps every card.
        val filtered = cards.filter {
            it.title.contains(searchQuery.value, true)
        }

        // No key and no span; every item has a null content type
        scope.items(filtered.size, null, null, ItemContentTypeLambda({ null }, filtered)) { index ->
            val item = filtered[index]
            // Keyed on the item, so the same click lambda is reused across recompositions until
            // the item at this index changes.
            val onClick = remember(item) {
                { currentScreen.value = item.target }
            }

            // Each card has a fixed height of 120 dp and uses the item's own container color.
            Card(
                modifier = Modifier
                    .height(120.dp)
                    .clickable(onClick = onClick),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = item.color)
            ) {
                // SpaceBetween places the icon at the top of the card and the title at the bottom.
                Column(
                    modifier = Modifier.fillMaxSize().padding(12.dp),
                    verticalArrangement = Arrangement.SpaceBetween
                ) {
                    Icon(item.icon, null, tint = item.contentColor)
                    Text(item.title, color = item.contentColor)
                }
            }
        }
    }
}
