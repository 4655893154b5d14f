/*
 * Turns the Tube entry point into a TubeFlowNode at session scope. nodeBuilder looks up the
 * factory registered for TubeFlowNode in the parent node's NodeFactoriesBindings. If none is
 * registered, it fails with an error that names the class. Otherwise it calls the factory with the
 * build context and an empty list. If the factory is not an AssistedNodeFactory, the safe cast
 * gives null and the final cast throws.
 */
package io.element.android.features.tube.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import io.element.android.features.tube.api.TubeEntryPoint
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.architecture.bindings
import io.element.android.libraries.di.SessionScope

@ContributesBinding(scope = SessionScope::class)
@Inject
class DefaultTubeEntryPoint : TubeEntryPoint {

    override fun nodeBuilder(parentNode: Node, buildContext: BuildContext): Node {
        val nodeFactory = parentNode.bindings<NodeFactoriesBindings>()
            .nodeFactories()[TubeFlowNode::class]
            ?: error("Cannot find NodeFactory for ${TubeFlowNode::class.java.name}.")
        @Suppress("UNCHECKED_CAST")
        val castedNodeFactory = nodeFactory as? AssistedNodeFactory<TubeFlowNode>
        val node = castedNodeFactory?.create(buildContext, emptyList())
        return node as TubeFlowNode
    }
}
