package io.element.android.libraries.pushproviders.ntfy

import io.element.android.libraries.androidutils.json.JsonProvider
import kotlinx.serialization.json.Json

internal val defaultJsonProvider: JsonProvider = JsonProvider {
    // Unknown keys are ignored so frames that gain fields still decode; lenient mode accepts
    // non-strict JSON.
    Json { ignoreUnknownKeys = true; isLenient = true }
}

/** Maps an event `type` to the target “wing” id of the app shell. */
fun wingForEventType(type: String?): String = when (type) {
    "tip_received" -> "wallet"
    "video_like", "video_comment" -> "shorts"
    "stream_live" -> "live"
    "follow" -> "gate"
    else -> "gate"
}
