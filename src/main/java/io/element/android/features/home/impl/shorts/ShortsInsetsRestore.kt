/*
 * Compose dispose hook that shows the given inset types again and resets system-bar behavior to
 * default.
 */
package io.element.android.features.home.impl.shorts

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Restores system-bar visibility and the default bar behavior on dispose.
 */
class ShortsInsetsRestore(
    private val insetsController: WindowInsetsControllerCompat,
    private val immersiveInsets: Int,
) : DisposableEffectResult {
    override fun dispose() {
        insetsController.show(immersiveInsets)
        // The earlier behavior is not stored, so the default is applied each time.
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
    }
}
