/*
 * The four price types that a FindMePrice's type field can hold.
 */
package io.element.android.features.home.impl.findme

enum class FindMePriceType {
    FREE,
    SMILES,
    EXCHANGE,
    OTHER,
}
