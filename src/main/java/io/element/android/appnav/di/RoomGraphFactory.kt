package io.element.android.appnav.di

import io.element.android.libraries.matrix.api.room.JoinedRoom

/** Makes the room graph of a joined room. */
interface RoomGraphFactory {
    fun create(room: JoinedRoom): Any
}
