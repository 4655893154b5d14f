package io.element.android.libraries.pushproviders.api

import io.element.android.libraries.matrix.api.MatrixClient

/** A way for the homeserver to reach this device; each one registers a pusher for a session. */
interface PushProvider {
    val name: String
    val supportMultipleDistributors: Boolean
    val index: Int
    val distributors: List<Distributor>

    suspend fun registerWith(matrixClient: MatrixClient, distributor: Distributor): Result<Unit>
    suspend fun getCurrentDistributorValue(sessionId: String): String
    suspend fun getCurrentDistributor(sessionId: String): Distributor
    fun canRotateToken(): Boolean
    suspend fun unregister(matrixClient: MatrixClient): Result<Unit>
    suspend fun onSessionDeleted(sessionId: String)
    suspend fun getPushConfig(sessionId: String): Config?
}

data class Distributor(val value: String, val name: String)

/** Where the homeserver sends this session's pushes. */
data class Config(val gatewayUrl: String, val pushKey: String)
