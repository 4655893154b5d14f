/*
 * Keeps one random UUID per user id in SharedPreferences; it is made on the first request and then
 * returned unchanged.
 */
package io.element.android.libraries.pushstore.impl.clientsecret

import android.content.SharedPreferences
import androidx.core.content.edit
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import io.element.android.libraries.pushstore.api.clientsecret.PushClientSecret
import java.util.UUID

/** One random secret per user, kept both ways in the app's preferences. */
@ContributesBinding(AppScope::class)
@Inject
class DefaultPushClientSecret(private val prefs: SharedPreferences) : PushClientSecret {
    override suspend fun getSecretForUser(userId: String): String = synchronized(this) {
        // The read and the write share one lock on this instance, so two concurrent first calls
        // for a user cannot store different secrets.
        prefs.getString(SECRET + userId, null) ?: UUID.randomUUID().toString().also { secret ->
            prefs.edit {
                putString(SECRET + userId, secret)
                // This is the reverse entry. For example, user @a with secret s gives
                // PUSH_CLIENT_SECRET_@a = s and PUSH_CLIENT_SECRET_USER_s = @a.
                putString(USER + secret, userId)
            }
        }
    }

    override suspend fun getUserIdFromSecret(clientSecret: String): String? = prefs.getString(USER + clientSecret, null)

    private companion object {
        const val SECRET = "PUSH_CLIENT_SECRET_"
        const val USER = "PUSH_CLIENT_SECRET_USER_"
    }
}
