/*
 * Immutable message record; readAt defaults to null, while createdAt must be passed but may be
 * null.
 */
package io.element.android.features.home.impl.findme

data class FindMeMessage(
    val id: String,
    val senderId: String,
    val body: String,
    val readAt: Long? = null,
    val createdAt: Long?,
)
