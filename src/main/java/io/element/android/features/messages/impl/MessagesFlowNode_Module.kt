/*
 * Contributes a binding in RoomScope that puts the MessagesFlowNode factory into a map of
 * AssistedNodeFactory values keyed by node class. This lets code that holds only a node class find
 * the matching factory.
 */
package io.element.android.features.messages.impl

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.RoomScope

/**
 * Metro contribution of `MessagesFlowNode`'s node factory.
 */
@ContributesTo(RoomScope::class)
@BindingContainer
@Origin(MessagesFlowNode::class)
interface MessagesFlowNode_Module {
    @Binds
    @IntoMap
    @NodeKey(MessagesFlowNode::class)
    fun bindMessagesFlowNodeFactory(factory: MessagesFlowNode_AssistedFactory): AssistedNodeFactory<*>
}
