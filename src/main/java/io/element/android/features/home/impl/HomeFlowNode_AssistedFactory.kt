/*
 * Declares the factory that builds a HomeFlowNode from a build context and plugin list, typed as
 * AssistedNodeFactory so it can be stored with other node factories.
 */
package io.element.android.features.home.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(HomeFlowNode::class)
public fun interface HomeFlowNode_AssistedFactory : AssistedNodeFactory<HomeFlowNode> {
    public override fun create(buildContext: BuildContext, plugins: List<Plugin>): HomeFlowNode
}
