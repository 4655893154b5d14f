package io.element.android.libraries.matrix.api.pusher

/** The session's HTTP pushers on the homeserver: where it sends this device's pushes. */
interface PushersService {
    suspend fun setHttpPusher(pushKey: String, gatewayUrl: String, clientSecret: String): Result<Unit>
    suspend fun unsetHttpPusher(pushKey: String, gatewayUrl: String): Result<Unit>
}
