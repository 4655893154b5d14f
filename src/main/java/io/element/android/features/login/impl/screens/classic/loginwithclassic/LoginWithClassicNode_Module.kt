/*
 * Adds the LoginWithClassicNode assisted factory to the app-scope map of node factories, keyed by
 * the node class, so a lookup by node type finds it.
 */
package io.element.android.features.login.impl.screens.classic.loginwithclassic

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey

@BindingContainer
@ContributesTo(scope = AppScope::class)
@Origin(value = LoginWithClassicNode::class)
interface LoginWithClassicNode_Module {
  /**
   * With Binds, the graph aliases the parameter itself, so this body only satisfies the interface
   * and is not run.
   */
  @Suppress(names = ["UNUSED_PARAMETER"])
  @Binds
  @IntoMap
  @NodeKey(LoginWithClassicNode::class)
  fun bindLoginWithClassicNodeFactory(factory: LoginWithClassicNode_AssistedFactory): AssistedNodeFactory<*> = error("Never called")
}
