/*
 * Contributes to the app scope an entry point that fills the boot receiver's fields.
 */
package io.element.android.libraries.pushproviders.ntfy

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesTo

@ContributesTo(AppScope::class)
interface NtfyBootReceiverBindings {
    fun inject(receiver: NtfyBootReceiver)
}
