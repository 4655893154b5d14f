/*
 * A Material modal bottom sheet on the canvas colour, with text in the primary colour by default.
 * Its sheet state is remembered inside this function and not exposed, so the caller's only hook is
 * onDismissRequest.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.element.android.compound.theme.ElementTheme

/**
 * With skipPartiallyExpanded true the sheet opens fully and has no half-height stop. To close it,
 * the caller stops composing it, usually from onDismissRequest.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModalBottomSheet(
    onDismissRequest: () -> Unit,
    skipPartiallyExpanded: Boolean = false,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) = androidx.compose.material3.ModalBottomSheet(
    onDismissRequest = onDismissRequest,
    modifier = modifier,
    sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = skipPartiallyExpanded),
    containerColor = ElementTheme.colors.bgCanvasDefault,
    contentColor = ElementTheme.colors.textPrimary,
    content = content,
)
