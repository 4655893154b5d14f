/*
 * Computes the Compound colour ramps from HSL instead of fixed values: one tone function maps a
 * hue, a saturation and a step to a lightness that depends on the theme and the contrast. Gray,
 * alpha gray and alpha green ramps are built on top of it, and each colour field is evaluated once
 * per object. The four objects differ only in dark or light and in normal or high contrast.
 */
package io.element.android.compound.tokens.generated.internal

import androidx.compose.ui.graphics.Color

/**
 * The colour ramps the semantic colours read. Step 100 lies next to the theme's background and
 * step 1400 is the farthest from it; high contrast stretches the ramp.
 */
internal open class ColorTokens(private val dark: Boolean, private val contrast: Float) {
    /**
     * t is the step's share of 1400 scaled by contrast and clamped to 0..1; light themes darken
     * from 0.98 and dark themes lighten from 0.08. Step 700 at contrast 1 gives t = 0.5, so
     * lightness 0.53 in light and 0.52 in dark; at contrast 1.25 every step from 1120 up reaches t
     * = 1.
     */
    private fun tone(hue: Float, saturation: Float, step: Int, alpha: Float = 1f): Color {
        val t = (step / 1400f * contrast).coerceIn(0f, 1f)
        return Color.hsl(hue, saturation, if (dark) 0.08f + 0.88f * t else 0.98f - 0.9f * t, alpha)
    }
    private fun gray(step: Int) = tone(160f, 0.08f, step)
    /**
     * Alpha grays are always the farthest gray, made lighter by alpha alone: step 700 gives alpha
     * 0.5, and any step from 1400 up gives full opacity.
     */
    private fun alphaGray(step: Int) = tone(160f, 0.08f, 1400, (step / 1400f).coerceAtMost(1f))
    /**
     * Alpha greens are green step 900 with alpha step/1000, so step 500 gives alpha 0.5; there is
     * no clamp, so steps above 1000 would exceed 1.
     */
    private fun alphaGreen(step: Int) = tone(145f, 0.6f, 900, step / 1000f)

    /**
     * The background is a fixed colour and not a ramp step.
     */
    val colorThemeBg = if (dark) Color(0xFF101413) else Color.White
    val colorTransparent = Color.Transparent
    val colorAlphaGray200 = alphaGray(200)
    val colorAlphaGray300 = alphaGray(300)
    val colorAlphaGray700 = alphaGray(700)
    val colorAlphaGray800 = alphaGray(800)
    val colorAlphaGray900 = alphaGray(900)
    val colorAlphaGray1400 = alphaGray(1400)
    val colorAlphaGreen100 = alphaGreen(100)
    val colorAlphaGreen200 = alphaGreen(200)
    val colorAlphaGreen300 = alphaGreen(300)
    val colorAlphaGreen400 = alphaGreen(400)
    val colorAlphaGreen500 = alphaGreen(500)
    val colorGray300 = gray(300)
    val colorGray400 = gray(400)
    val colorGray700 = gray(700)
    val colorGray800 = gray(800)
    val colorGray900 = gray(900)
    val colorGray1100 = gray(1100)
    val colorGray1400 = gray(1400)
    val colorBlue200 = tone(215f, 0.75f, 200)
    val colorBlue400 = tone(215f, 0.75f, 400)
    val colorBlue700 = tone(215f, 0.75f, 700)
    val colorBlue900 = tone(215f, 0.75f, 900)
    val colorBlue1100 = tone(215f, 0.75f, 1100)
    val colorGreen200 = tone(145f, 0.6f, 200)
    val colorGreen400 = tone(145f, 0.6f, 400)
    val colorGreen500 = tone(145f, 0.6f, 500)
    val colorGreen700 = tone(145f, 0.6f, 700)
    val colorGreen900 = tone(145f, 0.6f, 900)
    val colorGreen1000 = tone(145f, 0.6f, 1000)
    val colorGreen1100 = tone(145f, 0.6f, 1100)
    val colorRed200 = tone(358f, 0.7f, 200)
    val colorRed300 = tone(358f, 0.7f, 300)
    val colorRed500 = tone(358f, 0.7f, 500)
    val colorRed900 = tone(358f, 0.7f, 900)
    val colorRed1000 = tone(358f, 0.7f, 1000)
    val colorOrange300 = tone(28f, 0.85f, 300)
    val colorOrange900 = tone(28f, 0.85f, 900)
    val colorOrange1100 = tone(28f, 0.85f, 1100)
    val colorLime300 = tone(85f, 0.6f, 300)
    val colorLime1100 = tone(85f, 0.6f, 1100)
    val colorCyan300 = tone(188f, 0.7f, 300)
    val colorCyan1100 = tone(188f, 0.7f, 1100)
    val colorFuchsia300 = tone(300f, 0.6f, 300)
    val colorFuchsia1100 = tone(300f, 0.6f, 1100)
    val colorPurple300 = tone(265f, 0.6f, 300)
    val colorPurple1100 = tone(265f, 0.6f, 1100)
    val colorPink300 = tone(330f, 0.7f, 300)
    val colorPink1100 = tone(330f, 0.7f, 1100)
}

/**
 * Contrast 1.25 stretches the ramp: step 800 lands at t ≈ 0.71 instead of ≈ 0.57.
 */
internal object DarkColorTokens : ColorTokens(dark = true, contrast = 1f)
internal object DarkHcColorTokens : ColorTokens(dark = true, contrast = 1.25f)
internal object LightColorTokens : ColorTokens(dark = false, contrast = 1f)
internal object LightHcColorTokens : ColorTokens(dark = false, contrast = 1.25f)
