/*
 * Serializable count read from the "unread" JSON field; null when that field is missing.
 */
package io.element.android.libraries.pushproviders.ntfy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PushDataNtfyCounts(
    @SerialName("unread")
    val unread: Int? = null,
)
