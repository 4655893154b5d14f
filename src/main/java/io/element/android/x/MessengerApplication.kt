package io.element.android.x

import android.app.Application
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.matrix.api.MatrixClient
import io.element.android.libraries.matrix.impl.StandInMatrixClient
import io.element.android.x.di.AppGraph

class MessengerApplication : Application(), DependencyInjectionGraphOwner {
    // Lazy: the App Startup initializers read it from their provider, before onCreate.
    override val graph: AppGraph by lazy { AppGraph.create(this) }

    /** The signed-in session's client. */
    val matrixClient: MatrixClient by lazy { StandInMatrixClient() }
}
