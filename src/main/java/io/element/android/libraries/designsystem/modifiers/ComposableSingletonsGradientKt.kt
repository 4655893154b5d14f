/*
 * Keeps two composable lambdas that each draw a full-width Box of 100 dp height with
 * backgroundVerticalGradient applied: one relies on the modifier's default argument, the other
 * passes false.
 */
package io.element.android.libraries.designsystem.modifiers

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Both vals are set when the object is first initialised, so every read returns the same lambda
 * instance.
 */
internal object `ComposableSingletons$GradientKt` {
    // Gradient with its default enabled state.
    val `lambda$_1546958716`: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .backgroundVerticalGradient()
        )
    }

    // Gradient explicitly disabled.
    val `lambda$1630532896`: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .backgroundVerticalGradient(false)
        )
    }
}
