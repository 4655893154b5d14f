package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.ui.strings.CommonStrings

/** Asks to confirm; the cancel button falls back to [onDismiss] when [onCancelClick] is not given. */
@Composable
fun ConfirmationDialog(
    content: String,
    onSubmitClick: () -> Unit,
    onDismiss: () -> Unit,
    title: String? = null,
    submitText: String = stringResource(CommonStrings.action_ok),
    cancelText: String = stringResource(CommonStrings.action_cancel),
    onCancelClick: () -> Unit = onDismiss,
) = AlertDialog(
    onDismissRequest = onDismiss,
    confirmButton = { TextButton(text = submitText, onClick = onSubmitClick) },
    dismissButton = { TextButton(text = cancelText, onClick = onCancelClick) },
    title = title?.let { { Text(it, style = ElementTheme.typography.fontHeadingSmMedium) } },
    text = { Text(content, style = ElementTheme.typography.fontBodyMdRegular) },
    containerColor = ElementTheme.colors.bgCanvasDefault,
    titleContentColor = ElementTheme.colors.textPrimary,
    textContentColor = ElementTheme.colors.textSecondary,
)

/** Tells of an error; its one button and dismissing both call [onDismiss]. */
@Composable
fun ErrorDialog(
    content: String,
    onDismiss: () -> Unit,
    title: String = stringResource(CommonStrings.dialog_title_error),
    submitText: String = stringResource(CommonStrings.action_ok),
) = AlertDialog(
    onDismissRequest = onDismiss,
    confirmButton = { TextButton(text = submitText, onClick = onDismiss) },
    title = { Text(title, style = ElementTheme.typography.fontHeadingSmMedium) },
    text = { Text(content, style = ElementTheme.typography.fontBodyMdRegular) },
    containerColor = ElementTheme.colors.bgCanvasDefault,
    titleContentColor = ElementTheme.colors.textPrimary,
    textContentColor = ElementTheme.colors.textSecondary,
)
