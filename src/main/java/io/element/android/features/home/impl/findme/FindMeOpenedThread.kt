/*
 * Pairs a thread with one message as a single immutable value.
 */
package io.element.android.features.home.impl.findme

data class FindMeOpenedThread(
    val thread: FindMeThread,
    val message: FindMeMessage,
)
