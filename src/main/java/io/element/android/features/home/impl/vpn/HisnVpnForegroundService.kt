package io.element.android.features.home.impl.vpn

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import io.element.android.libraries.ui.strings.R

/** Keeps the app in the foreground, with an ongoing notification, while the tunnel is up. */
class HisnVpnForegroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, getString(R.string.screen_vpn_title), NotificationManager.IMPORTANCE_LOW)
            channel.description = getString(R.string.screen_vpn_notification_channel_description)
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_lock_lock)
            .setContentTitle(getString(R.string.screen_vpn_title))
            .setContentText(getString(R.string.screen_vpn_notification_text))
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        return START_STICKY
    }

    companion object {
        private const val CHANNEL_ID = "hisn_vpn"
        private const val NOTIFICATION_ID = 0x7654

        fun start(context: Context) = ContextCompat.startForegroundService(context, Intent(context, HisnVpnForegroundService::class.java))

        fun stop(context: Context) {
            context.stopService(Intent(context, HisnVpnForegroundService::class.java))
        }
    }
}
