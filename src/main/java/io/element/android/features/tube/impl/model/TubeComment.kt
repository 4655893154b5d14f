/*
 * Serializable comment record whose createdAt stays a plain string and is never parsed as a date.
 */
package io.element.android.features.tube.impl.model

import kotlinx.serialization.Serializable

@Serializable
data class TubeComment(
    val id: String,
    val body: String,
    val createdAt: String,
    val author: TubeAuthor
)
