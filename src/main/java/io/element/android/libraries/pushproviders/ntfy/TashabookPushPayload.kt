package io.element.android.libraries.pushproviders.ntfy

import kotlinx.serialization.Serializable

/**
 * One Tashabook push frame as delivered through the ntfy events topic:
 *
 * ```
 * {"v":1,"type":"tip_received","title":"...","body":"...","href":"#/..."}
 * ```
 *
 * `v` exists so the wire format can evolve; a mismatch means "not a frame we
 * understand", which the renderer treats as malformed.
 */
@Serializable
data class TashabookPushPayload(
    val v: Int = 0,
    val type: String? = null,
    val title: String? = null,
    val body: String? = null,
    // Web-app hash route of the target; parsed but not used by the renderer.
    val href: String? = null,
)
