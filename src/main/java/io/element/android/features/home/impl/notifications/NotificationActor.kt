/*
 * Identifies who triggered a notification; each field may be null.
 */
package io.element.android.features.home.impl.notifications

data class NotificationActor(
    val handle: String?,
    val displayName: String?,
    val image: String?,
)
