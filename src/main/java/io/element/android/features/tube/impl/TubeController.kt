package io.element.android.features.tube.impl

import dev.zacsweers.metro.Inject
import io.element.android.features.tube.impl.model.TubeVideoDetail
import io.element.android.libraries.architecture.AsyncData
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

/**
 * The single source of Tube state. Owns the [TubeState] view-state and the work that fills it in for
 * Home / Watch / Search / Channel.
 *
 * Loads go through [TubeService]; load failures end up as [AsyncData.Failure] instead of being thrown. Each load is
 * guarded by a [Mutex] so overlapping requests can't race, and data already on screen stays up while a load is in
 * flight (see [dataOrNull]).
 */
@Inject
class TubeController(
    private val service: TubeService,
) {
    private val _state = MutableStateFlow(TubeState())
    val state: StateFlow<TubeState> = _state.asStateFlow()

    /**
     * One mutex for every load, so Home, Watch, Search and Channel loads run one at a time, not
     * only loads of the same kind.
     */
    private val loadMutex = Mutex()

    /**
     * Same as dispatching LoadHome.
     */
    suspend fun refresh() {
        loadHome()
    }

    suspend fun dispatch(event: TubeEvent) {
        when (event) {
            TubeEvent.LoadHome -> loadHome()
            is TubeEvent.OpenWatch -> openWatch(event.videoId)
            is TubeEvent.OpenSearch -> openSearch(event.query)
            is TubeEvent.Search -> search(event.query)
            TubeEvent.LoadMoreSearch -> loadMoreSearch()
            is TubeEvent.OpenChannel -> openChannel(event.handle)
            TubeEvent.LoadMoreChannel -> loadMoreChannel()
            TubeEvent.Back -> navigateBack()
            is TubeEvent.SetLiked -> setLiked(event.videoId, event.liked)
            is TubeEvent.AddComment -> addComment(event.videoId, event.body)
        }
    }

    /**
     * The route moves to Home only on success; a failure keeps the current route.
     */
    private suspend fun loadHome(): Unit = loadMutex.withLock {
        // Loading carries the previous home data so the screen keeps showing it during the reload.
        updateLoading { it.copy(home = AsyncData.Loading(it.home.dataOrNull())) }
        // runCatching also catches CancellationException, so onFailure rethrows it; a cancelled
        // caller stops here instead of leaving a Failure in state.
        runCatching { service.getHome() }
            .onSuccess { home -> _state.update { it.copy(route = TubeRoute.Home, home = AsyncData.Success(home)) } }
            .onFailure { throwable ->
                if (throwable is CancellationException) throw throwable
                Timber.w(throwable, "Tube home failed to load")
                _state.update { it.copy(home = AsyncData.Failure(throwable, it.home.dataOrNull())) }
            }
    }

    private suspend fun openWatch(videoId: String): Unit = loadMutex.withLock {
        // The route changes before the fetch so Watch opens at once, still holding the previous
        // video's data while loading.
        _state.update { it.copy(route = TubeRoute.Watch(videoId), watch = AsyncData.Loading(it.watch.dataOrNull())) }
        runCatching { service.getVideo(videoId) }
            .onSuccess { watch -> _state.update { it.copy(watch = AsyncData.Success(watch)) } }
            .onFailure { throwable ->
                if (throwable is CancellationException) throw throwable
                Timber.w(throwable, "Tube watch failed to load for $videoId")
                _state.update { it.copy(watch = AsyncData.Failure(throwable, it.watch.dataOrNull())) }
            }
    }

    private suspend fun openSearch(query: String) {
        // A blank query opens the empty Search view and waits for the user to type.
        if (query.isBlank()) {
            _state.update { it.copy(route = TubeRoute.Search(query), searchQuery = query, search = AsyncData.Uninitialized) }
            return
        }
        loadSearch(query, updateRoute = true)
    }

    private suspend fun search(query: String): Unit = loadSearch(query, updateRoute = true)

    private suspend fun loadSearch(query: String, updateRoute: Boolean = false): Unit = loadMutex.withLock {
        _state.update {
            // Both callers pass true, so the route always becomes Search for this query.
            val route = if (updateRoute) TubeRoute.Search(query) else it.route
            it.copy(route = route, searchQuery = query, search = AsyncData.Loading(it.search.dataOrNull()))
        }
        runCatching { service.search(query) }
            .onSuccess { page -> _state.update { it.copy(search = AsyncData.Success(page)) } }
            .onFailure { throwable ->
                if (throwable is CancellationException) throw throwable
                Timber.w(throwable, "Tube search failed for $query")
                _state.update { it.copy(search = AsyncData.Failure(throwable, it.search.dataOrNull())) }
            }
    }

    private suspend fun loadMoreSearch() {
        // With no loaded page or no cursor there is nothing more to fetch, and state is left
        // untouched.
        loadMutex.withLock {
            val current = _state.value.search.dataOrNull() ?: return
            val cursor = current.nextCursor ?: return
            val query = _state.value.searchQuery
            _state.update { it.copy(search = AsyncData.Loading(it.search.dataOrNull())) }
            runCatching { service.search(query, cursor) }
                .onSuccess { page ->
                    _state.update {
                        // Appends the new page to the items read under the lock and takes the
                        // page's cursor: 20 held plus 20 fetched gives 40, and a null cursor stops
                        // further paging.
                        it.copy(search = AsyncData.Success(current.copy(items = current.items + page.items, nextCursor = page.nextCursor)))
                    }
                }
                .onFailure { throwable ->
                    if (throwable is CancellationException) throw throwable
                    Timber.w(throwable, "Tube search load-more failed for $query")
                    _state.update { it.copy(search = AsyncData.Failure(throwable, it.search.dataOrNull())) }
                }
        }
    }

    private suspend fun openChannel(handle: String) {
        // channelHandle is stored so loadMoreChannel pages the same channel.
        _state.update { it.copy(route = TubeRoute.Channel(handle), channelHandle = handle) }
        loadChannel(handle)
    }

    private suspend fun loadChannel(handle: String): Unit = loadMutex.withLock {
        _state.update { it.copy(channel = AsyncData.Loading(it.channel.dataOrNull())) }
        runCatching { service.getChannel(handle) }
            .onSuccess { page -> _state.update { it.copy(channel = AsyncData.Success(page)) } }
            .onFailure { throwable ->
                if (throwable is CancellationException) throw throwable
                Timber.w(throwable, "Tube channel failed for $handle")
                _state.update { it.copy(channel = AsyncData.Failure(throwable, it.channel.dataOrNull())) }
            }
    }

    private suspend fun loadMoreChannel() {
        loadMutex.withLock {
            val current = _state.value.channel.dataOrNull() ?: return
            val cursor = current.nextCursor ?: return
            val handle = _state.value.channelHandle
            _state.update { it.copy(channel = AsyncData.Loading(it.channel.dataOrNull())) }
            runCatching { service.getChannel(handle, cursor) }
                .onSuccess { page ->
                    _state.update {
                        // Same merge as search paging: held items plus the new page, with the new
                        // page's cursor.
                        it.copy(channel = AsyncData.Success(current.copy(items = current.items + page.items, nextCursor = page.nextCursor)))
                    }
                }
                .onFailure { throwable ->
                    if (throwable is CancellationException) throw throwable
                    Timber.w(throwable, "Tube channel load-more failed for $handle")
                    _state.update { it.copy(channel = AsyncData.Failure(throwable, it.channel.dataOrNull())) }
                }
        }
    }

    private fun navigateBack() {
        // Back always returns to Home.
        _state.update { it.copy(route = TubeRoute.Home) }
    }

    // Liked is optimistic: the state is updated first so the button answers a tap instantly, then the server is told;
    // a server failure is only logged.
    private suspend fun setLiked(videoId: String, liked: Boolean) {
        // likeCount grows by one only when going from not liked to liked, so 41 becomes 42 once
        // and a repeated like leaves it at 42. Going from liked to not liked takes one away.
        updateWatchVideo(videoId) {
            it.copy(
                liked = liked,
                likeCount = if (liked && !it.liked) it.likeCount + 1 else if (!liked && it.liked) it.likeCount - 1 else it.likeCount,
            )
        }
        // Cancellation is rethrown; any other failure leaves the optimistic state as it is.
        try {
            service.setLiked(videoId, liked)
        } catch (throwable: Exception) {
            if (throwable is CancellationException) throw throwable
            Timber.w(throwable, "Tube like failed for $videoId")
        }
    }

    private suspend fun addComment(videoId: String, body: String) {
        // The comment is added to state only once the server returns it; on failure nothing
        // changes.
        val comment = try {
            service.addComment(videoId, body)
        } catch (throwable: Exception) {
            if (throwable is CancellationException) throw throwable
            Timber.w(throwable, "Tube add comment failed for $videoId")
            return
        }
        _state.update { current ->
            val watch = current.watch
            // If the watch view is loading or shows another video by now, the returned comment is
            // not added.
            if (watch is AsyncData.Success && watch.data.video.id == videoId) {
                current.copy(watch = AsyncData.Success(watch.data.copy(comments = watch.data.comments + comment)))
            } else {
                current
            }
        }
    }

    /**
     * Wrapper over _state.update for the Loading step.
     */
    private fun updateLoading(update: (TubeState) -> TubeState) {
        _state.update { update(it) }
    }

    // Applies the transform only while the watch view shows the given video.
    private fun updateWatchVideo(
        videoId: String,
        transform: (TubeVideoDetail) -> TubeVideoDetail,
    ) {
        _state.update { current ->
            val watch = current.watch
            if (watch is AsyncData.Success && watch.data.video.id == videoId) {
                current.copy(watch = AsyncData.Success(watch.data.copy(video = transform(watch.data.video))))
            } else {
                current
            }
        }
    }
}
