package io.element.android.x.di

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.DependencyGraph
import io.element.android.features.cachecleaner.impl.CacheCleanerBindings
import io.element.android.features.call.impl.di.CallBindings
import io.element.android.features.car.impl.di.CarBindings
import io.element.android.features.location.impl.di.LocationBindings
import io.element.android.features.lockscreen.impl.unlock.di.PinUnlockBindings
import io.element.android.features.rageshake.impl.di.RageshakeBindings
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.push.impl.notifications.NotificationBroadcastReceiverBindings
import io.element.android.libraries.push.impl.notifications.TestNotificationReceiverBinding
import io.element.android.libraries.pushproviders.ntfy.NtfyBootReceiverBindings
import io.element.android.libraries.pushproviders.ntfy.NtfyServiceBindings

/**
 * Metro generates this graph's implementation, so each supertype's members become accessors on the
 * application graph. Dropping an interface from this list removes its accessors. AppScope-scoped
 * bindings get one instance per graph instance, and contributions to AppScope are merged in.
 */
@DependencyGraph(scope = AppScope::class)
interface AppGraph :
    NodeFactoriesBindings,
    // Call
    CallBindings,
    // Car
    CarBindings,
    // PushProvider
    NtfyBootReceiverBindings,
    NtfyServiceBindings,
    // Lockscreen
    PinUnlockBindings,
    // Rageshake specific bindings
    RageshakeBindings,
    // Location services
    LocationBindings,
    // Notifications
    NotificationBroadcastReceiverBindings,
    // Cache cleaner
    CacheCleanerBindings,
    AppBindings,
    TestNotificationReceiverBinding {
}
