/*
 * Serializable author record in which id and handle are required, while displayName and image may
 * be null.
 */
package io.element.android.features.tube.impl.model

import kotlinx.serialization.Serializable

@Serializable
data class TubeAuthor(
    val id: String,
    val handle: String,
    val displayName: String?,
    val image: String?,
)
