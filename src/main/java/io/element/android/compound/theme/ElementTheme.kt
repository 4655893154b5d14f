/*
 * Provides the app theme: the ElementTheme composable picks light or dark Compound colours, builds
 * a Material colour scheme from them and installs both, together with the typography, for its
 * content. The ElementTheme object then reads the installed semantic colours and text styles back
 * through two composition locals. ElementTypography gives screens named text styles, each taken
 * from one slot of the Material type scale.
 */
package io.element.android.compound.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import io.element.android.compound.tokens.generated.SemanticColors
import io.element.android.compound.tokens.generated.compoundColorsDark
import io.element.android.compound.tokens.generated.compoundColorsLight
import io.element.android.compound.tokens.compoundTypography
import io.element.android.compound.tokens.tashabookTypography

/** The text styles screens read, taken from the Material type scale of the theme. */
@Immutable
class ElementTypography(m3: Typography) {
    /**
     * Each name reads one Material slot, so it follows whatever Typography is passed in; for
     * example fontBodyMdMedium is labelLarge and fontBodyLgMedium is titleMedium.
     */
    val fontBodyXsRegular: TextStyle = m3.labelSmall
    val fontBodySmRegular: TextStyle = m3.bodySmall
    val fontBodySmMedium: TextStyle = m3.labelMedium
    val fontBodyMdRegular: TextStyle = m3.bodyMedium
    val fontBodyMdMedium: TextStyle = m3.labelLarge
    val fontBodyLgRegular: TextStyle = m3.bodyLarge
    val fontBodyLgMedium: TextStyle = m3.titleMedium
    val fontHeadingSmMedium: TextStyle = m3.titleLarge
    val fontHeadingMdBold: TextStyle = m3.headlineSmall
    val fontHeadingLgBold: TextStyle = m3.headlineMedium
}

/**
 * These defaults apply only where no ElementTheme provider sits above: light colours and the
 * compoundTypography scale.
 */
private val LocalSemanticColors = staticCompositionLocalOf { compoundColorsLight }
private val LocalElementTypography = staticCompositionLocalOf { ElementTypography(compoundTypography) }

object ElementTheme {
    val colors: SemanticColors
        @Composable @ReadOnlyComposable get() = LocalSemanticColors.current

    val typography: ElementTypography
        @Composable @ReadOnlyComposable get() = LocalElementTypography.current

    /**
     * Follows the installed colours, so inside ElementTheme it matches the darkTheme choice made
     * there.
     */
    val isLightTheme: Boolean
        @Composable @ReadOnlyComposable get() = LocalSemanticColors.current.isLight
}

/** Installs the light or dark semantic colours, their Material colour scheme and the typography. */
@Composable
fun ElementTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val colors = if (darkTheme) compoundColorsDark else compoundColorsLight
    val typography = tashabookTypography()
    // Keyed on the typography, so the wrapper is rebuilt only when tashabookTypography() returns a
    // different value.
    val elementTypography = remember(typography) { ElementTypography(typography) }
    val scheme = with(colors) {
        // Starting from Material's dark or light defaults keeps every slot not overridden below in
        // the same mode.
        val base = if (darkTheme) darkColorScheme() else lightColorScheme()
        base.copy(
            primary = textActionAccent,
            onPrimary = textPrimaryOnSolidPrimary,
            background = bgCanvasDefault,
            onBackground = textPrimary,
            surface = bgCanvasDefault,
            onSurface = textPrimary,
            onSurfaceVariant = textSecondary,
            surfaceContainerLow = bgCanvasDefaultLevel1,
            surfaceContainer = bgSubtleSecondary,
            surfaceContainerHigh = bgSubtlePrimary,
            error = textCriticalPrimary,
            outline = borderInteractiveSecondary,
            outlineVariant = borderDisabled,
        )
    }
    // The provider wraps MaterialTheme so content can read both the semantic colours and the
    // Material theme.
    CompositionLocalProvider(
        LocalSemanticColors provides colors,
        LocalElementTypography provides elementTypography,
    ) {
        MaterialTheme(colorScheme = scheme, typography = typography, content = content)
    }
}
