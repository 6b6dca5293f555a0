/*
 * Shows the page orientation label in French: Paysage when landscape is set and Portrait
 * otherwise. The label updates when the state changes.
 */
package com.miverio.officestudio

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun OrientationLabel(writerLandscape: MutableState<Boolean>) {
    Text(
        if (writerLandscape.value) "Paysage" else "Portrait"
    )
}
