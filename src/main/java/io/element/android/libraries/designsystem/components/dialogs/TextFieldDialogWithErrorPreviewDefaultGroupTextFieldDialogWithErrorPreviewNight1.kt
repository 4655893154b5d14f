/*
 * Has the same body as the Day wrapper: a parameterless composable that calls
 * TextFieldDialogWithErrorPreview unchanged.
 */
package io.element.android.libraries.designsystem.components.dialogs

import androidx.compose.runtime.Composable

@Composable
fun `TextFieldDialogWithErrorPreview_-_DefaultGroup_TextFieldDialogWithErrorPreview_Night_1`(
) {
    TextFieldDialogWithErrorPreview()
}
