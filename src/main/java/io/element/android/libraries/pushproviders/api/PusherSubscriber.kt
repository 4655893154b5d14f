/*
 * Registers or removes a session's pusher on its homeserver, for a push key and a gateway.
 */
package io.element.android.libraries.pushproviders.api

import io.element.android.libraries.matrix.api.MatrixClient

interface PusherSubscriber {
    suspend fun registerPusher(matrixClient: MatrixClient, pushKey: String, gateway: String): Result<Unit>
    suspend fun unregisterPusher(matrixClient: MatrixClient, pushKey: String, gateway: String): Result<Unit>
}
