/*
 * Runs the signed-in home screen as a back stack over four targets: the home view, the video
 * library, the shorts feed and settings. The home target reads a wing name from the launch intent,
 * which can push the shorts feed once and picks the first tab. It also starts a push topic sync
 * and loads the joined rooms, then hands room clicks to the callback plugin. The two flags keep
 * the wing from acting again while this node lives.
 */
package io.element.android.features.home.impl

import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.bumble.appyx.core.composable.Children
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.ParentNode
import com.bumble.appyx.core.node.node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Assisted
import dev.zacsweers.metro.AssistedInject
import io.element.android.annotations.ContributesNode
import io.element.android.features.home.api.HomeEntryPoint
import io.element.android.features.home.impl.gate.GateHubView
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.push.HisnPush
import io.element.android.features.home.impl.model.joinedRoomInfos
import io.element.android.features.home.impl.shorts.ShortsFlowNode
import io.element.android.features.home.impl.spaces.HomeSpacesState
import io.element.android.features.tube.api.TubeEntryPoint
import io.element.android.features.preferences.impl.root.PreferencesRootPresenter
import io.element.android.features.preferences.impl.root.PreferencesRootView
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.bindings
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.matrix.api.MatrixClient
import timber.log.Timber

/** The launch intent's extra that names a wing to open: gate, wallet, live or shorts. */
const val EXTRA_TASHABOOK_WING = "io.element.android.x.EXTRA_TASHABOOK_WING"

/**
 * Registers this node in the session scope's node factories, where it is built with its build
 * context and plugins.
 */
@ContributesNode(SessionScope::class)
@AssistedInject
class HomeFlowNode(
    @Assisted buildContext: BuildContext,
    @Assisted plugins: List<Plugin>,
    private val client: MatrixClient,
    private val spacesPresenter: Presenter<HomeSpacesState>,
    private val tubeEntryPoint: TubeEntryPoint,
) : ParentNode<HomeFlowNode.NavTarget>(
    navModel = BackStack(initialElement = NavTarget.Home, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * Home is the back stack's initial element; the other targets are pushed over it.
     */
    enum class NavTarget { Home, Tube, Shorts, Settings }

    /**
     * navModel is the BackStack passed to the constructor, so this cast holds.
     */
    @Suppress("UNCHECKED_CAST")
    private val backStack get() = navModel as BackStack<NavTarget>

    /**
     * first() throws when no plugin is a HomeEntryPoint.Callback, so the node cannot be built
     * without one.
     */
    private val callback = plugins.filterIsInstance<HomeEntryPoint.Callback>().first()
    /**
     * Plain fields, not saved state: they reset when the node is created again.
     */
    private var wingHandled = false
    private var overlayHandled = false

    /** Opens the Shrqtube video library over the home: the Gate hub's Shrqtube wing. */
    fun openTube() = backStack.push(NavTarget.Tube)

    private fun openShorts() = backStack.push(NavTarget.Shorts)

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Home -> home(buildContext)
        NavTarget.Tube -> tubeEntryPoint.nodeBuilder(this, buildContext)
        // getValue throws when ShortsFlowNode has no registered factory.
        NavTarget.Shorts -> bindings<NodeFactoriesBindings>().nodeFactories().getValue(ShortsFlowNode::class).create(buildContext, emptyList())
        NavTarget.Settings -> node(buildContext) { modifier ->
            val context = LocalContext.current
            // One presenter per context, rebuilt only when the context changes.
            val presenter = remember(context) { PreferencesRootPresenter(context) }
            PreferencesRootView(presenter.present(), onBackClick = { backStack.pop() }, modifier = modifier)
        }
    }

    private fun home(buildContext: BuildContext): Node = node(buildContext) { modifier ->
        val wing = LocalActivity.current?.intent?.getStringExtra(EXTRA_TASHABOOK_WING)
        // The push extra "shorts" opens the feed once, over the home view.
        LaunchedEffect(wing) {
            // The flag is set even for other wings, so a wing read later never pushes shorts;
            // launching with "shorts" pushes the feed once and returning to home does not push it
            // again.
            if (wing == "shorts" && !wingHandled) openShorts()
            wingHandled = true
        }
        val context = LocalContext.current
        // The events topic of the signed-in account: stored, then the ntfy connection refreshed.
        LaunchedEffect(Unit) {
            // Failures are caught and logged, so a failed sync never stops the home view.
            runCatching { HisnPush.default(context).syncTopic() }.onFailure { Timber.w(it, "Push topic sync failed") }
        }
        val rooms by produceState(emptyList<RoomListRoomSummary>()) {
            // Loaded once, on first composition; spaces are dropped and a room without a name
            // shows its id.
            value = client.joinedRoomInfos().filterNot { it.isSpace }.map { RoomListRoomSummary(it.id, it.name ?: it.id.value) }
        }
        // A known wing opens the Gate tab; for example "wallet" gives Gate, while null or an
        // unknown value gives Chats.
        val initialTab = remember(wing) { if (wing in WINGS) HomeTab.Gate else HomeTab.Chats }
        // The wing is passed to the Gate hub as an overlay request until it reports the overlay
        // handled.
        HomeView(
            rooms = rooms,
            spaces = spacesPresenter.present().spaces,
            initialTab = initialTab,
            onRoomClick = callback::onRoomClick,
            onSettingsClick = { backStack.push(NavTarget.Settings) },
            gateContent = { padding ->
                GateHubView(
                    onOpenShorts = ::openShorts,
                    onOpenShrqtube = ::openTube,
                    contentPadding = padding,
                    requestedWingOverlay = wing.takeUnless { overlayHandled },
                    onWingOverlayHandled = { overlayHandled = true },
                )
            },
            modifier = modifier,
        )
    }

    @Composable
    override fun View(modifier: Modifier) {
        // Children draws the node on top of the back stack.
        Children(navModel = navModel, modifier = modifier)
    }

    private companion object {
        /**
         * The wings that open the Gate tab.
         */
        val WINGS = setOf("gate", "wallet", "live", "shorts")
    }
}
