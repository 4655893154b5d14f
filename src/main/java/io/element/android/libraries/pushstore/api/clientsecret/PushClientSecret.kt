package io.element.android.libraries.pushstore.api.clientsecret

/** A secret per session, sent in each pusher's data so a push can be traced back to its session. */
interface PushClientSecret {
    suspend fun getSecretForUser(userId: String): String
    suspend fun getUserIdFromSecret(clientSecret: String): String?
}
