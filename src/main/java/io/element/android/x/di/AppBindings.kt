package io.element.android.x.di

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesTo
import io.element.android.features.home.api.HomeEntryPoint

/** What the app's own start reads from the app graph; buildMeta() joins with BuildMeta and its enterprise service. */
@ContributesTo(AppScope::class)
interface AppBindings {
    fun homeEntryPoint(): HomeEntryPoint
}
