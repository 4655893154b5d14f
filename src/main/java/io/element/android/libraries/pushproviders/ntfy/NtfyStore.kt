package io.element.android.libraries.pushproviders.ntfy

/**
 * Storage for ntfy registrations and polling state.
 */
interface NtfyStore {
    /**
     * Returns the ntfy topic for the given Element clientSecret, or null if none exists.
     */
    fun getTopic(clientSecret: String): String?

    /**
     * Returns the stored pushKey (ntfy URL) for the given clientSecret, or null if absent.
     */
    fun getPushKey(clientSecret: String): String?

    /**
     * Returns the clientSecret associated with the given ntfy topic, or null if none exists.
     */
    fun getClientSecretForTopic(topic: String): String?

    /**
     * Returns all registered ntfy topics.
     */
    fun getTopics(): Set<String>

    /**
     * Stores a new ntfy registration.
     */
    fun storeRegistration(clientSecret: String, topic: String, pushKey: String)

    /**
     * Removes the registration for the given clientSecret.
     */
    fun removeRegistration(clientSecret: String)

    /**
     * Returns the stored polling cursor (the last message id), or null if absent.
     */
    fun getLastMessageId(): String?

    /**
     * Stores an ntfy message id as the new polling cursor.
     */
    fun storeLastMessageId(id: String)
}
