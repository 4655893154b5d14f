package io.element.android.libraries.push.impl.notifications

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesTo

/** Member injection of the test notification receiver; its inject member joins with it. */
@ContributesTo(AppScope::class)
interface TestNotificationReceiverBinding
