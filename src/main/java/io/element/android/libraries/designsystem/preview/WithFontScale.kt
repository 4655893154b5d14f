package io.element.android.libraries.designsystem.preview

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

/**
 * Configures the density of its content with [fontScale]. Allows to preview a user-provided font scale.
 */
@Composable
fun WithFontScale(
    fontScale: Float,
    content: @Composable () -> Unit,
) {
    // Only the font scale is replaced; the parent's pixel density is kept, so dp sizes stay the
    // same and only sp text grows or shrinks.
    val density = LocalDensity.current
    CompositionLocalProvider(
        LocalDensity provides Density(
            density = density.density,
            fontScale = fontScale,
        ),
        content = content,
    )
}
