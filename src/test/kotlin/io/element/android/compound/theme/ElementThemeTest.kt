/*
 * Checks the theme's light and dark colours, its per-locale typography, and the line height
 * applied to user-generated text. The read helper composes ElementTheme once per requested locale
 * under an overridden LocalConfiguration. It collects the colours, light flag and typography the
 * theme exposes, and the tests assert on those triples.
 */
package io.element.android.compound.theme

import android.content.res.Configuration
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.sp
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.compound.tokens.TashabookBrandColors
import io.element.android.compound.tokens.generated.SemanticColors
import io.element.android.libraries.designsystem.rtl.forUserGeneratedContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class ElementThemeTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Returns one triple per locale in the order given; the default gives a single English triple.
     */
    private fun read(darkTheme: Boolean, vararg locales: Locale = arrayOf(Locale.ENGLISH)): List<Triple<SemanticColors, Boolean, ElementTypography>> {
        val result = mutableListOf<Triple<SemanticColors, Boolean, ElementTypography>>()
        rule.setContent {
            for (locale in locales) {
                // Copies the current configuration and changes only the locale, so the theme sees
                // everything else unchanged.
                val config = Configuration(LocalConfiguration.current).apply { setLocale(locale) }
                CompositionLocalProvider(LocalConfiguration provides config) {
                    ElementTheme(darkTheme = darkTheme) {
                        // Triples are added during composition. A recomposition would append
                        // another one, which single() in the colour tests would reject.
                        result += Triple(ElementTheme.colors, ElementTheme.isLightTheme, ElementTheme.typography)
                    }
                }
            }
        }
        // Lets composition settle before the list is returned.
        rule.waitForIdle()
        return result
    }

    @Test
    fun `the light theme gives the light text and canvas colours`() {
        val (colors, isLight) = read(darkTheme = false).single()
        assertEquals(true, isLight)
        assertEquals(TashabookBrandColors.textLightPrimary, colors.textPrimary)
        assertEquals(TashabookBrandColors.textLightSecondary, colors.textSecondary)
        assertEquals(TashabookBrandColors.teal95, colors.bgCanvasDefault)
    }

    @Test
    fun `the dark theme gives the dark text and canvas colours`() {
        val (colors, isLight) = read(darkTheme = true).single()
        assertEquals(false, isLight)
        assertEquals(TashabookBrandColors.textDarkPrimary, colors.textPrimary)
        assertEquals(TashabookBrandColors.textDarkSecondary, colors.textSecondary)
        assertEquals(TashabookBrandColors.teal20, colors.bgCanvasDefault)
        assertNotEquals(colors.textPrimary, colors.bgCanvasDefault)
    }

    @Test
    fun `an Arabic locale gets taller lines in the same sizes`() {
        // Two locales give two triples. Each is reduced to its body medium regular style, and the
        // pair is destructured in locale order.
        val (latin, arabic) = read(false, Locale.ENGLISH, Locale("ar")).map { it.third.fontBodyMdRegular }
        assertEquals(latin.fontSize, arabic.fontSize)
        // Line heights are compared after truncating to whole numbers. For example, a 20 sp
        // English line must be 24 sp in Arabic.
        assertEquals((latin.lineHeight.value * 1.2f).toInt(), arabic.lineHeight.value.toInt())
    }

    @Test
    fun `user content takes its direction from the text and the Arabic line height`() {
        val style = TextStyle(fontSize = 15.sp, lineHeight = 20.sp).forUserGeneratedContent()
        assertEquals(TextDirection.Content, style.textDirection)
        // 20 sp times 1.2 gives 24 sp, the same factor the Arabic theme uses; the font size is not
        // asserted here.
        assertEquals(24.sp, style.lineHeight)
    }
}
