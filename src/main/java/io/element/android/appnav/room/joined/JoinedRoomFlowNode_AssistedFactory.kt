/*
 * Supplies JoinedRoomFlowNode instances through the generic AssistedNodeFactory contract. create
 * takes a BuildContext and the plugin list, and Impl hands both, in the same order, to a
 * JoinedRoomFlowNode.MetroFactory. The companion create wraps one Impl in a Provider for the
 * dependency graph.
 */
package io.element.android.appnav.room.joined

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(value = JoinedRoomFlowNode::class)
public fun interface JoinedRoomFlowNode_AssistedFactory : AssistedNodeFactory<JoinedRoomFlowNode> {
  public override fun create(buildContext: BuildContext, plugins: List<Plugin>): JoinedRoomFlowNode

  /**
   * The constructor is private, so the companion create is the only way to get an Impl.
   */
  public class Impl private constructor(private val delegateFactory: JoinedRoomFlowNode.MetroFactory) :
      JoinedRoomFlowNode_AssistedFactory {
    public override fun create(buildContext: BuildContext, plugins: List<Plugin>): JoinedRoomFlowNode =
        delegateFactory(buildContext,plugins)

    public companion object {
      @JvmStatic
      public fun create(delegateFactory: JoinedRoomFlowNode.MetroFactory): Provider<JoinedRoomFlowNode_AssistedFactory> =
          InstanceFactory(JoinedRoomFlowNode_AssistedFactory.Impl(delegateFactory))
    }
  }
}
