/*
 * Handles a push by checking that its client secret maps to a known user, then posting a
 * high-importance notification for its room that opens the app when tapped. The secret is the one
 * DefaultPusherSubscriber sent when it registered the pusher. A push whose secret maps to no user
 * is logged and dropped before any notification work.
 */
package io.element.android.libraries.push.impl.push

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.pushproviders.api.PushData
import io.element.android.libraries.pushproviders.api.PushHandler
import io.element.android.libraries.pushstore.api.clientsecret.PushClientSecret
import timber.log.Timber

/** Shows one notification per room for each push whose client secret names a session of this device. */
@ContributesBinding(AppScope::class)
@Inject
class DefaultPushHandler(
    @ApplicationContext private val context: Context,
    private val pushClientSecret: PushClientSecret,
) : PushHandler {
    /**
     * Both paths return false, since the notification is posted within this call and nothing keeps
     * running after it.
     */
    override suspend fun handle(pushData: PushData, providerInfo: String): Boolean {
        if (pushClientSecret.getUserIdFromSecret(pushData.clientSecret) == null) {
            Timber.w("Push from $providerInfo for an unknown session")
            return false
        }
        val manager = NotificationManagerCompat.from(context)
        // Creating a channel that already exists does not reset the importance the user set, so it
        // is harmless to call this on every push.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_HIGH).setName("Messages").build(),
        )
        // This is null when the package has no launcher activity, and the notification is then
        // built with no tap action.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // The notification id is the room id's hash, so a new push for the same room replaces that
        // room's earlier notification. A null unread count shows as 0, and auto-cancel removes the
        // notification when it is tapped.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle("New message")
            .setContentText(pushData.roomId)
            .setNumber(pushData.unread ?: 0)
            .setAutoCancel(true)
            .apply { launch?.let { setContentIntent(PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE)) } }
            .build()
        // Notifications are optional: without the permission the push is dropped.
        runCatching { manager.notify(pushData.roomId.hashCode(), notification) }
        return false
    }

    /**
     * Malformed pushes are only logged, naming the provider but not the raw data.
     */
    override suspend fun handleInvalid(providerInfo: String, data: String) {
        Timber.w("Invalid push from $providerInfo")
    }

    private companion object {
        /**
         * The channel and every notification use this id.
         */
        const val CHANNEL_ID = "messages"
    }
}
