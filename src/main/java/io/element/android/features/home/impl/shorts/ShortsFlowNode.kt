/*
 * An Appyx node in the session scope that shows ShortsView. Its build context and plugins are
 * supplied through assisted injection, and the ShortsController is injected.
 */
package io.element.android.features.home.impl.shorts

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Assisted
import dev.zacsweers.metro.AssistedInject
import io.element.android.annotations.ContributesNode
import io.element.android.libraries.di.SessionScope

@ContributesNode(SessionScope::class)
@AssistedInject
class ShortsFlowNode(
    @Assisted buildContext: BuildContext,
    @Assisted plugins: List<Plugin>,
    private val shortsController: ShortsController,
) : Node(buildContext = buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        // The view receives the controller, and its back action is mapped to navigateUp. The node
        // keeps no feed or comments state of its own.
        ShortsView(
            controller = shortsController,
            onBack = { navigateUp() },
            modifier = modifier,
        )
    }
}
