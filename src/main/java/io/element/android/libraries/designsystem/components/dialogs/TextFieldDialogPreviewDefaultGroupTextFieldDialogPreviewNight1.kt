/*
 * Wraps TextFieldDialogPreview unchanged in a backtick-named composable that takes no parameters.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable

@Composable
fun `TextFieldDialogPreview_-_DefaultGroup_TextFieldDialogPreview_Night_1`(
) {
    TextFieldDialogPreview()
}
