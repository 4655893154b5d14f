/*
 * Registers and unregisters a Matrix pusher through one fixed distributor, keying each session's
 * state by its push client secret. registerWith gets or creates a registration for that secret,
 * registers its push key with the homeserver at the gateway URL, and starts the connection service
 * only on success. unregister and onSessionDeleted drop the stored registration and refresh the
 * connection service, while getPushConfig reads the stored push key back.
 */
package io.element.android.libraries.pushproviders.ntfy

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.ContributesIntoSet
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.pushproviders.api.Config
import io.element.android.libraries.pushproviders.api.Distributor
import io.element.android.libraries.pushproviders.api.PushProvider
import io.element.android.libraries.pushproviders.api.PusherSubscriber
import io.element.android.libraries.pushstore.api.clientsecret.PushClientSecret
import timber.log.Timber

@ContributesIntoSet(AppScope::class)
@Inject
class NtfyPushProvider(
    private val ntfyStore: NtfyStore,
    private val ntfyTopicProvider: NtfyTopicProvider,
    private val pusherSubscriber: PusherSubscriber,
    private val pushClientSecret: PushClientSecret,
    private val ntfyConnectionServiceManager: NtfyConnectionServiceManager,
) : PushProvider {
    companion object {
        private val ntfyDistributor = Distributor(
            value = "ntfy",
            name = "ntfy (push-server.example)",
        )

        /**
         * Declared with a getter, so NtfyConfig.gatewayUrl() is called on every use rather than
         * once.
         */
        private val PUSH_GATEWAY_URL get() = NtfyConfig.gatewayUrl()
    }

    override val name = "ntfy"
    override val supportMultipleDistributors = false
    override val index = 2
    override val distributors = listOf(ntfyDistributor)

    override suspend fun registerWith(matrixClient: MatrixClient, distributor: Distributor): Result<Unit> {
        val clientSecret = pushClientSecret.getSecretForUser(matrixClient.sessionId)
        val registration = ntfyTopicProvider.getOrCreateRegistration(clientSecret)

        Timber.tag(loggerTag.value).d("Registering ntfy pusher, topic minted")

        // The same gateway URL must be passed here and in unregister, so the homeserver matches
        // the pusher being removed.
        val result = pusherSubscriber.registerPusher(matrixClient, registration.pushKey, PUSH_GATEWAY_URL)

        // A failed result is returned unchanged and the connection service is not started.
        if (result.isSuccess) {
            ntfyConnectionServiceManager.ensureRunning()
        }

        return result
    }

    /**
     * With a single distributor, the session is ignored and the answer is always the same.
     */
    override suspend fun getCurrentDistributorValue(sessionId: String): String {
        return ntfyDistributor.value
    }

    override suspend fun getCurrentDistributor(sessionId: String): Distributor {
        return ntfyDistributor
    }

    override fun canRotateToken(): Boolean = false

    override suspend fun unregister(matrixClient: MatrixClient): Result<Unit> {
        val clientSecret = pushClientSecret.getSecretForUser(matrixClient.sessionId)
        val pushKey = ntfyStore.getPushKey(clientSecret)

        // A missing push key counts as success, so the local cleanup below still runs.
        val result = if (pushKey == null) {
            Timber.tag(loggerTag.value).w("Unable to unregister ntfy pusher, no pushkey known.")
            Result.success(Unit)
        } else {
            pusherSubscriber.unregisterPusher(matrixClient, pushKey, PUSH_GATEWAY_URL)
        }

        // On failure the stored registration is kept, so a later unregister can retry with the
        // same push key.
        if (result.isSuccess) {
            ntfyStore.removeRegistration(clientSecret)
            ntfyConnectionServiceManager.refresh()
        }

        return result
    }

    /**
     * No homeserver call is made here; the local registration is dropped and the service refreshed
     * unconditionally.
     */
    override suspend fun onSessionDeleted(sessionId: String) {
        val clientSecret = pushClientSecret.getSecretForUser(sessionId)
        ntfyStore.removeRegistration(clientSecret)
        ntfyConnectionServiceManager.refresh()
    }

    override suspend fun getPushConfig(sessionId: String): Config? {
        val clientSecret = pushClientSecret.getSecretForUser(sessionId)
        // Returns null when no push key is stored for this session's secret.
        val pushKey = ntfyStore.getPushKey(clientSecret) ?: return null
        return Config(
            gatewayUrl = PUSH_GATEWAY_URL,
            pushKey = pushKey,
        )
    }
}
