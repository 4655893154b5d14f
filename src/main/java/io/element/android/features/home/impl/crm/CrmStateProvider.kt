/*
 * Supplies Compose preview states for the CRM menu: one of each CrmState variant, with Loaded
 * shown twice, idle and refreshing. The two Loaded entries share the same sample lists, which come
 * from the two helper functions below.
 */
package io.element.android.features.home.impl.crm

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

open class CrmStateProvider : PreviewParameterProvider<CrmState> {
    /**
     * This is a getter, not a stored property, so each read builds a new sequence of seven states
     * and new sample lists.
     */
    override val values: Sequence<CrmState>
        get() = sequenceOf(
            CrmState.Loading,
            CrmState.Loaded(role = "coordinator", opportunities = sampleOpportunities(), people = samplePeople()),
            CrmState.Loaded(role = "coordinator", opportunities = sampleOpportunities(), people = samplePeople(), refreshing = true),
            CrmState.CoordinatorsOnly,
            CrmState.ComingOnline,
            CrmState.SignedOut,
            CrmState.Failed("The CRM console couldn't load just now."),
        )

    /**
     * The second opportunity has a null amount, currency and close date, and right-to-left company
     * and person names, so previews cover both filled and missing values.
     */
    internal fun sampleOpportunities() = listOf(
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
            id = "opp-learning-pilot",
            name = "i-Learning school pilot — Riyadh",
            stage = "Proposal",
            amount = null,
            currency = null,
            closeDate = null,
            company = "تعاونية النخيل",
            person = "مريم الأنصاري",
        ),
    )

    /**
     * One sample person has an email and the other has none.
     */
    internal fun samplePeople() = listOf(
        CrmPerson(id = "person-layla", name = "Layla Haddad", email = "layla@alula-heritage.example", company = "AlUla Heritage Trust"),
        CrmPerson(id = "person-omar", name = "Omar Bakr", email = null, company = "Sharq Studios"),
    )
}
