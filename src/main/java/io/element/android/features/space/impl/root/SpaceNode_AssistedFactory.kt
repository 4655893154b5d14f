/*
 * Exposes SpaceNode construction through AssistedNodeFactory, so callers pass a BuildContext and
 * plugins and get a node back. Impl forwards each create call unchanged to SpaceNode.MetroFactory.
 * The companion wraps a single Impl in an InstanceFactory, so the returned Provider hands out that
 * same object every time.
 */
package io.element.android.features.space.impl.root

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(SpaceNode::class)
interface SpaceNode_AssistedFactory : AssistedNodeFactory<SpaceNode> {
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): SpaceNode

    /**
     * The private constructor leaves the companion create as the only way to build an Impl.
     */
    class Impl private constructor(
        private val delegateFactory: SpaceNode.MetroFactory,
    ) : SpaceNode_AssistedFactory {
        override fun create(buildContext: BuildContext, plugins: List<Plugin>): SpaceNode =
            delegateFactory.invoke(buildContext, plugins)

        companion object {
            @JvmStatic
            fun create(delegateFactory: SpaceNode.MetroFactory): Provider<SpaceNode_AssistedFactory> =
                InstanceFactory(Impl(delegateFactory)) as Provider<SpaceNode_AssistedFactory>
        }
    }
}
