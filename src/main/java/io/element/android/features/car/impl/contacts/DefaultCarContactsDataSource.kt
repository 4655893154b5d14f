/*
 * Builds a sorted list of CarContact entries from the direct-message rooms of whichever session
 * SessionIdProvider reports. contacts() follows the session id, restores a MatrixClient for it and
 * loads the list once per id. search() takes the first list that contacts() emits and filters it.
 */
package io.element.android.features.car.impl.contacts

import io.element.android.features.car.impl.SessionIdProvider
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.room.BaseRoom
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

/**
 * Provides Matrix 1:1 DM rooms the [SessionIdProvider]-resolved session currently has joined.
 */
class DefaultCarContactsDataSource(
    private val matrixClientProvider: MatrixClientProvider,
    private val sessionIdProvider: SessionIdProvider,
) : CarContactsDataSource {

    /**
     * transformLatest cancels a load still running when the session id changes. A null id or a
     * failed restore yields an empty list. Each client's list is emitted once, so it only
     * refreshes on a new session id.
     */
    override fun contacts(): Flow<List<CarContact>> = sessionIdProvider.current()
        .transformLatest { sessionId ->
            val flow = sessionId
                ?.let { matrixClientProvider.getOrRestore(it).getOrNull() }
                ?.let { client -> flow { emit(loadContacts(client)) } }
                ?: flowOf(emptyList())
            emitAll(flow)
        }

    private suspend fun loadContacts(client: MatrixClient): List<CarContact> {
        // A failed joinedRoomIds call is treated as no rooms, not as an error.
        val joinedRoomIds = client.joinedRoomIds().getOrDefault(emptySet())
        return joinedRoomIds.mapNotNull { roomId ->
            client.getRoom(roomId)
                ?.let { toCarContact(it) }
        }.sortedBy { it.displayName.lowercase() }
    }

    override suspend fun search(query: String): List<CarContact> {
        val lower = query.lowercase()
        // Matching ignores case on display name or user id, so an empty query keeps every contact,
        // capped at MAX_RESULTS.
        return contacts().first().filter { contact ->
            contact.displayName.lowercase().contains(lower) ||
                contact.userId.value.lowercase().contains(lower)
        }.take(MAX_RESULTS)
    }

    /**
     * Non-DM rooms and DMs without a resolvable member are dropped, and a missing display name
     * falls back to the user id.
     */
    private suspend fun toCarContact(room: BaseRoom): CarContact? = when {
        !room.isDm() -> null
        else -> room.getDirectRoomMember()?.let {
            CarContact(
                userId = it.userId,
                displayName = it.displayName ?: it.userId.value,
                avatarUrl = it.avatarUrl,
                roomId = room.roomId,
            )
        }
    }

    companion object {
        /** Bounds the number of search results. */
        const val MAX_RESULTS = 20
    }
}
