package io.element.android.features.home.impl.findme

import androidx.compose.runtime.Immutable

/**
 * One "My orders" page: the signed-in member's commerce orders split by the
 * role they play — `asBuyer` for whatever they bought, `asSeller` for
 * whatever they listed — plus an opaque keyset [nextCursor] for the next
 * page (`null` while nothing older exists). Either list can be empty.
 */
@Immutable
data class FindMeOrdersPage(
    val asBuyer: List<FindMeOrder>,
    val asSeller: List<FindMeOrder>,
    /** The older page's cursor; `null` ⟺ nothing older remains. */
    val nextCursor: String?,
)
