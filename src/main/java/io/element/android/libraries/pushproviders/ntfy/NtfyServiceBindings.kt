/*
 * Contributes member injection for NtfyConnectionService to the app-scoped Metro dependency graph.
 */
package io.element.android.libraries.pushproviders.ntfy

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesTo

@ContributesTo(AppScope::class)
interface NtfyServiceBindings {
    fun inject(service: NtfyConnectionService)
}
