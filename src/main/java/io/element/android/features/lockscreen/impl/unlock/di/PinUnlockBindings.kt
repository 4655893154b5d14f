package io.element.android.features.lockscreen.impl.unlock.di

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesTo

/** Member injection of the PIN unlock activity; its inject member joins with it. */
@ContributesTo(AppScope::class)
interface PinUnlockBindings
