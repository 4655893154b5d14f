package io.element.android.features.home.impl.findme

/** A map viewport: the latitude and longitude bounds of the visible area. */
data class FindMeBBox(val minLat: Double, val minLon: Double, val maxLat: Double, val maxLon: Double) {
    fun contains(lat: Double, lon: Double): Boolean = lat in minLat..maxLat && lon in minLon..maxLon

    /** `minLon,minLat,maxLon,maxLat`: west, south, east, north. */
    fun asQueryParameter(): String = "$minLon,$minLat,$maxLon,$maxLat"
}
