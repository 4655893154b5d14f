/*
 * Root Appyx node whose back stack holds a single Home target, which is always resolved to the
 * home feature's node. At construction it builds the session graph from the client, exposes it as
 * graph, and reads the home entry point and the push providers from the app graph. Once built, it
 * registers the session's pusher in its lifecycle scope.
 */
package io.element.android.x

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.composable.Children
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.ParentNode
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.navmodel.backstack.BackStack
import io.element.android.features.home.api.HomeEntryPoint
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.x.di.AppGraph
import io.element.android.x.di.SessionGraph
import kotlinx.coroutines.launch
import timber.log.Timber

/** Root of the node tree: holds the session graph of the signed-in client and shows its home. */
class MainNode(
    buildContext: BuildContext,
    appGraph: AppGraph,
    private val client: MatrixClient,
) : ParentNode<MainNode.NavTarget>(
    navModel = BackStack(initialElement = NavTarget.Home, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
), DependencyInjectionGraphOwner {
    enum class NavTarget { Home }

    /**
     * Made once per node instance from the client passed in, so each newly built MainNode gets its
     * own session graph.
     */
    override val graph: SessionGraph = appGraph.sessionGraphFactory.create(client)
    private val homeEntryPoint = appGraph.homeEntryPoint()

    private val pushProviders = appGraph.pushProviders()

    /** Registers the session's pusher through the first push provider, which then keeps its connection. */
    override fun onBuilt() {
        super.onBuilt()
        // The provider with the lowest index is chosen; with an empty set, nothing is registered.
        val provider = pushProviders.minByOrNull { it.index } ?: return
        // The launch is tied to the node's lifecycle scope. A failed Result is only logged and is
        // not retried here.
        lifecycleScope.launch {
            provider.registerWith(client, provider.distributors.first()).onFailure { Timber.w(it, "Pusher registration failed") }
        }
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node =
        homeEntryPoint.createNode(this, buildContext, object : HomeEntryPoint.Callback {
            // The room flow (appnav/room) is not in the build yet.
            override fun onRoomClick(roomId: RoomId) {
                Timber.d("Open room ${roomId.value}")
            }
        })

    @Composable
    override fun View(modifier: Modifier) {
        // Children renders the node of the back stack's active element.
        Children(navModel = navModel, modifier = modifier)
    }
}
