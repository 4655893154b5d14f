package io.element.android.features.home.impl.findme

/**
 * A stay request as a party sees it: the offer snapshot ([offerType]/[dates]/[units]/[message]),
 * its [status] (null when unknown) and the [counterpart].
 */
data class FindMeStayRequest(
    val id: String,
    val offerType: String?,
    val dates: String?,
    val units: Int?,
    val message: String?,
    val status: String?,
    val counterpart: FindMeUserCard?,
    val createdAt: Long?,
) {
    /** True while the request still awaits an answer. */
    fun isPending(): Boolean = status == "pending"
}
