/*
 * Closed set of user actions for the tube screens, each carrying only the video id, channel
 * handle, query text or comment body it needs.
 */
package io.element.android.features.tube.impl

/**
 * Being sealed, a when over TubeEvent must cover every case listed here.
 */
sealed interface TubeEvent {
    data object Back : TubeEvent
    data object LoadHome : TubeEvent
    data class OpenWatch(val videoId: String) : TubeEvent
    data class OpenChannel(val handle: String) : TubeEvent
    data class OpenSearch(val query: String = "") : TubeEvent
    data class Search(val query: String) : TubeEvent
    data object LoadMoreSearch : TubeEvent
    data object LoadMoreChannel : TubeEvent
    data class SetLiked(val videoId: String, val liked: Boolean) : TubeEvent
    data class AddComment(val videoId: String, val body: String) : TubeEvent
}
