package io.element.android.features.rageshake.impl.crash

import android.content.Context
import android.content.SharedPreferences

/**
 * Tashabook: the crash-reporting preferences, backed by their own plain
 * [SharedPreferences] file. The settings hold no secrets.
 */
class TashabookCrashSettings(context: Context) {
    // Plain (unencrypted) SharedPreferences, private to this app.
    private val prefs = context.applicationContext
        .getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Whether a crash is captured into the local queue at all. Defaults on.
     */
    var isEnabled: Boolean
        get() = prefs.getBoolean(KEY_ENABLED, DEFAULT_ENABLED)
        set(value) = prefs.edit().putBoolean(KEY_ENABLED, value).apply()

    companion object {
        // The file name and key are persisted on the device; renaming either loses the stored
        // choice and falls back to DEFAULT_ENABLED.
        const val PREFS = "tashabook_crash_reports"
        const val KEY_ENABLED = "enabled"
        // SharedPreferences only falls back to this default while the key is unset
        // (fresh install / cleared data); a stored value always wins.
        const val DEFAULT_ENABLED = true
    }
}
