/*
 * Push service whose topic sync returns at once, with no network or storage work.
 */
package io.element.android.features.home.impl.push

/** Used when the real backend is not enabled. */
class NoOpTashabookPushService : TashabookPushService {
    override suspend fun syncTopic() = Unit
}
