/*
 * Pairs a user's display name and optional avatar URL with the room linked to that contact.
 */
package io.element.android.features.car.impl.contacts

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId

data class CarContact(
    val userId: UserId,
    val displayName: String,
    val avatarUrl: String?,
    val roomId: RoomId,
)
