/*
 * Suspending backend contract: fetch feed pages by token, toggle a like, page through comments by
 * cursor, post a comment; tokens default to null.
 */
package io.element.android.features.home.impl.shorts

/**
 * The Shorts backend.
 */
interface ShortsService {
    suspend fun getFeed(pageToken: String? = null): ShortsFeedPage
    suspend fun setLiked(videoId: String, liked: Boolean): ShortsLikeResult
    suspend fun getComments(videoId: String, cursor: String? = null): ShortsCommentsPage
    suspend fun postComment(videoId: String, body: String): ShortsComment
}
