/*
 * Declares a single-method assisted factory that builds a ReportRoomNode, with the BuildContext
 * and plugins passed in at call time.
 */
package io.element.android.features.reportroom.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory

/**
 * Factory for ReportRoomNode.
 */
@AssistedFactory
@Origin(ReportRoomNode::class)
fun interface ReportRoomNode_AssistedFactory : AssistedNodeFactory<ReportRoomNode> {
    /**
     * Narrows the supertype's return type to ReportRoomNode.
     */
    override fun create(buildContext: BuildContext, plugins: List<Plugin>): ReportRoomNode
}
