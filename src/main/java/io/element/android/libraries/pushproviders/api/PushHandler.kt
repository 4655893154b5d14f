package io.element.android.libraries.pushproviders.api

/** Takes the pushes every provider receives. */
interface PushHandler {
    /** Returns whether the push led to work that goes on after this call. */
    suspend fun handle(pushData: PushData, providerInfo: String): Boolean
    suspend fun handleInvalid(providerInfo: String, data: String)
}

/** One push: the event it tells of and the client secret that names the session. */
data class PushData(
    val eventId: String,
    val roomId: String,
    val unread: Int?,
    val clientSecret: String,
)
