package io.element.android.features.tube.impl

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.internal.CallableMetadata
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope

@ContributesTo(SessionScope::class)
@BindingContainer
@Origin(TubeFlowNode::class)
public interface TubeFlowNode_Module {
  /**
   * Puts the factory into the map keyed by node class, so TubeFlowNode can be built by looking up
   * its class.
   */
  @Binds
  @IntoMap
  @NodeKey(TubeFlowNode::class)
  public fun bindTubeFlowNodeFactory(factory: TubeFlowNode_AssistedFactory): AssistedNodeFactory<*>

  @Deprecated("This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
  public abstract class BindsMirror private constructor() {
    @CallableMetadata(
      propertyName = "",
      callableName = "bindTubeFlowNodeFactory",
      startOffset = 598,
      endOffset = 688,
    )
    // Carries the same annotations as bindTubeFlowNodeFactory, and the name suffix keeps it
    // distinct from that method.
    @IntoMap
    @NodeKey(TubeFlowNode::class)
    @Binds
    public abstract fun bindTubeFlowNodeFactory3974724666_intomap(factory: TubeFlowNode_AssistedFactory):
        AssistedNodeFactory<*>
  }
}
