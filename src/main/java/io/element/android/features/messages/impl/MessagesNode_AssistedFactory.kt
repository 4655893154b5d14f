/*
 * Declares the assisted factory that builds MessagesNode from a caller-supplied build context and
 * plugin list. As a fun interface, it can be implemented by a single lambda.
 */
package io.element.android.features.messages.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory

/**
 * Assisted factory creating [MessagesNode] instances, delegating to [MessagesNode.MetroFactory].
 */
@AssistedFactory
@Origin(MessagesNode::class)
fun interface MessagesNode_AssistedFactory :
    AssistedNodeFactory<MessagesNode> {
    /**
     * The caller supplies both arguments at creation time, while the dependency graph supplies
     * nothing here.
     */
    override fun create(
        buildContext: BuildContext,
        plugins: List<Plugin>,
    ): MessagesNode
}
