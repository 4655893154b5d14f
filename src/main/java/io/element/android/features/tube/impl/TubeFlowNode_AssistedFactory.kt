package io.element.android.features.tube.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory

@Origin(TubeFlowNode::class)
@AssistedFactory
public fun interface TubeFlowNode_AssistedFactory : AssistedNodeFactory<TubeFlowNode> {
  /**
   * buildContext and plugins come from the caller, and the other constructor arguments are
   * injected.
   */
  public override fun create(buildContext: BuildContext, plugins: List<Plugin>): TubeFlowNode

  public class Impl private constructor(
    private val delegateFactory: TubeFlowNode.MetroFactory,
  ) : TubeFlowNode_AssistedFactory {
    public override fun create(buildContext: BuildContext, plugins: List<Plugin>): TubeFlowNode =
        delegateFactory.invoke(buildContext, plugins)

    public companion object {
      // JvmStatic exposes create without the companion, and the Provider returns the same Impl
      // every time.
      @JvmStatic
      public fun create(delegateFactory: TubeFlowNode.MetroFactory):
          Provider<TubeFlowNode_AssistedFactory> =
          InstanceFactory(TubeFlowNode_AssistedFactory.Impl(delegateFactory))
    }
  }
}
