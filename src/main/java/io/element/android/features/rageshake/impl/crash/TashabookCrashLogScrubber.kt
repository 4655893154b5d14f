package io.element.android.features.rageshake.impl.crash

/** Masks what identifies the user or grants access in a log tail: tokens, secrets, emails, user ids and phone numbers. */
object TashabookCrashLogScrubber {
    private val rules = listOf(
        Regex("(?i)(bearer\\s+)[A-Za-z0-9._~+/=-]+") to "$1[token]",
        Regex("(?i)((?:access|refresh|id)_?token|code|secret|password|pushkey)([\"']?\\s*[=:]\\s*[\"']?)[^\\s&\"',}]+") to "$1$2[redacted]",
        Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}") to "[email]",
        Regex("@[A-Za-z0-9._=/-]+:[A-Za-z0-9.-]+(?::\\d+)?") to "[user]",
        Regex("\\+?\\d[\\d -]{7,}\\d") to "[phone]",
    )

    fun scrub(text: String): String = rules.fold(text) { acc, (regex, replacement) -> regex.replace(acc, replacement) }
}
