package io.element.android.libraries.pushproviders.ntfy

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import io.element.android.libraries.androidutils.json.JsonProvider
import java.util.concurrent.CancellationException
import timber.log.Timber

/**
 * Renders Tashabook social-activity push frames as local **Android**
 * notifications.
 *
 * Expected frame shape:
 *
 * ```
 * {"v":1,"type":"tip_received","title":"...","body":"...","href":"#/..."}
 * ```
 *
 * Anatomy:
 *  - Parse tolerantly — an unknown `type` still renders. A malformed frame
 *    or one with an unexpected `v` returns `false`.
 *  - Notification id is fixed per type, so a repeated frame **replaces**
 *    rather than stacks.
 *  - Tap opens the shell and deep-links the matching “wing” by intent extra.
 *  - Requires `POST_NOTIFICATIONS` (API 33+). If not granted, `notify` throws
 *    and the push is dropped with a warning — notifications are optional.
 */
class TashabookEventNotificationRenderer(
    private val context: Context,
    private val json: JsonProvider = defaultJsonProvider,
) {
    /**
     * Parses the Tashabook push frame and renders a notification.
     * Returns `false` for a malformed frame or when the app has no launch intent.
     */
    fun render(rawMessage: String): Boolean {
        // Any decode failure, such as invalid JSON or a mistyped field, becomes null; cancellation
        // is rethrown so it isn't swallowed here.
        val payload = try {
            json.invoke().decodeFromString(TashabookPushPayload.serializer(), rawMessage)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
        // A missing v defaults to 0, so frames without a version are rejected as well.
        if (payload == null || payload.v != 1) {
            Timber.tag(TAG).w("Ignoring malformed Tashabook push frame")
            return false
        }

        // A missing or blank title falls back to DEFAULT_TITLE; a missing body renders as empty
        // text.
        val title = payload.title?.takeIf { it.isNotBlank() } ?: DEFAULT_TITLE
        val body = payload.body.orEmpty()
        val wingId = wingForEventType(payload.type)

        // On API 26+ a notification needs an existing channel; re-creating one is harmless, so
        // this runs on every push.
        ensureChannel()

        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (launchIntent == null) {
            Timber.tag(TAG).w("No launch intent for own package; dropping Tashabook push")
            return false
        }
        launchIntent.putExtra("io.element.android.x.EXTRA_TASHABOOK_WING", wingId)

        // Extras don't make PendingIntents distinct, so the request code differs per wing; with
        // one shared code, FLAG_UPDATE_CURRENT would overwrite the wing extra.
        val pendingIntent = PendingIntent.getActivity(
            context,
            wingId.hashCode(),
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_ntfy_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

        // A null type gives id 21000; the Int sum wraps on overflow, so any hashCode yields a
        // usable id.
        val notificationId = NOTIFICATION_ID_BASE + (payload.type?.hashCode() ?: 0)

        val result = try {
            NotificationManagerCompat.from(context).notify(notificationId, notification)
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        result.onSuccess {
            Timber.tag(TAG).d("Rendered Tashabook push of type %s", payload.type)
        }.onFailure {
            Timber.tag(TAG).w("Notification permission missing; dropped Tashabook push")
        }

        // Reached even when notify failed, because notifications are optional.
        return true
    }

    private fun ensureChannel() {
        val channel = NotificationChannelCompat.Builder(
            CHANNEL_ID,
            NotificationManagerCompat.IMPORTANCE_DEFAULT,
        )
            .setName("Tashabook activity")
            .setDescription("Likes, comments, tips, live streams and followers")
            .build()
        NotificationManagerCompat.from(context).createNotificationChannelsCompat(listOf(channel))
    }

    companion object {
        private const val TAG = "TashabookPush"
        private const val CHANNEL_ID = "tashabook_events"
        private const val DEFAULT_TITLE = "Tashabook"

        /** Fixed per type so repeats replace. */
        private const val NOTIFICATION_ID_BASE = 21000
    }
}
