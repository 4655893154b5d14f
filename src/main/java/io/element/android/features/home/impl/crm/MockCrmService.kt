/*
 * Serves fixed in-memory CRM data after short suspensions, granting coordinator access and
 * returning four opportunities and four people. Each list method rebuilds its full list on every
 * call and cuts the requested page from it. No state is kept between calls, so the calls may come
 * in any order.
 */
package io.element.android.features.home.impl.crm

import kotlinx.coroutines.delay

/**
 * Local preview implementation used when the real backend is disabled — a coordinator
 * with a little fixture pipeline + people. [opportunities] and [people] honour
 * [limit]/[offset], so paging is exercisable.
 */
class MockCrmService : CrmService {
    override suspend fun access(): CrmAccess {
        // The wait is a cancellable suspension, so a cancelled caller gets a CancellationException
        // instead of a result.
        delay(200)
        // Access is always granted with the coordinator role.
        return CrmAccess(access = true, role = "coordinator")
    }

    override suspend fun opportunities(limit: Int, offset: Int): List<CrmOpportunity> {
        delay(300)
        // The fixtures vary their null fields: one has no close date and another has no company.
        val all = listOf(
            CrmOpportunity(
                id = "opp-alula-residency",
                name = "AlUla heritage residency — sponsors",
                stage = "Negotiation",
                amount = 120_000.0,
                currency = "SAR",
                closeDate = 1_790_496_000_000L,
                company = "AlUla Heritage Trust",
                person = "Layla Haddad",
            ),
            CrmOpportunity(
                id = "opp-shrqtube-partnership",
                name = "Shrqtube content partnership",
                stage = "Discovery",
                amount = 45_000.0,
                currency = "USD",
                closeDate = 1_791_366_000_000L,
                company = "Sharq Studios",
                person = "Omar Bakr",
            ),
            CrmOpportunity(
                id = "opp-learning-pilot",
                name = "i-Learning school pilot — Riyadh",
                stage = "Proposal",
                amount = 60_000.0,
                currency = "SAR",
                closeDate = null,
                company = "تعاونية النخيل",
                person = "مريم الأنصاري",
            ),
            CrmOpportunity(
                id = "opp-amman-hub",
                name = "Majlis Amman coworking hub",
                stage = "Closed Won",
                amount = 18_000.0,
                currency = "USD",
                closeDate = 1_787_500_800_000L,
                company = null,
                person = "Yusuf Rahman",
            ),
        )
        // Paging is done by drop then take. Offset 2 with limit 50 gives the last two items, and
        // offset 4 or more gives an empty list. A negative offset or limit makes drop or take
        // throw IllegalArgumentException.
        return all.drop(offset).take(limit)
    }

    override suspend fun people(limit: Int, offset: Int): List<CrmPerson> {
        delay(300)
        val all = listOf(
            CrmPerson(id = "person-layla", name = "Layla Haddad", email = "layla@alula-heritage.example", company = "AlUla Heritage Trust"),
            CrmPerson(id = "person-omar", name = "Omar Bakr", email = null, company = "Sharq Studios"),
            CrmPerson(id = "person-mariam", name = "مريم الأنصاري", email = "mariam@nakhl-coop.example", company = "تعاونية النخيل"),
            CrmPerson(id = "person-yusuf", name = "Yusuf Rahman", email = "yusuf@rahman.example", company = null),
        )
        // Paging works the same as for opportunities: offset 1 with limit 2 returns the second and
        // third people.
        return all.drop(offset).take(limit)
    }
}
