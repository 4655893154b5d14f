package io.element.android.features.home.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory
import kotlin.jvm.JvmStatic

@AssistedFactory
@Origin(HomeFlowNode::class)
public fun interface HomeFlowNode_AssistedFactory : AssistedNodeFactory<HomeFlowNode> {
    /**
     * Callers supply only the build context and plugins. Everything else the node needs comes from
     * delegateFactory.
     */
    public override fun create(buildContext: BuildContext, plugins: List<Plugin>): HomeFlowNode

    /**
     * The constructor is private, so an Impl is only obtained through the companion create.
     */
    public class Impl private constructor(
        private val delegateFactory: HomeFlowNode.MetroFactory,
    ) : HomeFlowNode_AssistedFactory {
        public override fun create(buildContext: BuildContext, plugins: List<Plugin>): HomeFlowNode = delegateFactory(
            buildContext = buildContext,
            plugins = plugins,
        )

        public companion object {
            @JvmStatic
            public fun create(delegateFactory: HomeFlowNode.MetroFactory): Provider<HomeFlowNode_AssistedFactory> = InstanceFactory(Impl(delegateFactory))
        }
    }
}
