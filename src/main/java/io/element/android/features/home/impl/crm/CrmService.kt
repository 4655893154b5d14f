package io.element.android.features.home.impl.crm

import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import org.json.JSONException

/**
 * The read-only CRM backend: the caller's CRM access and what they can see.
 *
 * Reads are paginated: [opportunities] and [people] take a [limit] / [offset] window.
 */
interface CrmService {
    /** The signed-in user's CRM access level. */
    @Throws(HisnAuthRequiredException::class, JSONException::class)
    suspend fun access(): CrmAccess

    /**
     * One page of pipeline opportunities.
     *
     * @param limit page size.
     * @param offset rows to skip.
     */
    @Throws(HisnAuthRequiredException::class)
    suspend fun opportunities(limit: Int = DEFAULT_PAGE_SIZE, offset: Int = 0): List<CrmOpportunity>

    /**
     * One page of people.
     *
     * @param limit page size.
     * @param offset rows to skip.
     */
    @Throws(HisnAuthRequiredException::class)
    suspend fun people(limit: Int = DEFAULT_PAGE_SIZE, offset: Int = 0): List<CrmPerson>

    /**
     * Overrides can't declare their own defaults, so every implementation receives
     * DEFAULT_PAGE_SIZE and offset 0 unless the caller passes values. Changing this constant
     * changes every unsized page request.
     */
    companion object {
        /** Default page size. */
        const val DEFAULT_PAGE_SIZE = 50
    }
}
