/*
 * Contributes the SpaceNode assisted factory to the SpaceFlowScope map of AssistedNodeFactory
 * bindings, keyed by the SpaceNode class.
 */
package io.element.android.features.space.impl.root

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import io.element.android.features.space.impl.di.SpaceFlowScope
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey

@BindingContainer
@ContributesTo(scope = SpaceFlowScope::class)
@Origin(SpaceNode::class)
interface SpaceNode_Module {
    /**
     * Only the signature matters to the binding; the body throws if it is ever invoked.
     */
    @Binds
    @IntoMap
    @NodeKey(SpaceNode::class)
    fun bindSpaceNodeFactory(factory: SpaceNode_AssistedFactory): AssistedNodeFactory<*> =
        error("Never called")
}
