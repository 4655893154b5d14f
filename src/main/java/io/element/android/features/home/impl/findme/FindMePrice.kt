/*
 * A price made of its type and a smiles count that may be null.
 */
package io.element.android.features.home.impl.findme

import androidx.compose.runtime.Immutable

@Immutable
data class FindMePrice(
    val type: FindMePriceType,
    val smiles: Int?,
)
