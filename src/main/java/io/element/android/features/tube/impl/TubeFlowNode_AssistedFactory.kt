/*
 * Assisted factory that builds a TubeFlowNode from the two runtime arguments while the injection
 * graph provides the rest.
 */
package io.element.android.features.tube.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory

@Origin(TubeFlowNode::class)
@AssistedFactory
public fun interface TubeFlowNode_AssistedFactory : AssistedNodeFactory<TubeFlowNode> {
  public override fun create(buildContext: BuildContext, plugins: List<Plugin>): TubeFlowNode
}
