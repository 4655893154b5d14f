package io.element.android.compound.tokens

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

import kotlin.math.roundToInt

/**
 * Arabic-tuned variants of the Compound [Typography]:
 *
 *  - [compoundTypographyArabic] — same scale as Compound, but every TextStyle has a larger
 *    lineHeight for Arabic glyphs with their dots and diacritics.
 *  - [tashabookTypography] — locale-aware @Composable that picks the Arabic typography when
 *    the current configuration asks for it.
 */
private const val ARABIC_DISPLAY_LINE_HEIGHT_FACTOR = 1.15f
private const val ARABIC_TEXT_LINE_HEIGHT_FACTOR = 1.20f

/**
 * Rounds to whole sp, e.g. 22sp × 1.15 = 25.3 → 25sp. The result is always in sp, and lineHeight
 * must be set: an unspecified one has a NaN value, which roundToInt rejects.
 */
private fun TextStyle.withScaledLineHeight(factor: Float): TextStyle {
    return copy(
        lineHeight = (lineHeight.value * factor).roundToInt().sp,
    )
}

/**
 * Returns the same [TextStyle] tuned for Arabic glyph metrics — the line-height
 * is bumped by 20%.
 */
internal fun TextStyle.withArabicLineHeight(): TextStyle {
    return withScaledLineHeight(ARABIC_TEXT_LINE_HEIGHT_FACTOR)
}

/**
 * Display and headline styles take the smaller 1.15 factor; title, body and label styles take
 * 1.20. Computed once, not on each composition.
 */
internal val compoundTypographyArabic: Typography = compoundTypography.copy(
    displayLarge = compoundTypography.displayLarge.withScaledLineHeight(ARABIC_DISPLAY_LINE_HEIGHT_FACTOR),
    displayMedium = compoundTypography.displayMedium.withScaledLineHeight(ARABIC_DISPLAY_LINE_HEIGHT_FACTOR),
    displaySmall = compoundTypography.displaySmall.withScaledLineHeight(ARABIC_DISPLAY_LINE_HEIGHT_FACTOR),
    headlineLarge = compoundTypography.headlineLarge.withScaledLineHeight(ARABIC_DISPLAY_LINE_HEIGHT_FACTOR),
    headlineMedium = compoundTypography.headlineMedium.withScaledLineHeight(ARABIC_DISPLAY_LINE_HEIGHT_FACTOR),
    headlineSmall = compoundTypography.headlineSmall.withScaledLineHeight(ARABIC_DISPLAY_LINE_HEIGHT_FACTOR),
    titleLarge = compoundTypography.titleLarge.withArabicLineHeight(),
    titleMedium = compoundTypography.titleMedium.withArabicLineHeight(),
    titleSmall = compoundTypography.titleSmall.withArabicLineHeight(),
    bodyLarge = compoundTypography.bodyLarge.withArabicLineHeight(),
    bodyMedium = compoundTypography.bodyMedium.withArabicLineHeight(),
    bodySmall = compoundTypography.bodySmall.withArabicLineHeight(),
    labelLarge = compoundTypography.labelLarge.withArabicLineHeight(),
    labelMedium = compoundTypography.labelMedium.withArabicLineHeight(),
    labelSmall = compoundTypography.labelSmall.withArabicLineHeight(),
)

/**
 * Locale-aware [Typography]: returns [compoundTypographyArabic] when the current
 * Configuration's primary locale is Arabic, [compoundTypography] otherwise.
 */
@Composable
internal fun tashabookTypography(): Typography {
    // Only the primary locale is read. get returns null for an empty list, which the safe call
    // below handles.
    val locale = LocalConfiguration.current.locales.get(0)
    // Only the language is compared, so any Arabic region variant matches.
    return if (locale?.language == "ar") compoundTypographyArabic else compoundTypography
}
