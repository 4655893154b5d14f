package io.element.android.features.car.impl

import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.coroutines.flow.Flow

/** Provides the currently-active Matrix session ID. */
fun interface SessionIdProvider {
    fun current(): Flow<UserId?>
}
