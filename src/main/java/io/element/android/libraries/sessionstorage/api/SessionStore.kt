package io.element.android.libraries.sessionstorage.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The signed-in sessions, by their user ids; the first is the current one. */
interface SessionStore {
    fun sessionsFlow(): Flow<List<String>>
}

/** The current session's id, or null when no one is signed in. */
fun SessionStore.sessionIdFlow(): Flow<String?> = sessionsFlow().map { it.firstOrNull() }
