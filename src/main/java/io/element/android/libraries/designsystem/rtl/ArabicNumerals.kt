package io.element.android.libraries.designsystem.rtl

import java.text.NumberFormat
import java.util.Locale

/**
 * Helpers for presenting digits in Arabic UI contexts, either as
 * **Eastern Arabic digits** (٠١٢٣٤٥٦٧٨٩) or as **Western digits** (0-9).
 */
object ArabicNumerals {

    /** Locale that forces Eastern Arabic digits via the `nu-arab` numbering system. */
    val easternArabicDigitsLocale: Locale = Locale.forLanguageTag("ar-u-nu-arab")

    /** Locale that forces Western digits via the `nu-latn` numbering system. */
    val westernDigitsLocale: Locale = Locale.forLanguageTag("ar-u-nu-latn")

    /**
     * Formats [value] using the requested digit shape.
     */
    fun format(value: Number, easternDigits: Boolean = false): String {
        val locale = if (easternDigits) easternArabicDigitsLocale else westernDigitsLocale
        // The numbering-system extension in the locale tag sets the digit shape, so 1234 becomes
        // Eastern or Western digits. Grouping separators follow the Arabic locale, so the result
        // may differ from toString().
        return NumberFormat.getInstance(locale).format(value)
    }

    /** Converts Western digits in [text] to Eastern Arabic digits. */
    fun toEasternDigits(text: String): String {
        // Only ASCII 0-9 change; all other characters, Persian digits included, pass through as
        // is.
        return text.map { ch ->
            if (ch in '0'..'9') {
                // The digit keeps its offset from zero: '7' is 7 above '0', so it becomes the
                // character 7 above '٠'.
                Char(ch.code - '0'.code + '٠'.code)
            } else {
                ch
            }
        }.joinToString(separator = "")
    }

    /** Converts Eastern Arabic digits in [text] to Western digits. */
    fun toWesternDigits(text: String): String {
        // Both digit ranges map to 0-9; unmatched characters are kept.
        return text.map { ch ->
            when (ch) {
                in '٠'..'٩' -> Char(ch.code - '٠'.code + '0'.code)
                in '۰'..'۹' -> Char(ch.code - '۰'.code + '0'.code) // Extended Arabic-Indic (Persian)
                else -> ch
            }
        }.joinToString(separator = "")
    }
}
