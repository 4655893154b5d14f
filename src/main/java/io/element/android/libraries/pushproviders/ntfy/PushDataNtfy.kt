/*
 * Serializable ntfy push payload whose notification stays null when the field is missing.
 */
package io.element.android.libraries.pushproviders.ntfy

import kotlinx.serialization.Serializable

@Serializable
data class PushDataNtfy(
    val notification: PushDataNtfyNotification? = null,
)
