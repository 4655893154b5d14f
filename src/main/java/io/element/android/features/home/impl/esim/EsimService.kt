package io.element.android.features.home.impl.esim

/**
 * Supplies a user's available data lines
 * (see [io.element.android.features.home.impl.backend.RealEsimService] and [MockEsimService]).
 */
interface EsimService {
    /** The profiles the current user can activate. */
    suspend fun getProfiles(): List<EsimProfile>
}
