/*
 * Keeps one topic string in a private preferences file; getTopic returns null until storeTopic
 * runs, and again after clear.
 */
package io.element.android.libraries.pushproviders.ntfy

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * Persists the Tashabook events topic in its own [SharedPreferences] file.
 */
class TashabookEventsTopicStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

    fun getTopic(): String? = prefs.getString(KEY_TOPIC, null)

    fun storeTopic(topic: String) {
        // The core-ktx edit block applies changes asynchronously by default, so a following
        // getTopic sees the new value before it reaches disk.
        prefs.edit { putString(KEY_TOPIC, topic) }
    }

    fun clear() {
        prefs.edit { remove(KEY_TOPIC) }
    }

    companion object {
        private const val PREFS_FILE = "tashabook_events_push"
        private const val KEY_TOPIC = "topic"
    }
}
