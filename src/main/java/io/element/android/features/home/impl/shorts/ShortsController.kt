/*
 * Holds the Shorts feed and the comments sheet as two StateFlows and changes them in response to
 * the ShortsEvents passed to dispatch. Feed pages come from ShortsService by page token and are
 * appended to the list. Feed loads are serialized by loadMutex, and refresh resets the state under
 * that same lock before it loads the first page. Comments live in a nullable flow where null means
 * the sheet is closed, and comment page loads run under commentsMutex. Like toggles are applied
 * optimistically and then reconciled. Every service failure is logged and stored in the state,
 * while cancellation is rethrown.
 */
package io.element.android.features.home.impl.shorts

import dev.zacsweers.metro.Inject
import java.util.concurrent.CancellationException
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

private const val MAX_AUTO_LOAD_VIDEOS = 300
private const val PRELOAD_THRESHOLD_OFFSET = 3

/**
 * Stateful paging + interaction controller for the Shorts feed and its comments
 * sheet.
 *
 * Events come in through [dispatch]; the resulting [ShortsState] and
 * [ShortsCommentsState] are exposed as [state] and [comments].
 */
@Inject
class ShortsController(
    private val service: ShortsService,
) {
    private val _state: MutableStateFlow<ShortsState> = MutableStateFlow(ShortsState())
    val state: StateFlow<ShortsState> = _state.asStateFlow()

    /**
     * Null means no sheet is open. Any write that finishes after the sheet was dismissed or
     * reopened first checks for null and compares the video id.
     */
    private val _comments: MutableStateFlow<ShortsCommentsState?> = MutableStateFlow(null)
    val comments: StateFlow<ShortsCommentsState?> = _comments.asStateFlow()

    /**
     * Mutex is not reentrant, so code that already holds this lock calls loadPageLocked directly
     * instead of loadPage.
     */
    private val loadMutex = Mutex()
    /**
     * Only loadCommentsPage takes this lock. postComment relies on its own isPosting guard
     * instead.
     */
    private val commentsMutex = Mutex()

    /**
     * Clears the videos, the error and the token before loading page one with a null token.
     * Because the reset runs under loadMutex, it waits for any page load that is already running.
     */
    suspend fun refresh() = loadMutex.withLock {
        _state.value = ShortsState(hasMore = true, nextPageToken = null)
        loadPageLocked()
    }

    suspend fun dispatch(event: ShortsEvents) {
        when (event) {
            is ShortsEvents.LoadMore -> loadMoreIfNeeded(event.currentIndex)
            is ShortsEvents.SetLiked -> setLiked(event.videoId, event.liked)
            is ShortsEvents.OpenComments -> openComments(event.videoId)
            // An in-flight comments load or post that finishes after this line finds null and
            // leaves the state null.
            ShortsEvents.DismissComments -> _comments.value = null
            ShortsEvents.LoadMoreComments -> loadMoreComments()
            is ShortsEvents.PostComment -> postComment(event.body)
        }
    }

    private suspend fun openComments(videoId: String) {
        // Replaces any earlier sheet, including its comments and cursor. Starting with isLoading
        // true and an empty list is exactly the case that the guard in loadCommentsPage lets
        // through.
        _comments.value = ShortsCommentsState(videoId = videoId, isLoading = true)
        loadCommentsPage()
    }

    private suspend fun loadMoreComments() {
        val current = _comments.value ?: return
        // Returns early when a page is already loading or when the last page reported no cursor.
        if (current.isLoading || !current.hasMore) return
        loadCommentsPage()
    }

    private suspend fun loadCommentsPage() = commentsMutex.withLock {
        val current = _comments.value ?: return@withLock
        // Skip while a page load is already in flight; the initial load
        // (loading with an empty list) always proceeds.
        if (current.isLoading && current.comments.isNotEmpty()) return@withLock
        // Clears the previous error, so a retry hides the old failure while it loads.
        _comments.update { it?.copy(isLoading = true, error = null) }
        val videoId = current.videoId
        try {
            // A null cursor asks for the first page.
            val page = service.getComments(videoId, current.nextCursor)
            // Drops the page if the sheet was closed, or reopened for another video, while the
            // request ran. Otherwise the page is appended, and hasMore becomes false once the
            // cursor is null.
            _comments.update { latest ->
                if (latest == null || latest.videoId != videoId) latest
                else latest.copy(
                    comments = (latest.comments + page.comments).toImmutableList(),
                    isLoading = false,
                    nextCursor = page.nextCursor,
                    hasMore = page.nextCursor != null,
                )
            }
        } catch (failure: Exception) {
            // Rethrown so that coroutine cancellation propagates instead of being shown as a load
            // error.
            if (failure is CancellationException) throw failure
            Timber.w(failure, "Shorts comments failed to load")
            _comments.update { it?.copy(isLoading = false, error = failure) }
        }
    }

    private suspend fun postComment(body: String) {
        // A body that is only whitespace trims to empty and is ignored.
        val text = body.trim()
        val current = _comments.value ?: return
        // The isPosting check stops a second post from starting while one is still pending.
        if (text.isEmpty() || current.isPosting) return
        _comments.update { it?.copy(isPosting = true, postFailed = false) }
        try {
            val posted = service.postComment(current.videoId, text)
            _comments.update { latest ->
                if (latest == null || latest.videoId != current.videoId) latest
                else latest.copy(
                    // Show the new comment first.
                    comments = (listOf(posted) + latest.comments).toImmutableList(),
                    isPosting = false,
                    lastPostedId = posted.id,
                )
            }
            // Mirror the new count onto the feed card the sheet was opened for.
            updateVideo(current.videoId) { it.copy(commentCount = it.commentCount + 1) }
        } catch (failure: Exception) {
            if (failure is CancellationException) throw failure
            Timber.w(failure, "Shorts comment failed to post")
            _comments.update { it?.copy(isPosting = false, postFailed = true) }
        }
    }

    /**
     * With 10 videos and a threshold of 3, index 7 or higher goes on to load and index 6 returns.
     */
    private suspend fun loadMoreIfNeeded(currentIndex: Int) {
        val current = _state.value
        if (currentIndex < current.videos.size - LOAD_MORE_THRESHOLD) return
        // This check runs outside the lock, and loadPageLocked repeats it under the lock.
        if (!current.hasMore || current.isLoading) return
        // Cap the feed size: stop paging once the limit is reached.
        if (current.videos.size >= MAX_VIDEOS) {
            // Setting hasMore to false makes later calls stop at the check above. The size is
            // tested before a load, so the last page can push the list past the cap.
            _state.update { it.copy(hasMore = false) }
            return
        }
        loadPage()
    }

    private suspend fun loadPage() = loadMutex.withLock {
        loadPageLocked()
    }

    /**
     * The caller must hold loadMutex.
     */
    private suspend fun loadPageLocked() {
        val current = _state.value
        if (!current.hasMore || current.isLoading) return
        _state.update { it.copy(isLoading = true, error = null) }
        try {
            val page = service.getFeed(pageToken = _state.value.nextPageToken)
            // Appends to the list as it is at the time of the update. A null token ends paging.
            _state.update {
                it.copy(
                    videos = (it.videos + page.videos).toImmutableList(),
                    isLoading = false,
                    hasMore = page.nextPageToken != null,
                    nextPageToken = page.nextPageToken,
                )
            }
        } catch (failure: Exception) {
            if (failure is CancellationException) throw failure
            Timber.w(failure, "Shorts feed failed to load")
            _state.update { it.copy(isLoading = false, error = failure) }
        }
    }

    /**
     * Apply the toggle optimistically, then reconcile with the state the
     * backend reports, keeping the optimistic count when it reports none.
     * On failure roll back to the snapshot read before the toggle.
     */
    private suspend fun setLiked(videoId: String, liked: Boolean) {
        // This snapshot is what a failure rolls back to.
        val current = _state.value.videos.firstOrNull { it.id == videoId } ?: return
        // Nothing to do when the video is already in the requested state.
        if (current.isLiked == liked) return
        // Example: an unliked video with likeCount 5 shows 6 and liked at once.
        updateVideo(videoId) {
            it.copy(
                likeCount = it.likeCount + if (liked) 1 else -1,
                isLiked = liked,
            )
        }
        try {
            // If the backend returns no count, the optimistic 6 stays. On failure the video goes
            // back to 5 and unliked.
            val result = service.setLiked(videoId, liked)
            updateVideo(videoId) {
                it.copy(
                    likeCount = result.likeCount ?: it.likeCount,
                    isLiked = result.liked,
                )
            }
        } catch (failure: Exception) {
            if (failure is CancellationException) throw failure
            Timber.w(failure, "Shorts like toggle failed to persist")
            // Roll back to the pre-toggle snapshot, not counter arithmetic.
            updateVideo(videoId) {
                it.copy(
                    likeCount = current.likeCount,
                    isLiked = current.isLiked,
                )
            }
        }
    }

    /**
     * Transforms every video whose id matches. An unknown id leaves the list unchanged.
     */
    private fun updateVideo(videoId: String, transform: (ShortsVideo) -> ShortsVideo) {
        _state.update { state ->
            state.copy(
                videos = state.videos.map { video ->
                    if (video.id == videoId) transform(video) else video
                }.toImmutableList(),
            )
        }
    }

    private companion object {
        /**
         * Used in loadMoreIfNeeded: paging starts when the index reaches size minus this value.
         */
        const val LOAD_MORE_THRESHOLD = 3

        const val MAX_VIDEOS = 300
    }
}
