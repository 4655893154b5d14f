/*
 * Checks, during notification troubleshooting, whether the configured ntfy server answers its
 * health endpoint, and applies only when ntfy is the current push provider. run marks the test
 * started, then launches the request on the IO dispatcher in the caller's scope, so it returns
 * before the result arrives. The outcome is published later through the delegate's state flow,
 * which reset clears.
 */
package io.element.android.libraries.pushproviders.ntfy.troubleshoot

import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.ContributesIntoSet
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.pushproviders.ntfy.NtfyApiFactory
import io.element.android.libraries.pushproviders.ntfy.NtfyConfig
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTest
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestDelegate
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTestState
import io.element.android.libraries.troubleshoot.api.test.TestFilterData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

/**
 * Verifies that the configured ntfy server (NtfyConfig) is reachable by querying its
 * health endpoint. Surfaces a success state when the server reports healthy.
 */
@ContributesIntoSet(SessionScope::class)
@Inject
class NtfyConnectionTest(
    private val ntfyApiFactory: NtfyApiFactory,
    private val coroutineDispatchers: CoroutineDispatchers,
) : NotificationTroubleshootTest {
    override val order = 460

    private val delegate = NotificationTroubleshootTestDelegate(
        "Sovereign push (ntfy)",
        "Ensure the Exampleco push server is reachable.",
        false,
        fakeDelay = 300L,
    )

    override val state: StateFlow<NotificationTroubleshootTestState> = delegate.state

    /**
     * The provider name must match exactly, so any other name, even one that differs only in case,
     * skips this test.
     */
    override fun isRelevant(data: TestFilterData): Boolean = data.currentPushProviderName == "ntfy"

    override suspend fun run(coroutineScope: CoroutineScope) {
        // The started state is set before launching, so observers see the test as running while
        // the request is still pending.
        delegate.start()
        coroutineScope.launch(coroutineDispatchers.io) {
            try {
                // Retrofit needs a base URL that ends in a slash; with it, the relative v1/health
                // path resolves beneath the configured path instead of replacing its last segment.
                val api = ntfyApiFactory.create(NtfyConfig.baseUrl() + "/")
                val response = api.health()
                // A reply that leaves out the healthy field decodes as false and is reported as
                // unhealthy.
                if (response.healthy) {
                    delegate.updateState(
                        status = NotificationTroubleshootTestState.Status.Success,
                        description = "${NtfyConfig.baseUrl()} is healthy.",
                    )
                } else {
                    delegate.updateState(
                        status = NotificationTroubleshootTestState.Status.Failure(),
                        description = "${NtfyConfig.baseUrl()} reported unhealthy.",
                    )
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the scope stops the coroutine instead of being
                // recorded as a failed connection.
                throw e
            } catch (t: Throwable) {
                // Any other error, whether from the network or from decoding, becomes a failure
                // whose description includes the exception's localized message.
                delegate.updateState(
                    status = NotificationTroubleshootTestState.Status.Failure(),
                    description = "Failed to reach ${NtfyConfig.baseUrl()}: ${t.localizedMessage}",
                )
            }
        }
    }

    override suspend fun reset() {
        delegate.reset()
    }
}
