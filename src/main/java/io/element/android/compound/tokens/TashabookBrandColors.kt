package io.element.android.compound.tokens

import androidx.compose.ui.graphics.Color

/**
 * Tashabook brand palette and the tinted neutrals used by the Dark, Light and
 * high-contrast themes.
 */
internal object TashabookBrandColors {
    // Brand anchors
    val brandTeal = Color(0xFF0E7C66)
    val brandSand = Color(0xFFC8A24B)

    // Brand palette steps
    val teal20 = Color(0xFF00382C)
    val teal30 = Color(0xFF005141)
    val teal35 = Color(0xFF005E4C)
    val teal40 = Color(0xFF006B57)
    val teal50 = Color(0xFF20866F)
    val teal60 = Color(0xFF42A088)
    val teal70 = Color(0xFF5FBBA2)
    val teal80 = Color(0xFF7BD7BD)
    val teal90 = Color(0xFF97F4D9)
    val teal95 = Color(0xFFB8FFE8)
    val teal98 = Color(0xFFE6FFF5)

    val sand20 = Color(0xFF3F2E00)
    val sand30 = Color(0xFF5B4300)
    val sand40 = Color(0xFF785A02)
    val sand80 = Color(0xFFEAC167)
    val sand90 = Color(0xFFFFDF9D)

    // Canvas + theme-pair tinted neutrals (Dark)
    val canvasDark = Color(0xFF0B1411)
    val canvasDarkElevated = Color(0xFF111D19)
    val surfaceDarkSubtle = Color(0xFF16241F)
    val borderDarkDisabled = Color(0xFF243730)
    val borderDarkInteractive = Color(0xFF31463E)
    val textDarkPrimary = Color(0xFFEDF6F2)
    val textDarkSecondary = Color(0xFF9DB3AB)

    // Canvas + theme-pair tinted neutrals (Light)
    val canvasLight = Color(0xFFF5FAF8)
    val surfaceLightSubtle = Color(0xFFEBF2EF)
    val borderLightDisabled = Color(0xFFD8E4DF)
    val borderLightInteractive = Color(0xFFBFD2CB)
    val textLightPrimary = Color(0xFF17211D)
    val textLightSecondary = Color(0xFF4C5D56)

    // Tints for outgoing message bubbles
    val messageFromMeLight = Color(0xFFDDF1EA)
    val messageFromMeDark = Color(0xFF14332B)

    // High-contrast variants
    val canvasDarkHc = Color(0xFF060D0A)
    val surfaceDarkHcSubtle = Color(0xFF1E2F29)
    /**
     * Same value as borderDarkInteractive, so the high-contrast disabled border matches the
     * regular interactive one. The two are separate literals, so editing one does not change the
     * other.
     */
    val borderDarkHcDisabled = Color(0xFF31463E)
    val borderDarkHcInteractive = Color(0xFF47635A)
    /**
     * Opaque white, the extreme text value for the high-contrast dark theme.
     */
    val textDarkHcPrimary = Color(0xFFFFFFFF)
    val textDarkHcSecondary = Color(0xFFC4D6CE)

    val canvasLightHc = Color(0xFFFFFFFF)
    val surfaceLightHcSubtle = Color(0xFFDCE7E2)
    /**
     * Same value as borderLightInteractive. As with the dark pair, these are independent literals
     * and must be kept in step by hand.
     */
    val borderLightHcDisabled = Color(0xFFBFD2CB)
    val borderLightHcInteractive = Color(0xFFA2BBB2)
    val textLightHcPrimary = Color(0xFF000000)
    val textLightHcSecondary = Color(0xFF37463F)
}
