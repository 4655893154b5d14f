/*
 * Registers the flow node's assisted factory in the session scope's node factory map.
 * DefaultLockScreenEntryPoint looks up that map to create the node.
 */
package io.element.android.features.lockscreen.impl

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope

@BindingContainer
@ContributesTo(SessionScope::class)
@Origin(LockScreenFlowNode::class)
public interface LockScreenFlowNode_Module {
  /**
   * The NodeKey sets the map key to LockScreenFlowNode::class, the same key
   * DefaultLockScreenEntryPoint uses for its lookup.
   */
  @Binds
  @IntoMap
  @NodeKey(LockScreenFlowNode::class)
  fun `bindLockScreenFlowNodeFactory`(factory: LockScreenFlowNode_AssistedFactory): AssistedNodeFactory<*>
}
