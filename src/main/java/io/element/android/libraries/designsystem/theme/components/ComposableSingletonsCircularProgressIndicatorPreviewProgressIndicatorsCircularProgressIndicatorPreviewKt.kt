/*
 * Keeps one top-level composable lambda, built once, that calls CircularProgressIndicatorPreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal val circularProgressIndicatorPreviewContent: @Composable () -> Unit = @Composable { CircularProgressIndicatorPreview() }
