/*
 * Supplies the app-scoped SessionGraphFactory, building a session graph for a Matrix client
 * through the app graph.
 */
package io.element.android.x.di

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import io.element.android.appnav.di.SessionGraphFactory
import io.element.android.libraries.matrix.api.MatrixClient

@ContributesBinding(AppScope::class)
@Inject
class DefaultSessionGraphFactory(
    private val appGraph: AppGraph,
) : SessionGraphFactory {
    override fun create(client: MatrixClient): Any {
        // The result is typed Any, so callers must cast it to the session graph type they expect.
        return appGraph.sessionGraphFactory.create(
            client
        )
    }
}
