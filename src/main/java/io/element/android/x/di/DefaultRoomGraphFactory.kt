/*
 * Supplies the session-scoped RoomGraphFactory by delegating to the session graph's room graph
 * factory, returning the built graph untyped.
 */
package io.element.android.x.di

import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import io.element.android.appnav.di.RoomGraphFactory
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.matrix.api.room.JoinedRoom

@ContributesBinding(SessionScope::class)
@Inject
class DefaultRoomGraphFactory(
    private val sessionGraph: SessionGraph,
) : RoomGraphFactory {
    override fun create(room: JoinedRoom): Any {
        // The same JoinedRoom fills both arguments of the session graph's room factory.
        return sessionGraph.roomGraphFactory.create(
            room,
            room,
        )
    }
}
