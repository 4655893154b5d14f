/*
 * Contributes a provider to the session scope so that code there can get a TubeService, which is
 * built by HisnTube.default from the application context.
 */
package io.element.android.features.tube.impl.di

import android.content.Context
import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.Provides
import io.element.android.features.tube.impl.HisnTube
import io.element.android.features.tube.impl.TubeService
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.di.annotations.ApplicationContext

@BindingContainer
@ContributesTo(SessionScope::class)
interface TubeBindings {
    companion object {
        /**
         * Takes the application context rather than a screen's context, so the built service is
         * not tied to any single activity.
         */
        @Provides
        fun provideTubeService(
            @ApplicationContext context: Context,
        ): TubeService = HisnTube.default(context)
    }
}
