/*
 * Declares the room-scoped child graph. Its factory makes the room injectable in RoomScope as both
 * BaseRoom and JoinedRoom, beside the node factories the graph exposes.
 */
package io.element.android.x.di

import dev.zacsweers.metro.GraphExtension
import dev.zacsweers.metro.Provides
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.di.RoomScope
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.JoinedRoom

/** The graph of one joined room, inside its session graph. */
@GraphExtension(RoomScope::class)
interface RoomGraph : NodeFactoriesBindings {
    @GraphExtension.Factory
    interface Factory {
        fun create(@Provides room: BaseRoom, @Provides joinedRoom: JoinedRoom): RoomGraph
    }
}
