/*
 * Registers TubeFlowNode_AssistedFactory in the session-scoped map of node factories, keyed by the
 * TubeFlowNode class, so a factory can be looked up by node type.
 */
package io.element.android.features.tube.impl

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope

@ContributesTo(SessionScope::class)
@BindingContainer
@Origin(TubeFlowNode::class)
public interface TubeFlowNode_Module {
  @Binds
  @IntoMap
  @NodeKey(TubeFlowNode::class)
  public fun bindTubeFlowNodeFactory(factory: TubeFlowNode_AssistedFactory): AssistedNodeFactory<*>
}
