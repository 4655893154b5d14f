/*
 * Declares the assisted factory that builds MessagesFlowNode from a caller-supplied build context
 * and plugin list. As a fun interface, it can be implemented by a single lambda.
 */
package io.element.android.features.messages.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory

/**
 * Assisted factory creating [MessagesFlowNode] instances, delegating to [MessagesFlowNode.MetroFactory].
 */
@AssistedFactory
@Origin(MessagesFlowNode::class)
fun interface MessagesFlowNode_AssistedFactory :
    AssistedNodeFactory<MessagesFlowNode> {
    /**
     * Both arguments come from the caller at creation time rather than from the dependency graph.
     */
    override fun create(
        buildContext: BuildContext,
        plugins: List<Plugin>,
    ): MessagesFlowNode
}
