/*
 * Disposal result whose dispose step does nothing, for effects that need no cleanup.
 */
package com.miverio.officestudio

import androidx.compose.runtime.DisposableEffectResult

class Manil704OfficeAppDisposable : DisposableEffectResult {
    override fun dispose() {
    }
}
