package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Object file containing the composable lambda singletons of Surface.kt.
 */
@Suppress("ktlint:standard:property-naming", "ktlint:standard:class-naming")
internal object `ComposableSingletons$SurfaceKt` {
    // Declared first: the Surface lambda below uses it as its content.
    internal val `lambda$-1138177928`: @Composable () -> Unit = composableLambdaInstance(
        key = -1138177928,
        tracked = false
    ) @Composable {
        // The fixed 64 dp spacer gives the surface a visible area to draw, since it has no other
        // content.
        Spacer(Modifier.size(64.dp))
    } as @Composable () -> Unit

    /**
     * Held as a single instance so every composition gets the same lambda object. It captures
     * nothing, so tracked is false.
     */
    internal val `lambda$525032669`: @Composable () -> Unit = composableLambdaInstance(
        key = 525032669,
        tracked = false
    ) @Composable {
        // Passing the shared spacer instance keeps the content argument the same object on every
        // call.
        Surface(content = `lambda$-1138177928`)
    } as @Composable () -> Unit
}
