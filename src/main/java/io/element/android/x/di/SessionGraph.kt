/*
 * Declares the session-scoped child graph. Its factory makes the MatrixClient injectable in
 * SessionScope, and the graph exposes node factories plus the factory for each room's graph
 * beneath it.
 */
package io.element.android.x.di

import dev.zacsweers.metro.GraphExtension
import dev.zacsweers.metro.Provides
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.matrix.api.MatrixClient

/** The graph of one signed-in session, made from its client. */
@GraphExtension(SessionScope::class)
interface SessionGraph : NodeFactoriesBindings {
    val roomGraphFactory: RoomGraph.Factory

    @GraphExtension.Factory
    interface Factory {
        fun create(@Provides client: MatrixClient): SessionGraph
    }
}
