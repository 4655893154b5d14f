package io.element.android.features.home.impl.findme

/**
 * A draft stay request for the host [hostId]. [units] is the requested count.
 */
data class FindMeStayDraft(
    val hostId: String,
    val offerType: String,
    val startDate: String,
    val endDate: String,
    val units: Int,
    val message: String,
) {
    /** The stay's `dates` value: "<start>/<end>". */
    val datesRange: String get() = "$startDate/$endDate"
}
