/*
 * Builds LoginWithClassicNode by passing the build context and plugins to
 * LoginWithClassicNode.MetroFactory. The companion wraps one Impl in a provider that returns that
 * same instance on every request.
 */
package io.element.android.features.login.impl.screens.classic.loginwithclassic

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory
import kotlin.jvm.JvmStatic

@AssistedFactory
@Origin(value = LoginWithClassicNode::class)
interface LoginWithClassicNode_AssistedFactory : AssistedNodeFactory<LoginWithClassicNode> {
  override fun create(buildContext: BuildContext, plugins: List<Plugin>): LoginWithClassicNode

  class Impl private constructor(private val delegateFactory: LoginWithClassicNode.MetroFactory) : LoginWithClassicNode_AssistedFactory {
    /**
     * Both arguments go through unchanged, so all construction work happens in the delegate
     * factory.
     */
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): LoginWithClassicNode = delegateFactory.invoke(buildContext, plugins)

    companion object {
      // JvmStatic exposes create directly on Impl, without going through the companion instance.
      @JvmStatic
      fun create(delegateFactory: LoginWithClassicNode.MetroFactory): Provider<LoginWithClassicNode_AssistedFactory> =
          InstanceFactory(Impl(delegateFactory))
    }
  }
}
