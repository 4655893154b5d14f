package io.element.android.features.location.impl.di

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesTo

/** Member injection of the live location service; its inject member joins with it. */
@ContributesTo(AppScope::class)
interface LocationBindings
