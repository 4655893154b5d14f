package io.element.android.features.home.impl.majlis

/**
 * A filter over the proposal list.
 *
 * - [ALL] maps to no status filter.
 * - [VOTING] and [OPEN] map to `status` values.
 *
 * `OPEN` covers proposals under discussion (`DISCUSSION`).
 */
enum class MajlisProposalFilter(val statusParam: String?) {
    /**
     * A null statusParam means the proposal request sends no status filter.
     */
    ALL(null),
    VOTING("VOTING"),
    OPEN("DISCUSSION"),
}
