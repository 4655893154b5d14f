package io.element.android.features.home.impl.shorts

import androidx.compose.runtime.DisposableEffectResult

/**
 * No-op `DisposableEffectResult`; there is nothing to clean up on dispose.
 */
class ShortsDisposableNoOp : DisposableEffectResult {
    /**
     * Empty body for effects that must return a result but hold no resources.
     */
    override fun dispose() {}
}
