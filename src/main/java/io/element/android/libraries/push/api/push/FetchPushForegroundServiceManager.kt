package io.element.android.libraries.push.api.push

/** Keeps the process awake while a push is fetched and shown. */
interface FetchPushForegroundServiceManager {
    fun start(): Boolean
    fun stop(): Boolean
}
