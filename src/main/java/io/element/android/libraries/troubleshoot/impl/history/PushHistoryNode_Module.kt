/*
 * Adds PushHistoryNode_AssistedFactory to the SessionScope graph as a map entry keyed by
 * PushHistoryNode's class, so code holding a map of AssistedNodeFactory values can find this
 * node's factory. The bind functions only declare the binding, and their bodies throw if invoked.
 */
package io.element.android.libraries.troubleshoot.impl.history

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.internal.CallableMetadata
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope
import kotlin.DeprecationLevel

@BindingContainer
@ContributesTo(
    scope = SessionScope::class,
)
@Origin(
    value = PushHistoryNode::class,
)
public interface PushHistoryNode_Module {
  @Deprecated(
      message = "This synthesized declaration should not be used directly",
      level = DeprecationLevel.HIDDEN,
  )
  /**
   * The same binding is repeated here with callable metadata, and the private constructor blocks
   * instances.
   */
  public abstract class BindsMirror private constructor() {
    @CallableMetadata(
        callableName = "bindPushHistoryNodeFactory",
        startOffset = 624,
        endOffset = 720,
        propertyName = "",
    )
    @Binds
    @NodeKey(PushHistoryNode::class)
    @IntoMap
    public fun bindPushHistoryNodeFactory4098158110_intomap(factory: PushHistoryNode_AssistedFactory): AssistedNodeFactory<*> =
        error("Never called")
  }

  /**
   * Widening the type to AssistedNodeFactory<*> lets factories for different node types share one
   * map value type.
   */
  @Binds
  @NodeKey(PushHistoryNode::class)
  @IntoMap
  public fun bindPushHistoryNodeFactory(factory: PushHistoryNode_AssistedFactory): AssistedNodeFactory<*> =
      error("Never called")
}
