/*
 * Contributes a binding in RoomScope that puts the MessagesNode factory into the map of
 * AssistedNodeFactory values, keyed by the MessagesNode class. This lets a lookup by node class
 * find it.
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
 * Metro contribution of `MessagesNode`'s node factory.
 */
@ContributesTo(RoomScope::class)
@BindingContainer
@Origin(MessagesNode::class)
interface MessagesNode_Module {
    @Binds
    @IntoMap
    @NodeKey(MessagesNode::class)
    fun bindMessagesNodeFactory(factory: MessagesNode_AssistedFactory): AssistedNodeFactory<*>
}
