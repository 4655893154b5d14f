/*
 * Builds a Material type scale in which every style uses the Tashabook sans typeface with a fixed
 * size, line height and weight. It is the typography the theme's composition local falls back to
 * when no ElementTheme is installed above.
 */
package io.element.android.compound.tokens

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Whole numbers become sp; for example style(15, 20, FontWeight.Medium) gives 15sp text on 20sp
 * lines.
 */
private fun style(size: Int, lineHeight: Int, weight: FontWeight) = TextStyle(
    fontFamily = TashabookTypefaces.Sans,
    fontWeight = weight,
    fontSize = size.sp,
    lineHeight = lineHeight.sp,
)

/** The Material type scale in the Tashabook typefaces; every style sets its lineHeight in sp. */
internal val compoundTypography = Typography(
    displayLarge = style(57, 64, FontWeight.Normal),
    displayMedium = style(45, 52, FontWeight.Normal),
    displaySmall = style(36, 44, FontWeight.Normal),
    headlineLarge = style(32, 40, FontWeight.Bold),
    headlineMedium = style(28, 34, FontWeight.Bold),
    headlineSmall = style(22, 27, FontWeight.Bold),
    titleLarge = style(20, 25, FontWeight.Medium),
    titleMedium = style(17, 22, FontWeight.Medium),
    titleSmall = style(15, 20, FontWeight.Medium),
    bodyLarge = style(17, 22, FontWeight.Normal),
    bodyMedium = style(15, 20, FontWeight.Normal),
    bodySmall = style(13, 18, FontWeight.Normal),
    labelLarge = style(15, 20, FontWeight.Medium),
    labelMedium = style(13, 18, FontWeight.Medium),
    labelSmall = style(11, 14, FontWeight.Normal),
)
