/*
 * Mirrors content horizontally only when the ambient layout direction is right-to-left.
 */
package io.element.android.libraries.designsystem.rtl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

/**
 * Mirror icons that don't represent universal concepts in RTL mode.
 */
@Composable
fun Modifier.mirrorInRtl(): Modifier {
    // A scaleX of -1 flips across the vertical axis without changing height; in left-to-right
    // layouts the modifier chain is returned unchanged.
    return if (isRtl) scale(scaleX = -1f, scaleY = 1f) else this
}

/**
 * Readable only during composition, because it reads LocalLayoutDirection.
 */
val isRtl @Composable get() = LocalLayoutDirection.current == LayoutDirection.Rtl
