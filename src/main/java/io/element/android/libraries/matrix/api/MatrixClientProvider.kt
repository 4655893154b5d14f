package io.element.android.libraries.matrix.api

import io.element.android.libraries.matrix.api.core.SessionId

/** Hands out the client of a signed-in session, restoring it if needed. */
interface MatrixClientProvider {
    suspend fun getOrRestore(sessionId: SessionId): Result<MatrixClient>
}
