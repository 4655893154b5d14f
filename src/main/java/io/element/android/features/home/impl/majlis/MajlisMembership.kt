package io.element.android.features.home.impl.majlis

/**
 * Governance membership state for the signed-in resident in one Hub:
 *
 *  - [ACTIVE] — member
 *  - [PENDING] — request filed, awaiting approval
 *  - [NONE] — not a member, no pending request
 *  - [UNKNOWN] — the status couldn't be determined
 */
enum class MajlisMembership {
    ACTIVE,
    PENDING,
    NONE,
    /**
     * Distinct from NONE: an undetermined status does not mean the resident isn't a member.
     */
    UNKNOWN,
}
