/*
 * Wraps a StartChatEntryPoint callback as a plain function of room id or alias and user ids,
 * forwarding each call unchanged.
 */
package io.element.android.features.startchat.impl

import io.element.android.features.startchat.api.StartChatEntryPoint
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias

/**
 * Holds only the callback, so it can be passed wherever that function type is expected.
 */
internal class NavigatorRoomCreatedReference(
    private val receiver: StartChatEntryPoint.Callback
) : (RoomIdOrAlias, List<String>) -> Unit {
    override fun invoke(roomIdOrAlias: RoomIdOrAlias, userIds: List<String>) {
        receiver.onRoomCreated(roomIdOrAlias, userIds)
    }
}
