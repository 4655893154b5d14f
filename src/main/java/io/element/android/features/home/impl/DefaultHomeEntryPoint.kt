/*
 * Creates the home flow node on request: finds the factory registered under HomeFlowNode in the
 * bindings reachable from the parent node, builds the node through it and returns it as a
 * HomeFlowNode.
 */
package io.element.android.features.home.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import io.element.android.features.home.api.HomeEntryPoint
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.architecture.bindings

@ContributesBinding(AppScope::class)
@Inject
class DefaultHomeEntryPoint : HomeEntryPoint {
    override fun createNode(parentNode: Node, buildContext: BuildContext, callback: HomeEntryPoint.Callback): Node {
        // The callback reaches the node as its only plugin.
        val plugins = listOf(callback)
        // Look up the assisted factory registered for HomeFlowNode and let it build the node
        val nodeClass = HomeFlowNode::class
        val nodeFactory = parentNode.bindings<NodeFactoriesBindings>().nodeFactories()[nodeClass]
            ?: error("Cannot find NodeFactory for ${nodeClass.java.name}.")
        val node = nodeFactory.create(buildContext, plugins)
        // Throws ClassCastException if the map entry yields another node type.
        return node as HomeFlowNode
    }
}
