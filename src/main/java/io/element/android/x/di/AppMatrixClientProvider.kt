/*
 * Binds the client provider and the session store to the one MatrixClient held by
 * MessengerApplication. Both read that client through the application context on each call rather
 * than holding it. The store reports exactly one session, and the provider answers only for that
 * session's id.
 */
package io.element.android.x.di

import android.content.Context
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.sessionstorage.api.SessionStore
import io.element.android.x.MessengerApplication
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/** The application holds the one signed-in session's client. */
@ContributesBinding(AppScope::class)
@Inject
class AppMatrixClientProvider(@ApplicationContext private val context: Context) : MatrixClientProvider {
    private val client get() = context.appClient()

    override suspend fun getOrRestore(sessionId: SessionId): Result<MatrixClient> = client.let {
        // Compares the client's session id string with the requested id's value. Any other id
        // yields a failed Result carrying IllegalStateException instead of a throw.
        if (it.sessionId == sessionId.value) Result.success(it) else Result.failure(IllegalStateException("No session $sessionId"))
    }
}

/** The one signed-in session is the application's client. */
@ContributesBinding(AppScope::class)
@Inject
class AppSessionStore(@ApplicationContext private val context: Context) : SessionStore {
    /**
     * flowOf emits this one-element list once and completes, so the flow never reports a change.
     */
    override fun sessionsFlow(): Flow<List<String>> = flowOf(listOf(context.appClient().sessionId))
}

private fun Context.appClient() = (applicationContext as MessengerApplication).matrixClient
