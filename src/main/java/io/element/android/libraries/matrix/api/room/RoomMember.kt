/*
 * A member with a user id; the display name and avatar may be null.
 */
package io.element.android.libraries.matrix.api.room

import io.element.android.libraries.matrix.api.core.UserId

data class RoomMember(
    val userId: UserId,
    val displayName: String?,
    val avatarUrl: String?,
)
