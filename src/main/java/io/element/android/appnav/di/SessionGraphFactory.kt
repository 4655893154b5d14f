package io.element.android.appnav.di

import io.element.android.libraries.matrix.api.MatrixClient

/** Makes the session graph of a signed-in client. */
interface SessionGraphFactory {
    fun create(client: MatrixClient): Any
}
