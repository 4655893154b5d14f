/*
 * Builds UserProfileFlowNode instances by joining the build context and plugin list, which the
 * caller supplies at creation time, with UserProfileFlowNode.MetroFactory, which the dependency
 * graph supplies. The graph gets a Provider through Impl.create. Each later create call on that
 * Impl passes both arguments unchanged to the delegate and returns its result.
 */
package io.element.android.features.userprofile.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(
    value = UserProfileFlowNode::class,
)
fun interface UserProfileFlowNode_AssistedFactory : AssistedNodeFactory<UserProfileFlowNode> {
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): UserProfileFlowNode

    /**
     * The private constructor means instances come only from the companion create. That method
     * wraps one Impl in an InstanceFactory, so the Provider hands out that same object on every
     * get.
     */
    class Impl private constructor(
        private val delegateFactory: UserProfileFlowNode.MetroFactory,
    ) : UserProfileFlowNode_AssistedFactory {
        override fun create(buildContext: BuildContext, plugins: List<Plugin>): UserProfileFlowNode =
            delegateFactory.invoke(buildContext, plugins)

        companion object {
            @JvmStatic
            public fun create(delegateFactory: UserProfileFlowNode.MetroFactory): Provider<UserProfileFlowNode_AssistedFactory> =
                InstanceFactory(Impl(delegateFactory))
        }
    }
}
