package io.element.android.features.home.impl.vpn

import android.content.Context
import android.content.SharedPreferences

/**
 * Stores two things: which exit is selected, and the WireGuard config returned for each region.
 */
class VpnWingStore(context: Context) {
    /**
     * Application context, so no Activity is held; every instance reads and writes the same prefs
     * file.
     */
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * The exit region selected by the user.
     */
    var selectedExit: String
        get() = prefs.getString(KEY_SELECTED_EXIT, DEFAULT_EXIT) ?: DEFAULT_EXIT
        set(value) = prefs.edit().putString(KEY_SELECTED_EXIT, value).apply()

    /** The stored WireGuard config for [region], or `null` if we never provisioned one. */
    fun configFor(region: String): String? = prefs.getString(KEY_CONFIG_PREFIX + region, null)

    /** Caches the WireGuard config returned for [region]. */
    fun saveConfig(region: String, config: String) = prefs.edit().putString(KEY_CONFIG_PREFIX + region, config).apply()

    /** Forgets the cached config for [region]. */
    fun clearConfig(region: String) = prefs.edit().remove(KEY_CONFIG_PREFIX + region).apply()

    /**
     * These names are stored on disk, so renaming one orphans the saved selection or configs.
     * Writes use apply() and reach disk asynchronously.
     */
    private companion object {
        const val PREFS = "hisn_vpn_wing"
        const val KEY_SELECTED_EXIT = "selected_exit"
        // Each region gets its own key, e.g. region es is stored under config_es.
        const val KEY_CONFIG_PREFIX = "config_"

        // Exit used until the user picks one.
        const val DEFAULT_EXIT = "es"
    }
}
