package io.element.android.x.di

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesTo
import io.element.android.features.home.api.HomeEntryPoint
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.pushproviders.api.PushProvider

/** What the app's own start reads from the app graph. */
@ContributesTo(AppScope::class)
interface AppBindings {
    fun homeEntryPoint(): HomeEntryPoint
    fun buildMeta(): BuildMeta
    fun pushProviders(): Set<PushProvider>
}
