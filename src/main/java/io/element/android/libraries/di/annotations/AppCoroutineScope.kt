/*
 * A qualifier that marks the application-wide coroutine scope binding.
 */
package io.element.android.libraries.di.annotations

import dev.zacsweers.metro.Qualifier

@Qualifier
annotation class AppCoroutineScope
