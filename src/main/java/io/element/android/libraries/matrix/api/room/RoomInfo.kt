/*
 * The value that a room's info flow emits; its name may be null.
 */
package io.element.android.libraries.matrix.api.room

import io.element.android.libraries.matrix.api.core.RoomId

data class RoomInfo(
    val id: RoomId,
    val name: String?,
    val isSpace: Boolean,
)
