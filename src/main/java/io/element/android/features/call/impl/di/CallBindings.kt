package io.element.android.features.call.impl.di

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesTo

/** Member injection of the call components the platform creates; their inject members join with them. */
@ContributesTo(AppScope::class)
interface CallBindings
