/*
 * Stores a composable lambda that only draws HorizontalRuler with its default arguments.
 */
package io.element.android.libraries.designsystem.ruler

import androidx.compose.runtime.Composable

internal val horizontalRulerContent: @Composable () -> Unit = {
    HorizontalRuler()
}
