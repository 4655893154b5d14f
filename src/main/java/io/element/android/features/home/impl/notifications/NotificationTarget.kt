/*
 * The type is sealed, so a when over targets must handle both cases: a profile found by handle, or
 * a Wing.
 */
package io.element.android.features.home.impl.notifications

import io.element.android.features.home.impl.gate.Wing

/** Destinations a notification can lead to. */
sealed interface NotificationTarget {
    data class OpenProfile(val handle: String) : NotificationTarget
    data class OpenWing(val wing: Wing) : NotificationTarget
}
