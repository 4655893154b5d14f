package io.element.android.features.home.impl.backend

import android.content.Context

/**
 * The mailbox passwords kept on the device, one per address: the app password minted by the
 * server, or the password the user typed when the mailbox asked for one.
 */
class MailCredentialStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun password(address: String): String? = prefs.getString(key(address), null)

    fun store(address: String, password: String) = prefs.edit().putString(key(address), password).apply()

    fun clear(address: String) = prefs.edit().remove(key(address)).apply()

    private fun key(address: String) = address.trim().lowercase()

    private companion object {
        const val PREFS = "hisn_mail_credentials"
    }
}
