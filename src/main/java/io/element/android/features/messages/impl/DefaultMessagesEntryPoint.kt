/*
 * Maps the public entry point's initial target onto the messages flow's own navigation target.
 */
package io.element.android.features.messages.impl

import io.element.android.features.messages.api.MessagesEntryPoint

fun MessagesEntryPoint.InitialTarget.toNavTarget(): MessagesFlowNode.NavTarget = when (this) {
    is MessagesEntryPoint.InitialTarget.Messages -> MessagesFlowNode.NavTarget.Messages(focusedEventId)
    MessagesEntryPoint.InitialTarget.PinnedMessages -> MessagesFlowNode.NavTarget.PinnedMessagesList
}
