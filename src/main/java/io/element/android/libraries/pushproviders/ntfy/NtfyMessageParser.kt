package io.element.android.libraries.pushproviders.ntfy

import dev.zacsweers.metro.Inject
import io.element.android.libraries.androidutils.json.JsonProvider
import io.element.android.libraries.pushproviders.api.PushData

/** Reads ntfy's WebSocket frames and the Matrix push-gateway payload they carry; null when one doesn't parse. */
@Inject
class NtfyMessageParser(private val json: JsonProvider) {
    internal fun parseEnvelope(text: String): NtfyEnvelope? =
        runCatching { json().decodeFromString(NtfyEnvelope.serializer(), text) }.getOrNull()

    fun parseNotification(payload: String): PushDataNtfyNotification? =
        runCatching { json().decodeFromString(PushDataNtfy.serializer(), payload).notification }.getOrNull()
}

/** Null without an event id or a room id, which every push the app shows needs. */
fun PushDataNtfyNotification.toPushData(clientSecret: String): PushData? {
    return PushData(
        eventId = eventId ?: return null,
        roomId = roomId ?: return null,
        unread = counts?.unread,
        clientSecret = clientSecret,
    )
}
