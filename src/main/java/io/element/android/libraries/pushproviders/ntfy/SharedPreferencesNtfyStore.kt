/*
 * Persists ntfy push registrations in SharedPreferences, keyed by client secret, with a reverse
 * index from topic back to secret, a set of all registered topics, and the last processed message
 * id. storeRegistration writes every mapping in one edit so lookups in both directions stay in
 * step, and removeRegistration reads the topic first, then clears them together.
 */
package io.element.android.libraries.pushproviders.ntfy

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.ContributesBinding
import io.element.android.libraries.di.annotations.ApplicationContext

@ContributesBinding(AppScope::class)
@Inject
class SharedPreferencesNtfyStore(
    @ApplicationContext val context: Context,
    private val sharedPreferences: SharedPreferences
) : NtfyStore {
    override fun getTopic(clientSecret: String): String? {
        return sharedPreferences.getString(PREFS_TOPIC + clientSecret, null)
    }

    override fun getPushKey(clientSecret: String): String? {
        return sharedPreferences.getString(PREFS_PUSHKEY + clientSecret, null)
    }

    override fun getClientSecretForTopic(topic: String): String? {
        return sharedPreferences.getString(PREFS_TOPIC_SECRET + topic, null)
    }

    override fun getTopics(): Set<String> {
        // Returns a copy because the set from getStringSet must not be modified; a missing key
        // gives an empty set.
        return sharedPreferences.getStringSet(PREFS_TOPICS, emptySet())?.toSet() ?: emptySet()
    }

    override fun storeRegistration(clientSecret: String, topic: String, pushKey: String) {
        // Works on a mutable copy of the stored topics; adding a topic that is already registered
        // leaves the set unchanged.
        val topics = getTopics().toMutableSet()
        topics.add(topic)
        sharedPreferences.edit {
            putString(PREFS_TOPIC + clientSecret, topic)
            putString(PREFS_PUSHKEY + clientSecret, pushKey)
            putString(PREFS_TOPIC_SECRET + topic, clientSecret)
            putStringSet(PREFS_TOPICS, topics)
        }
    }

    override fun removeRegistration(clientSecret: String) {
        // The topic must be read before the edit that deletes its key; if nothing is registered,
        // it is null and the topic set is written back unchanged.
        val topic = getTopic(clientSecret)
        val topics = getTopics().toMutableSet()
        topic?.let { topics.remove(it) }
        // Remove the registration from the store
        sharedPreferences.edit {
            remove(PREFS_TOPIC + clientSecret)
            remove(PREFS_PUSHKEY + clientSecret)
            topic?.let { remove(PREFS_TOPIC_SECRET + it) }
            putStringSet(PREFS_TOPICS, topics)
        }
    }

    override fun getLastMessageId(): String? {
        return sharedPreferences.getString(PREFS_LAST_MESSAGE_ID, null)
    }

    override fun storeLastMessageId(id: String) {
        sharedPreferences.edit {
            putString(PREFS_LAST_MESSAGE_ID, id)
        }
    }

    companion object {
        private const val PREFS_TOPIC = "NTFY_TOPIC_"
        private const val PREFS_PUSHKEY = "NTFY_PUSHKEY_"
        private const val PREFS_TOPIC_SECRET = "NTFY_TOPIC_SECRET_"
        private const val PREFS_TOPICS = "NTFY_TOPICS"
        private const val PREFS_LAST_MESSAGE_ID = "NTFY_LAST_MESSAGE_ID"
    }
}
