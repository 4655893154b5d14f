/*
 * Registers and removes the session's HTTP pusher through the client's pushers service, returning
 * its Result unchanged.
 */
package io.element.android.libraries.push.impl.pushgateway

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.pushproviders.api.PusherSubscriber
import io.element.android.libraries.pushstore.api.clientsecret.PushClientSecret

/** Registers the session's pusher on its homeserver, with the session's client secret in its data. */
@ContributesBinding(AppScope::class)
@Inject
class DefaultPusherSubscriber(private val pushClientSecret: PushClientSecret) : PusherSubscriber {
    /**
     * The secret sent here is the one DefaultPushHandler later maps back to a user through
     * getUserIdFromSecret.
     */
    override suspend fun registerPusher(matrixClient: MatrixClient, pushKey: String, gateway: String): Result<Unit> =
        matrixClient.pushersService().setHttpPusher(pushKey, gateway, pushClientSecret.getSecretForUser(matrixClient.sessionId))

    /**
     * Removal sends no secret; the pusher is named only by push key and gateway.
     */
    override suspend fun unregisterPusher(matrixClient: MatrixClient, pushKey: String, gateway: String): Result<Unit> =
        matrixClient.pushersService().unsetHttpPusher(pushKey, gateway)
}
