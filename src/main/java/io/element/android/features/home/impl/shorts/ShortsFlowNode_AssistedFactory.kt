/*
 * Metro assisted factory that builds a ShortsFlowNode from an Appyx BuildContext and plugin list;
 * being a fun interface, a single lambda can implement create.
 */
package io.element.android.features.home.impl.shorts

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory

@AssistedFactory
@Origin(ShortsFlowNode::class)
public fun interface ShortsFlowNode_AssistedFactory : AssistedNodeFactory<ShortsFlowNode> {
  public override fun create(buildContext: BuildContext, plugins: List<Plugin>): ShortsFlowNode
}
