package io.element.android.features.car.impl.contacts

import kotlinx.coroutines.flow.Flow

/**
 * contacts() may emit many lists over time; search() returns one list per call.
 */
interface CarContactsDataSource {
    /** Flow of the known contacts. */
    fun contacts(): Flow<List<CarContact>>

    /** Searches contacts matching [query]. */
    suspend fun search(query: String): List<CarContact>
}
