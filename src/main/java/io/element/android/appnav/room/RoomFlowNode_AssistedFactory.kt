/*
 * Supplies RoomFlowNode instances to code that only knows the AssistedNodeFactory contract.
 * Callers pass a BuildContext and plugins to create, and Impl forwards both unchanged to a
 * RoomFlowNode.MetroFactory. The dependency graph obtains the one Impl through the Provider that
 * the companion create returns.
 */
package io.element.android.appnav.room

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(value = RoomFlowNode::class)
public fun interface RoomFlowNode_AssistedFactory : AssistedNodeFactory<RoomFlowNode> {
  public override fun create(buildContext: BuildContext, plugins: List<Plugin>): RoomFlowNode

  /**
   * The constructor is private, so an Impl can only be made through the companion create below.
   */
  public class Impl private constructor(private val delegateFactory: RoomFlowNode.MetroFactory) :
      RoomFlowNode_AssistedFactory {
    public override fun create(buildContext: BuildContext, plugins: List<Plugin>): RoomFlowNode =
        delegateFactory(buildContext,plugins)

    public companion object {
      @JvmStatic
      public fun create(delegateFactory: RoomFlowNode.MetroFactory): Provider<RoomFlowNode_AssistedFactory> =
          InstanceFactory(RoomFlowNode_AssistedFactory.Impl(delegateFactory))
    }
  }
}
