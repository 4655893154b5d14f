/*
 * An Appyx node renders the tube feature within a session. The injection graph supplies the
 * controller and cast manager. The node publishes the cast manager as a composition local and
 * passes the controller and its own navigateUp to TubeRootView.
 */
package io.element.android.features.tube.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Assisted
import dev.zacsweers.metro.AssistedInject
import io.element.android.annotations.ContributesNode
import io.element.android.features.tube.impl.cast.TubeCastManager
import io.element.android.features.tube.impl.cast.LocalTubeCastManager
import io.element.android.libraries.di.SessionScope

/**
 * With assisted injection, instances come from TubeFlowNode_AssistedFactory, which passes
 * buildContext and plugins at creation while the graph fills in the other parameters.
 */
@ContributesNode(SessionScope::class)
@AssistedInject
class TubeFlowNode(
    @Assisted buildContext: BuildContext,
    @Assisted plugins: List<Plugin>,
    private val controller: TubeController,
    private val castManager: TubeCastManager,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        // Every composable under TubeRootView can read castManager through LocalTubeCastManager
        // instead of receiving it as a parameter.
        CompositionLocalProvider(LocalTubeCastManager provides castManager) {
            // onBack is wired to the node's navigateUp, so leaving the root view goes through
            // Appyx navigation.
            TubeRootView(controller = controller, onBack = ::navigateUp, modifier = modifier)
        }
    }
}
