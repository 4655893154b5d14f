/*
 * Decodes the server's health reply; a body without the healthy field reads as false.
 */
package io.element.android.libraries.pushproviders.ntfy.network

import kotlinx.serialization.Serializable

@Serializable
data class NtfyHealthResponse(
    val healthy: Boolean = false,
)
