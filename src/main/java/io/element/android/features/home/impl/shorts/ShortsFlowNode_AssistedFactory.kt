package io.element.android.features.home.impl.shorts

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory
import kotlin.jvm.JvmStatic

/**
 * Lets the node be built from a BuildContext and plugins supplied at call time rather than from
 * the graph.
 */
@AssistedFactory
@Origin(ShortsFlowNode::class)
public fun interface ShortsFlowNode_AssistedFactory : AssistedNodeFactory<ShortsFlowNode> {
  public override fun create(buildContext: BuildContext, plugins: List<Plugin>): ShortsFlowNode

  public class Impl private constructor(
    private val delegateFactory: ShortsFlowNode.MetroFactory,
  ) : ShortsFlowNode_AssistedFactory {
    /**
     * Passes both arguments unchanged to ShortsFlowNode.MetroFactory.
     */
    public override fun create(buildContext: BuildContext, plugins: List<Plugin>): ShortsFlowNode =
        delegateFactory.invoke(buildContext, plugins)

    public companion object {
      @JvmStatic
      public fun create(delegateFactory: ShortsFlowNode.MetroFactory): Provider<ShortsFlowNode_AssistedFactory> =
          InstanceFactory(Impl(delegateFactory))
    }
  }
}
