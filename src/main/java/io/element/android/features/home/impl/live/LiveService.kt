package io.element.android.features.home.impl.live

import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import io.element.android.features.home.impl.backend.HisnLiveException
import org.json.JSONException

/**
 * Calls to the live backend.
 */
interface LiveService {

    /** Lists the live sessions. */
    @Throws(HisnAuthRequiredException::class)
    suspend fun listSessions(): List<LiveSession>

    /**
     * Gets what LiveKit needs to join [sessionId] in the given [role].
     */
    @Throws(HisnAuthRequiredException::class, HisnLiveException::class, JSONException::class)
    suspend fun joinToken(sessionId: String, role: LiveRole): LiveJoinInfo

    /** Starts a new broadcast. */
    @Throws(HisnAuthRequiredException::class, HisnLiveException::class, JSONException::class)
    suspend fun startBroadcast(title: String, description: String?): LiveBroadcastStart

    /**
     * Gets a fresh host token for the caller's own session.
     */
    @Throws(HisnAuthRequiredException::class, HisnLiveException::class)
    suspend fun refreshHostToken(sessionId: String): LiveJoinInfo

    /**
     * Ends the broadcast of [sessionId].
     */
    @Throws(HisnAuthRequiredException::class)
    suspend fun endBroadcast(sessionId: String)

    /** Marks [sessionId] as live. */
    @Throws(HisnAuthRequiredException::class)
    suspend fun goLive(sessionId: String)
}
