package io.element.android.features.rageshake.impl.di

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesTo

/** Crash reporting bindings; preferencesCrashDataStore() joins with its store. */
@ContributesTo(AppScope::class)
interface RageshakeBindings
