/*
 * Adds the car feature's bindings to the app-scoped dependency graph: an injection entry point for
 * the car app service and two app-wide singletons. The session id provider turns the session
 * store's id flow into UserId values. The audio router is built from the application context and
 * its audio system service. SingleIn makes each provider run at most once per app scope, so every
 * consumer shares one instance.
 */
package io.element.android.features.car.impl.di

import android.content.Context
import android.media.AudioManager
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.Provides
import dev.zacsweers.metro.SingleIn
import io.element.android.features.car.impl.SessionIdProvider
import io.element.android.features.car.impl.TashabookCarAppService
import io.element.android.features.car.impl.audio.CarAudioRouter
import io.element.android.features.car.impl.audio.DefaultCarAudioRouter
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.sessionstorage.api.SessionStore
import io.element.android.libraries.sessionstorage.api.sessionIdFlow
import kotlinx.coroutines.flow.map

@ContributesTo(
    scope = AppScope::class
)
public interface CarBindings {
    /**
     * Fills the dependencies of a service instance that already exists, rather than constructing
     * one.
     */
    public fun inject(service: TashabookCarAppService)

    public companion object {
        @SingleIn(scope = AppScope::class)
        @Provides
        public fun provideSessionIdProvider(sessionStore: SessionStore): SessionIdProvider =
            SessionIdProvider {
                // Maps the stored session id string to a UserId, keeping null when no session exists.
                sessionStore.sessionIdFlow().map { id -> id?.let { UserId(it) } }
            }

        @SingleIn(scope = AppScope::class)
        @Provides
        public fun provideCarAudioRouter(@ApplicationContext context: Context): CarAudioRouter {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // Only the application context is passed, so this long-lived singleton holds no
            // shorter-lived context.
            return DefaultCarAudioRouter(context, audioManager)
        }
    }
}
