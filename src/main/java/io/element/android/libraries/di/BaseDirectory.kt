/*
 * A qualifier that tells the base directory binding apart from others.
 */
package io.element.android.libraries.di

import dev.zacsweers.metro.Qualifier

@Qualifier
annotation class BaseDirectory
