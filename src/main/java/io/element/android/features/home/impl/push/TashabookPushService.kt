/*
 * Contract for syncing the push topic; callers suspend until the sync finishes.
 */
package io.element.android.features.home.impl.push

/**
 * Registers Tashabook mobile push with the backend.
 */
interface TashabookPushService {
    suspend fun syncTopic()
}
