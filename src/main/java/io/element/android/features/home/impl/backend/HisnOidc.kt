package io.element.android.features.home.impl.backend

import android.content.Context

/**
 * Process-wide singleton for the SSO client, created lazily with the application context.
 */
object HisnOidc {
    @Volatile private var instance: HisnOidcClient? = null

    fun client(context: Context): HisnOidcClient {
        // The second null check under the lock stops concurrent first calls from creating two
        // clients.
        return instance ?: synchronized(this) {
            instance ?: HisnOidcClient(context.applicationContext).also { instance = it }
        }
    }
}
