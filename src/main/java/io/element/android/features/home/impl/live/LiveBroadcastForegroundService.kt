/*
 * Keeps a live broadcast running as an Android foreground service with an ongoing, low-priority
 * notification. The companion's start launches it through startForegroundService, so
 * onStartCommand must call startForeground promptly. The companion's stop sends a STOP-action
 * intent, which removes the notification and ends the service.
 */
package io.element.android.features.home.impl.live

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import io.element.android.libraries.designsystem.R
import io.element.android.libraries.ui.strings.R as StringR

/**
 * Foreground service that keeps a live broadcast running, with an ongoing
 * notification. The camera and microphone service types are applied on
 * API 29+. Stopped through the STOP action sent by [Companion.stop].
 */
class LiveBroadcastForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // A STOP intent ends the service without posting anything, and START_NOT_STICKY keeps the
        // system from recreating it.
        if (intent?.action == ACTION_STOP) {
            stopForegroundCompat()
            stopSelf()
            return START_NOT_STICKY
        }
        // On API 26+ the channel must exist before the notification is posted.
        ensureChannel()
        val notification: Notification = buildNotification()
        // From API 29 the foreground service type is passed explicitly, declaring camera and
        // microphone use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                NOTIFICATION_ID,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE,
            )
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        // Not sticky: a service recreated after a kill would post "on air" with no broadcast running.
        return START_NOT_STICKY
    }

    private fun buildNotification(): Notification =
        NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(StringR.string.screen_live_title))
            .setContentText(getString(StringR.string.screen_live_notification_text))
            .setSmallIcon(R.drawable.ic_wing_live)
            .setOngoing(true)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()

    private fun ensureChannel() {
        // Notification channels exist only from API 26, so older versions need none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = getSystemService(NOTIFICATION_SERVICE) as? NotificationManager ?: return
        // The channel is created only once, and an existing channel is left unchanged.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                getString(StringR.string.screen_live_title),
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                description = getString(StringR.string.screen_live_notification_channel_description)
                setShowBadge(false)
            }
            manager.createNotificationChannel(channel)
        }
    }

    private fun stopForegroundCompat() {
        stopForeground(STOP_FOREGROUND_REMOVE)
    }

    companion object {
        private const val CHANNEL_ID = "tashabook_live_broadcast"
        private const val NOTIFICATION_ID = 19542
        private const val ACTION_STOP = "io.element.android.features.home.impl.live.STOP"

        fun start(context: Context) {
            val intent = Intent(context, LiveBroadcastForegroundService::class.java)
            ContextCompat.startForegroundService(context, intent)
        }

        fun stop(context: Context) {
            // Any exception from startService, such as a refused background start, is swallowed so
            // calling stop does not throw.
            runCatching {
                context.startService(
                    Intent(context, LiveBroadcastForegroundService::class.java)
                        .setAction(ACTION_STOP),
                )
            }
        }
    }
}
