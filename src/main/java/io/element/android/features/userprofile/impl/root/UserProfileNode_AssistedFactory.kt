/*
 * Builds UserProfileNode instances by combining the caller's build context and plugins with the
 * graph-supplied UserProfileNode.MetroFactory. Impl.create wraps a single Impl in a Provider.
 * Every create call on it forwards both arguments as they are to the delegate's invoke and returns
 * that node.
 */
package io.element.android.features.userprofile.impl.root

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(
    value = UserProfileNode::class,
)
fun interface UserProfileNode_AssistedFactory : AssistedNodeFactory<UserProfileNode> {
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): UserProfileNode

    /**
     * Construction is private, so the companion create is the only way to get an Impl, and its
     * InstanceFactory returns the same instance on each get.
     */
    class Impl private constructor(
        private val delegateFactory: UserProfileNode.MetroFactory,
    ) : UserProfileNode_AssistedFactory {
        override fun create(buildContext: BuildContext, plugins: List<Plugin>): UserProfileNode =
            delegateFactory.invoke(buildContext, plugins)

        companion object {
            @JvmStatic
            public fun create(delegateFactory: UserProfileNode.MetroFactory): Provider<UserProfileNode_AssistedFactory> =
                InstanceFactory(Impl(delegateFactory))
        }
    }
}
