package io.element.android.features.home.impl.crm

/**
 * What the CRM menu pivots on.
 */
sealed interface CrmState {
    /** Still resolving. */
    data object Loading : CrmState

    /** The CRM isn't available yet. */
    data object ComingOnline : CrmState

    /** No signed-in backend session. */
    data object SignedOut : CrmState

    /** Signed in, but the console is for coordinators only. */
    data object CoordinatorsOnly : CrmState

    /** The console's data. [refreshing] when a refresh is in flight. */
    data class Loaded(
        val role: String?,
        val opportunities: List<CrmOpportunity>,
        val people: List<CrmPerson>,
        val refreshing: Boolean = false,
    ) : CrmState

    /** Couldn't resolve the CRM status. */
    data class Failed(val message: String) : CrmState
}
