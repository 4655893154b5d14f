/*
 * Implements the assisted factory that builds a LockScreenFlowNode from a build context and a list
 * of plugins. The Impl class only forwards each create call to the node's MetroFactory. Its
 * companion wraps a single Impl in a Provider so the factory can be injected.
 */
package io.element.android.features.lockscreen.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory
import kotlin.jvm.JvmStatic

@AssistedFactory
@Origin(LockScreenFlowNode::class)
interface LockScreenFlowNode_AssistedFactory : AssistedNodeFactory<LockScreenFlowNode> {
  override fun create(buildContext: BuildContext, plugins: List<Plugin>): LockScreenFlowNode

  class Impl private constructor(
    private val delegateFactory: LockScreenFlowNode.MetroFactory
  ) : LockScreenFlowNode_AssistedFactory {
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): LockScreenFlowNode {
      // Calls the delegate as a function, so the node is built with these exact arguments.
      return delegateFactory(buildContext, plugins)
    }

    public companion object {
      @JvmStatic
      public fun create(delegateFactory: LockScreenFlowNode.MetroFactory): Provider<LockScreenFlowNode_AssistedFactory> =
          InstanceFactory(LockScreenFlowNode_AssistedFactory.Impl(delegateFactory))
    }
  }
}
