/*
 * Contributes a binding to the session-scoped graph that places ShortsFlowNode_AssistedFactory
 * into the AssistedNodeFactory map keyed by ShortsFlowNode's class, so lookups by that key can
 * create the node. It holds only a @Binds method and adds no construction logic.
 */
package io.element.android.features.home.impl.shorts

import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope

@ContributesTo(SessionScope::class)
@BindingContainer
@Origin(ShortsFlowNode::class)
public interface ShortsFlowNode_Module {
  /**
   * Puts the assisted factory into the AssistedNodeFactory map under the ShortsFlowNode key.
   */
  @Binds
  @IntoMap
  @NodeKey(ShortsFlowNode::class)
  public fun bindShortsFlowNodeFactory(factory: ShortsFlowNode_AssistedFactory): AssistedNodeFactory<*>
}
