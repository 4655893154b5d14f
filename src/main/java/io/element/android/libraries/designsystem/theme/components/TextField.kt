/*
 * Two text fields and a search field share one palette from fieldColors, while the switch has its
 * own colours. TextField and the String-based FilledTextField take a value and a change callback,
 * so the caller holds the text and must pass each new value back in. The other FilledTextField and
 * SearchField edit a TextFieldState, which holds the text itself. TextField's maxLines defaults to
 * 1 when singleLine is set and is unbounded otherwise. SearchField always stays on one line and
 * calls onSearch on the keyboard's search action.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.VisualTransformation
import io.element.android.compound.theme.ElementTheme

/**
 * This must be composable because ElementTheme.colors is read from the composition. Focus changes
 * only the indicator line and cursor: both use the accent when focused, and the line uses the
 * secondary interactive border otherwise.
 */
@Composable
private fun fieldColors(): TextFieldColors = with(ElementTheme.colors) {
    // The container keeps the same subtle background whether the field is focused, unfocused or
    // disabled. Disabled text drops to the secondary colour.
    TextFieldDefaults.colors(
        focusedTextColor = textPrimary,
        unfocusedTextColor = textPrimary,
        disabledTextColor = textSecondary,
        focusedContainerColor = bgSubtleSecondary,
        unfocusedContainerColor = bgSubtleSecondary,
        disabledContainerColor = bgSubtleSecondary,
        focusedPlaceholderColor = textSecondary,
        unfocusedPlaceholderColor = textSecondary,
        focusedIndicatorColor = textActionAccent,
        unfocusedIndicatorColor = borderInteractiveSecondary,
        disabledIndicatorColor = borderDisabled,
        cursorColor = textActionAccent,
    )
}

/** A text field whose [placeholder] shows while [value] is empty. */
@Composable
fun TextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    enabled: Boolean = true,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    leadingIcon: (@Composable () -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) = androidx.compose.material3.TextField(
    value = value,
    onValueChange = onValueChange,
    modifier = modifier,
    enabled = enabled,
    placeholder = placeholder?.let { { Text(it) } },
    leadingIcon = leadingIcon,
    visualTransformation = visualTransformation,
    keyboardOptions = keyboardOptions,
    keyboardActions = keyboardActions,
    singleLine = singleLine,
    maxLines = maxLines,
    colors = fieldColors(),
)

/**
 * Placeholder and label are passed as composables. maxLines alone limits the height; for example,
 * 3 lets the field grow to three lines and then scroll.
 */
@Composable
fun FilledTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: @Composable (() -> Unit)? = null,
    label: @Composable (() -> Unit)? = null,
    maxLines: Int = Int.MAX_VALUE,
) = androidx.compose.material3.TextField(
    value = value,
    onValueChange = onValueChange,
    modifier = modifier,
    placeholder = placeholder,
    label = label,
    maxLines = maxLines,
    colors = fieldColors(),
)

/**
 * The TextFieldState holds the text and selection, so there is no change callback; callers read
 * state.text.
 */
@Composable
fun FilledTextField(
    state: TextFieldState,
    modifier: Modifier = Modifier,
    placeholder: @Composable (() -> Unit)? = null,
) = androidx.compose.material3.TextField(state = state, modifier = modifier, placeholder = placeholder, colors = fieldColors())

/** A one-line field whose keyboard action runs [onSearch]. */
@Composable
fun SearchField(
    state: TextFieldState,
    placeholder: String,
    onSearch: () -> Unit,
    modifier: Modifier = Modifier,
) = androidx.compose.material3.TextField(
    state = state,
    modifier = modifier,
    placeholder = { Text(placeholder) },
    lineLimits = TextFieldLineLimits.SingleLine,
    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
    onKeyboardAction = { onSearch() },
    colors = fieldColors(),
)

/**
 * The track uses the accent when checked and is transparent when unchecked. A null onCheckedChange
 * makes the switch display-only.
 */
@Composable
fun Switch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) = androidx.compose.material3.Switch(
    checked = checked,
    onCheckedChange = onCheckedChange,
    modifier = modifier,
    enabled = enabled,
    colors = androidx.compose.material3.SwitchDefaults.colors(
        checkedTrackColor = ElementTheme.colors.textActionAccent,
        uncheckedTrackColor = Color.Transparent,
    ),
)
