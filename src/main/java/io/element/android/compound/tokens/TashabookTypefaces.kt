package io.element.android.compound.tokens

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import io.element.android.compound.R

/**
 * Tashabook typefaces — IBM Plex Sans (Latin) + IBM Plex Sans Arabic (Arabic) + Spline Sans Mono.
 */
internal object TashabookTypefaces {

    /** IBM Plex Sans (Latin). */
    val PlexSans: FontFamily = FontFamily(
        Font(R.font.ibm_plex_sans_regular, FontWeight.Normal),
        Font(R.font.ibm_plex_sans_medium, FontWeight.Medium),
        Font(R.font.ibm_plex_sans_semibold, FontWeight.SemiBold),
        Font(R.font.ibm_plex_sans_bold, FontWeight.Bold),
    )

    /** IBM Plex Sans Arabic — Arabic-script family. */
    val PlexArabic: FontFamily = FontFamily(
        Font(R.font.ibm_plex_sans_arabic_regular, FontWeight.Normal),
        Font(R.font.ibm_plex_sans_arabic_medium, FontWeight.Medium),
        Font(R.font.ibm_plex_sans_arabic_semibold, FontWeight.SemiBold),
        Font(R.font.ibm_plex_sans_arabic_bold, FontWeight.Bold),
    )

    /**
     * Mixed family listing the static IBM Plex Sans and IBM Plex Sans Arabic weights,
     * Latin first for each weight.
     */
    val Sans: FontFamily = FontFamily(
        Font(R.font.ibm_plex_sans_regular, FontWeight.Normal),
        Font(R.font.ibm_plex_sans_arabic_regular, FontWeight.Normal),
        Font(R.font.ibm_plex_sans_medium, FontWeight.Medium),
        Font(R.font.ibm_plex_sans_arabic_medium, FontWeight.Medium),
        Font(R.font.ibm_plex_sans_semibold, FontWeight.SemiBold),
        Font(R.font.ibm_plex_sans_arabic_semibold, FontWeight.SemiBold),
        Font(R.font.ibm_plex_sans_bold, FontWeight.Bold),
        Font(R.font.ibm_plex_sans_arabic_bold, FontWeight.Bold),
    )

    /** Spline Sans Mono — mono family for code / technical text. */
    val Mono: FontFamily = FontFamily(
        Font(R.font.spline_sans_mono_variable),
    )
}
