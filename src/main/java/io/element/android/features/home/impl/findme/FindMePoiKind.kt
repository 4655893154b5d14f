/*
 * The four kinds that a FindMePoi map pin's kind field can hold.
 */
package io.element.android.features.home.impl.findme

enum class FindMePoiKind {
    HUB,
    EVENT,
    MEMBER,
    OTHER,
}
