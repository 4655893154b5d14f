package io.element.android.features.home.impl.notifications

import java.util.Locale

/**
 * The kinds of [TashabookNotification]. A wire type that isn't listed here decodes to
 * `null` in [Companion.fromRaw].
 */
enum class TashabookNotificationType {
    FOLLOW,
    REPLY,
    APPRECIATION,
    REPOST,
    HUB_JOIN,
    MENTION,
    REP_MILESTONE,
    SYSTEM,
    SUMMIT,
    FILE_SHARE,
    VOICE,
    MESSAGE,
    FINDME,
    ;

    companion object {
        /**
         * Trims and upper-cases with Locale.ROOT, so " follow " gives FOLLOW under any device
         * locale. Null or unknown input gives null.
         */
        fun fromRaw(raw: String?): TashabookNotificationType? =
            entries.firstOrNull { it.name == raw?.trim()?.uppercase(Locale.ROOT) }
    }
}
