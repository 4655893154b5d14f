/*
 * Exposes the app-scoped crash data store on the application graph, so code that holds only the
 * graph can fetch it.
 */
package io.element.android.features.rageshake.impl.di

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesTo
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore

/** Crash reporting bindings. */
@ContributesTo(AppScope::class)
interface RageshakeBindings {
    fun preferencesCrashDataStore(): PreferencesCrashDataStore
}
