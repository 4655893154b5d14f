/*
 * Pairs an ntfy topic with the push key URL built for it.
 */
package io.element.android.libraries.pushproviders.ntfy

data class NtfyRegistration(
    val topic: String,
    val pushKey: String,
)
