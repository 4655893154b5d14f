package io.element.android.libraries.designsystem.rtl

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDirection
import io.element.android.compound.tokens.withArabicLineHeight

/**
 * Apply direction based on the first strong directional character
 * so Arabic text is right-to-left while left-to-right text stays unchanged.
 */
fun TextStyle.withContentTextDirection(): TextStyle {
    return copy(textDirection = TextDirection.Content)
}

/**
 * Apply content direction and an Arabic line height.
 */
fun TextStyle.forUserGeneratedContent(): TextStyle {
    // Direction is applied first, and that style is handed to the line-height helper.
    return withContentTextDirection().withArabicLineHeight()
}
