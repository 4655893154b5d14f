/*
 * The three public buttons each call ButtonInternal, which draws one Material button. It picks
 * colours from the style and the destructive flag, and padding and minimum height from ButtonSize.
 * While progress shows, it adds a spinner and disables the button. The filled style paints the
 * accent as the background under on-solid text. The outlined and text styles keep a transparent
 * background and colour the text with the accent. Only the outlined style adds a 1 dp border.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme

/**
 * Medium gives a minimum height of 40 dp with 16 by 6 dp padding; Large gives 48 dp with 24 by 12
 * dp.
 */
enum class ButtonSize { Medium, Large }

/**
 * It is private, so callers pick a style only by calling Button, OutlinedButton or TextButton.
 */
private enum class ButtonStyle { Filled, Outlined, Text }

/** A filled button; [destructive] gives it the critical colour. */
@Composable
fun Button(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    destructive: Boolean = false,
    size: ButtonSize = ButtonSize.Large,
    showProgress: Boolean = false,
) = ButtonInternal(text, onClick, ButtonStyle.Filled, modifier, enabled, destructive, size, showProgress)

/**
 * It works like Button but has a transparent body and a 1 dp border, which turns the disabled
 * border colour when enabled is false.
 */
@Composable
fun OutlinedButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    destructive: Boolean = false,
    size: ButtonSize = ButtonSize.Large,
    showProgress: Boolean = false,
) = ButtonInternal(text, onClick, ButtonStyle.Outlined, modifier, enabled, destructive, size, showProgress)

/**
 * It has no border and a transparent body, so only the text and spinner carry the accent colour.
 */
@Composable
fun TextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    destructive: Boolean = false,
    size: ButtonSize = ButtonSize.Large,
    showProgress: Boolean = false,
) = ButtonInternal(text, onClick, ButtonStyle.Text, modifier, enabled, destructive, size, showProgress)

/** While [showProgress] is set, the button shows a spinner before its text and takes no clicks. */
@Composable
private fun ButtonInternal(
    text: String,
    onClick: () -> Unit,
    style: ButtonStyle,
    modifier: Modifier,
    enabled: Boolean,
    destructive: Boolean,
    size: ButtonSize,
    showProgress: Boolean,
) {
    val colors = ElementTheme.colors
    // The critical colour stands in for the action accent wherever the accent is used: the filled
    // background, the outlined text and the border.
    val accent = if (destructive) colors.textCriticalPrimary else colors.textActionAccent
    val filled = style == ButtonStyle.Filled
    // A disabled filled button gets a body in the disabled border colour, while the other styles
    // stay transparent; every style shows disabled content in the disabled icon colour.
    val buttonColors = ButtonDefaults.buttonColors(
        containerColor = if (filled) accent else Color.Transparent,
        contentColor = if (filled) colors.textPrimaryOnSolidPrimary else accent,
        disabledContainerColor = if (filled) colors.borderDisabled else Color.Transparent,
        disabledContentColor = colors.iconDisabled,
    )
    // Arguments are horizontal, then vertical.
    val padding = if (size == ButtonSize.Medium) PaddingValues(16.dp, 6.dp) else PaddingValues(24.dp, 12.dp)
    // The fully qualified name is needed because an unqualified Button here would resolve to this
    // file's own Button and recurse.
    androidx.compose.material3.Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = if (size == ButtonSize.Medium) 40.dp else 48.dp),
        enabled = enabled && !showProgress,
        colors = buttonColors,
        border = if (style == ButtonStyle.Outlined) BorderStroke(1.dp, if (enabled) accent else colors.borderDisabled) else null,
        contentPadding = padding,
    ) {
        if (showProgress) {
            // LocalContentColor inside the button is its content colour, so the spinner matches
            // the text. With showProgress true the button is disabled, so both take the disabled
            // icon colour.
            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp, color = LocalContentColor.current)
            // This puts an 8 dp gap between the spinner and the text.
            Spacer(Modifier.width(8.dp))
        }
        Text(text = text, style = ElementTheme.typography.fontBodyLgMedium)
    }
}
