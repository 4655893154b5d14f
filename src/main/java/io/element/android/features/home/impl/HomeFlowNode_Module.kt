/*
 * Registers HomeFlowNode's assisted factory in the session scope's node-factory map, keyed by
 * HomeFlowNode, where DefaultHomeEntryPoint looks it up.
 */
package io.element.android.features.home.impl

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope

@BindingContainer
@Origin(HomeFlowNode::class)
@ContributesTo(SessionScope::class)
public interface HomeFlowNode_Module {
    @Binds
    @IntoMap
    @NodeKey(HomeFlowNode::class)
    public fun bindHomeFlowNodeFactory(factory: HomeFlowNode_AssistedFactory): AssistedNodeFactory<*>
}
