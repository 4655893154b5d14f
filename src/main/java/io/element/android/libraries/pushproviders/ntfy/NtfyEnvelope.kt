/*
 * Serializable message shape whose fields all default to null, so a JSON object that leaves out
 * any key still decodes.
 */
package io.element.android.libraries.pushproviders.ntfy

import kotlinx.serialization.Serializable

@Serializable
internal data class NtfyEnvelope(
    val id: String? = null,
    val time: Long? = null,
    val event: String? = null,
    val topic: String? = null,
    val message: String? = null,
    val encoding: String? = null,
)
