package io.element.android.compound.tokens

import androidx.compose.ui.graphics.Color

/**
 * Tashabook brand palette and the tinted neutrals used by the Dark, Light and
 * high-contrast themes.
 */
internal object TashabookBrandColors {
    // Brand anchors
    val BrandTeal = Color(0xFF0E7C66)
    val BrandSand = Color(0xFFC8A24B)

    // Brand palette steps
    val Teal20 = Color(0xFF00382C)
    val Teal30 = Color(0xFF005141)
    val Teal35 = Color(0xFF005E4C)
    val Teal40 = Color(0xFF006B57)
    val Teal50 = Color(0xFF20866F)
    val Teal60 = Color(0xFF42A088)
    val Teal70 = Color(0xFF5FBBA2)
    val Teal80 = Color(0xFF7BD7BD)
    val Teal90 = Color(0xFF97F4D9)
    val Teal95 = Color(0xFFB8FFE8)
    val Teal98 = Color(0xFFE6FFF5)

    val Sand20 = Color(0xFF3F2E00)
    val Sand30 = Color(0xFF5B4300)
    val Sand40 = Color(0xFF785A02)
    val Sand80 = Color(0xFFEAC167)
    val Sand90 = Color(0xFFFFDF9D)

    // Canvas + theme-pair tinted neutrals (Dark)
    val CanvasDark = Color(0xFF0B1411)
    val CanvasDarkElevated = Color(0xFF111D19)
    val SurfaceDarkSubtle = Color(0xFF16241F)
    val BorderDarkDisabled = Color(0xFF243730)
    val BorderDarkInteractive = Color(0xFF31463E)
    val TextDarkPrimary = Color(0xFFEDF6F2)
    val TextDarkSecondary = Color(0xFF9DB3AB)

    // Canvas + theme-pair tinted neutrals (Light)
    val CanvasLight = Color(0xFFF5FAF8)
    val SurfaceLightSubtle = Color(0xFFEBF2EF)
    val BorderLightDisabled = Color(0xFFD8E4DF)
    val BorderLightInteractive = Color(0xFFBFD2CB)
    val TextLightPrimary = Color(0xFF17211D)
    val TextLightSecondary = Color(0xFF4C5D56)

    // Tints for outgoing message bubbles
    val MessageFromMeLight = Color(0xFFDDF1EA)
    val MessageFromMeDark = Color(0xFF14332B)

    // High-contrast variants
    val CanvasDarkHc = Color(0xFF060D0A)
    val SurfaceDarkHcSubtle = Color(0xFF1E2F29)
    /**
     * Same value as BorderDarkInteractive, so the high-contrast disabled border matches the
     * regular interactive one. The two are separate literals, so editing one does not change the
     * other.
     */
    val BorderDarkHcDisabled = Color(0xFF31463E)
    val BorderDarkHcInteractive = Color(0xFF47635A)
    /**
     * Opaque white, the extreme text value for the high-contrast dark theme.
     */
    val TextDarkHcPrimary = Color(0xFFFFFFFF)
    val TextDarkHcSecondary = Color(0xFFC4D6CE)

    val CanvasLightHc = Color(0xFFFFFFFF)
    val SurfaceLightHcSubtle = Color(0xFFDCE7E2)
    /**
     * Same value as BorderLightInteractive. As with the dark pair, these are independent literals
     * and must be kept in step by hand.
     */
    val BorderLightHcDisabled = Color(0xFFBFD2CB)
    val BorderLightHcInteractive = Color(0xFFA2BBB2)
    val TextLightHcPrimary = Color(0xFF000000)
    val TextLightHcSecondary = Color(0xFF37463F)
}
