package io.element.android.features.home.impl.shorts

import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.internal.CallableMetadata
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope
import kotlin.DeprecationLevel

/**
 * Contributed to SessionScope, so the factory is bound in session graphs.
 */
@ContributesTo(SessionScope::class)
@BindingContainer
@Origin(ShortsFlowNode::class)
public interface ShortsFlowNode_Module {
  /**
   * Puts the assisted factory into the AssistedNodeFactory map under the ShortsFlowNode key. The
   * body throws, so it must never be called directly.
   */
  @Binds
  @IntoMap
  @NodeKey(ShortsFlowNode::class)
  public fun bindShortsFlowNodeFactory(factory: ShortsFlowNode_AssistedFactory): AssistedNodeFactory<*> =
      error("Never called")

  @Deprecated(
    message = "This synthesized declaration should not be used directly",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from source use. It mirrors bindShortsFlowNodeFactory with the same map key, and its
   * body also throws.
   */
  public abstract class BindsMirror private constructor() {
    @Binds
    @IntoMap
    @CallableMetadata(
      callableName = "bindShortsFlowNodeFactory",
      propertyName = "",
      startOffset = 611,
      endOffset = 705,
    )
    @NodeKey(ShortsFlowNode::class)
    public fun bindShortsFlowNodeFactory1193028355_intomap(factory: ShortsFlowNode_AssistedFactory): AssistedNodeFactory<*> =
        error("Never called")
  }
}
