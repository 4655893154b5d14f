package io.element.android.libraries.pushproviders.ntfy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Contains authenticated/signed full detail of the notification.
 *
 *
 * Important note: when count is != 1 the room object is meaningless,
 * and the event_id field refers to the id of the latest event present
 * in the notification. You can update the push counts and the badge
 * count of the application, but do not show a local notification related for this one.
 */
@Serializable
data class PushDataNtfyNotification(
    /**
     * The EventId of this push.
     * If this is a group, it is the last message of the group, which formerly used id.
     * If the count is 1 it's what is in Content.
     */
    @SerialName("event_id")
    val eventId: String? = null,

    /**
     * RoomId of the current push.
     */
    @SerialName("room_id")
    val roomId: String? = null,

    /**
     * Basic counts (number of unread/missed calls) to display on the sygnal gateway.
     */
    val counts: PushDataNtfyCounts? = null,

    /**
     * Available priorities are: max, high, default, low, min. Default is default.
     */
    val prio: String? = null,

    /**
     * List of devices going with this notification.
     */
    val devices: List<PushDataNtfyDevice>? = null,

)
