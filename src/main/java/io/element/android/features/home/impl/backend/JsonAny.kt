package io.element.android.features.home.impl.backend

import org.json.JSONObject

/** The first of [keys] that [o] holds with a non-null value, read as a string; null when none does. */
internal fun optStringAny(o: JSONObject, vararg keys: String): String? =
    keys.firstOrNull { o.has(it) && !o.isNull(it) }?.let { o.optString(it) }

/** The first of [keys] that [o] holds with a non-null value, read as an int; null when none does. */
internal fun optIntAny(o: JSONObject, vararg keys: String): Int? =
    keys.firstOrNull { o.has(it) && !o.isNull(it) }?.let { o.optInt(it) }
