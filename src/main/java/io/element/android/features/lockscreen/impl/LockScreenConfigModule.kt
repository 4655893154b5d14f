/*
 * Supplies the LockScreenConfig binding for the app scope. Most values are fixed literals; the
 * forbidden PIN codes and the grace period come from the app config.
 */
package io.element.android.features.lockscreen.impl

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.Provides
import io.element.android.appconfig.LockScreenConfig as AppConfigLockScreenConfig

@BindingContainer
@ContributesTo(AppScope::class)
object LockScreenConfigModule {
    @Provides
    fun providesLockScreenConfig(): LockScreenConfig {
        // The arguments are positional, so their order must match the LockScreenConfig constructor
        // exactly.
        return LockScreenConfig(
            false,
            AppConfigLockScreenConfig.FORBIDDEN_PIN_CODES,
            4,
            3,
            AppConfigLockScreenConfig.GRACE_PERIOD,
            true,
            true,
        )
    }
}
