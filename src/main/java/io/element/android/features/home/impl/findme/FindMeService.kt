package io.element.android.features.home.impl.findme

import io.element.android.features.home.impl.backend.HisnAuthRequiredException

/**
 * Port for reading Find-Me map data.
 */
interface FindMeService {
    /**
     * Fetch points of interest for the map.
     *
     * @param bbox optional viewport bounding box to scope the request to the
     *   visible map area.
     * @param limit maximum POIs to return.
     * @return the points of interest visible in the requested area.
     * @throws HisnAuthRequiredException when the request needs a signed-in user.
     */
    @Throws(HisnAuthRequiredException::class)
    suspend fun getPois(
        bbox: FindMeBBox? = null,
        limit: Int = DEFAULT_LIMIT,
    ): List<FindMePoi>

    companion object {
        // Used when callers omit limit, so getPois() with no arguments asks for at most 100 POIs,
        // and with bbox null the request is not scoped to the viewport.
        const val DEFAULT_LIMIT = 100
    }
}
