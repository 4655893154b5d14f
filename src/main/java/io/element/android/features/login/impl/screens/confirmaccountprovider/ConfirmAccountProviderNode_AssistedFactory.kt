/*
 * Supplies ConfirmAccountProviderNode instances to callers that only have a BuildContext and a
 * plugin list. Impl forwards each create call unchanged to the node's MetroFactory. The companion
 * wraps a single Impl in an InstanceFactory, so the graph receives a Provider that hands back that
 * same Impl on every request.
 */
package io.element.android.features.login.impl.screens.confirmaccountprovider

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory
import kotlin.jvm.JvmStatic

@AssistedFactory
@Origin(ConfirmAccountProviderNode::class)
public fun interface ConfirmAccountProviderNode_AssistedFactory : AssistedNodeFactory<ConfirmAccountProviderNode> {
    public override fun create(
        buildContext: BuildContext,
        plugins: List<Plugin>,
    ): ConfirmAccountProviderNode

    /**
     * The private constructor means an Impl can only be built through the companion create. The
     * delegate is assigned once in init and never replaced.
     */
    public class Impl private constructor(
        delegateFactory: ConfirmAccountProviderNode.MetroFactory,
    ) : ConfirmAccountProviderNode_AssistedFactory {
        public override fun create(
            buildContext: BuildContext,
            plugins: List<Plugin>,
        ): ConfirmAccountProviderNode = this.delegateFactory.invoke(buildContext, plugins)

        private val delegateFactory: ConfirmAccountProviderNode.MetroFactory

        init {
            this.delegateFactory = delegateFactory
        }

        public companion object {
            @JvmStatic
            public fun create(
                delegateFactory: ConfirmAccountProviderNode.MetroFactory,
            ): Provider<ConfirmAccountProviderNode_AssistedFactory> =
                InstanceFactory<ConfirmAccountProviderNode_AssistedFactory>(Impl(delegateFactory = delegateFactory))
        }
    }
}
