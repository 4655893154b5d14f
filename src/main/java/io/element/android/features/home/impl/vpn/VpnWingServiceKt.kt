@file:JvmName("VpnWingServiceKt")

package io.element.android.features.home.impl.vpn

/**
 * Renders a two-letter country code as its flag emoji, which is how the exit picker names a
 * region.
 *
 * @param code the two-letter country code, e.g. `es`.
 */
internal fun flagFor(code: String): String {
    val upper = code.uppercase()
    if (upper.length != 2 || upper.any { it !in 'A'..'Z' }) return "\uD83C\uDFF3" // 🏳 no flag

    // Regional indicator symbols: 🇦 is U+1F1E6, and each letter follows it in order.
    val base = 0x1F1E6
    return buildString {
        // Each letter's offset from 'A' is added to the base, e.g. "es" gives U+1F1EA then
        // U+1F1F8, each appended as a surrogate pair.
        upper.forEach { append(Character.toChars(base + (it.code - 'A'.code))) }
    }
}
