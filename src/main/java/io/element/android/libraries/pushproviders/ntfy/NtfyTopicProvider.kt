package io.element.android.libraries.pushproviders.ntfy

import dev.zacsweers.metro.Inject
import java.security.SecureRandom

@Inject
class NtfyTopicProvider(
    private val ntfyStore: NtfyStore,
) {
    /**
     * Returns the existing ntfy registration for the given clientSecret,
     * or creates a new one if none exists yet.
     */
    fun getOrCreateRegistration(clientSecret: String): NtfyRegistration {
        val existingTopic = ntfyStore.getTopic(clientSecret)
        if (existingTopic != null) {
            // If a topic is stored without a push key, the key is rebuilt from the topic and not
            // written back.
            val existingPushKey = ntfyStore.getPushKey(clientSecret)
                ?: buildPushKey(existingTopic)
            return NtfyRegistration(
                topic = existingTopic,
                pushKey = existingPushKey,
            )
        } else {
            val topic = generateTopic()
            val pushKey = buildPushKey(topic)
            // The registration is stored before returning, so later calls for this clientSecret
            // reuse the same topic.
            ntfyStore.storeRegistration(clientSecret, topic, pushKey)
            return NtfyRegistration(
                topic = topic,
                pushKey = pushKey,
            )
        }
    }

    /**
     * Generates a random ntfy topic: "up" prefix + 15 alphanumeric characters (~90 bits of entropy).
     */
    private fun generateTopic(): String {
        val sb = StringBuilder("up")
        repeat(15) {
            // Each draw is uniform over 62 symbols, so 15 draws give 62^15 ≈ 2^89 topics. The
            // result is always 17 characters long.
            sb.append(ALPHABET[secureRandom.nextInt(ALPHABET.length)])
        }
        return sb.toString()
    }

    private fun buildPushKey(topic: String): String {
        return "${NtfyConfig.baseUrl()}/$topic?up=1"
    }

    companion object {
        private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

        // The topic acts as a secret, so it is drawn from a cryptographically strong source.
        private val secureRandom = SecureRandom()
    }
}
