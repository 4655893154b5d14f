/*
 * Supplies the session graph's ShortsService, which HisnShorts.default builds from the application
 * context instead of a screen-bound context.
 */
package io.element.android.features.home.impl.di

import android.content.Context

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.Provides

import io.element.android.features.home.impl.shorts.HisnShorts
import io.element.android.features.home.impl.shorts.ShortsService
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.di.annotations.ApplicationContext

@ContributesTo(SessionScope::class)
@BindingContainer
object ShortsModule {
    /**
     * There is no scope annotation here, so the graph calls HisnShorts.default each time a
     * ShortsService is injected.
     */
    @Provides
    fun providesShortsService(@ApplicationContext context: Context): ShortsService = HisnShorts.default(context)
}
