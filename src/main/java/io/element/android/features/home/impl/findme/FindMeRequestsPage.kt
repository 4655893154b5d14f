package io.element.android.features.home.impl.findme

import androidx.compose.runtime.Immutable

/**
 * One stay-request page: the viewer's requests split by role
 * (host / guest) with an opaque keyset [nextCursor] for the next page
 * (`null` while nothing older exists). Either list can be empty.
 */
@Immutable
data class FindMeRequestsPage(
    val asHost: List<FindMeStayRequest>,
    val asGuest: List<FindMeStayRequest>,
    /** The older page's cursor; `null` ⟺ nothing older remains. */
    val nextCursor: String?,
)
