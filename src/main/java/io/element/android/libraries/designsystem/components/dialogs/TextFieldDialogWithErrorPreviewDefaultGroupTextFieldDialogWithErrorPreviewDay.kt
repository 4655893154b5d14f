/*
 * Renders TextFieldDialogWithErrorPreview as-is from a parameterless composable; nothing here
 * applies a theme or holds state.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable

@Composable
fun `TextFieldDialogWithErrorPreview_-_DefaultGroup_TextFieldDialogWithErrorPreview_Day_0`(
) {
    TextFieldDialogWithErrorPreview()
}
