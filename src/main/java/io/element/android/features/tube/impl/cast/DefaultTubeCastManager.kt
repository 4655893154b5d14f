/*
 * Sends videos to Google Cast receivers, to DLNA renderers found over SSDP, or to any installed
 * app that handles a VIEW intent, and publishes the result in one state flow. On construction it
 * attaches listeners to the shared Cast context. Session events then rewrite isCasting and
 * deviceName and replay any pending load request. loadMedia stores a request and sends it at once
 * only when a connected session exists; otherwise a later session start or resume sends it. DLNA
 * playback falls back to the external-player chooser whenever the renderer cannot be reached or
 * rejects the media.
 */
package io.element.android.features.tube.impl.cast

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.ResultCallback
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.SingleIn
import io.element.android.features.tube.impl.R
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.di.annotations.ApplicationContext
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber

/**
 * Used when the URL ends in .m3u8, ignoring case; every other URL, for example one ending in
 * .webm, is labelled with the MP4 type below.
 */
private const val CAST_CONTENT_TYPE_HLS = "application/x-mpegURL"
private const val CAST_CONTENT_TYPE_MP4 = "video/mp4"

/**
 * Default [TubeCastManager] backed by Google Cast (via [CastContext]) and the system
 * VIEW intent as a universal fallback for any installed external player.
 *
 * DLNA discovery is done here with [SsdpDiscovery].
 */
@SingleIn(AppScope::class)
@ContributesBinding(AppScope::class)
@Inject
class DefaultTubeCastManager(
    @ApplicationContext private val context: Context,
    private val dispatchers: CoroutineDispatchers,
) : TubeCastManager {
    private val tag = "TubeCastManager"

    /**
     * Only this class writes the state; callers get the read-only view through castState.
     */
    private val _castState = MutableStateFlow(TubeCastState())
    override val castState: StateFlow<TubeCastState> = _castState.asStateFlow()

    /**
     * The listener reads the current session from the session manager and recomputes isCasting and
     * deviceName from it.
     */
    private val castStateListener = CastStateListener { state ->
        Timber.tag(tag).d("Cast state changed: $state")
        val session = castContext?.sessionManager?.currentCastSession
        updateCastingState(session)
    }

    /**
     * Starting and resuming pass the session through, which reports not casting until it is
     * connected. Failed, ended and suspended sessions pass null to clear the state, and
     * onSessionEnding leaves it unchanged until onSessionEnded arrives.
     */
    private val sessionManagerListener = object : SessionManagerListener<CastSession> {
        override fun onSessionStarting(session: CastSession) = updateCastingState(session)
        override fun onSessionStarted(session: CastSession, sessionId: String) {
            updateCastingState(session)
            // Replays the most recent request so a loadMedia call made before any session existed
            // plays once the session starts. lastLoadRequest is cleared once it is sent, so later
            // starts do not reload it.
            lastLoadRequest?.let { loadMedia(session, it) }
        }
        override fun onSessionStartFailed(session: CastSession, error: Int) = updateCastingState(null)
        override fun onSessionEnding(session: CastSession) = Unit
        override fun onSessionEnded(session: CastSession, error: Int) = updateCastingState(null)
        override fun onSessionResuming(session: CastSession, sessionId: String) = updateCastingState(session)
        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
            updateCastingState(session)
            // A resumed session replays only a request that is still pending, so media already on
            // the receiver keeps playing.
            lastLoadRequest?.let { loadMedia(session, it) }
        }
        override fun onSessionResumeFailed(session: CastSession, error: Int) = updateCastingState(null)
        override fun onSessionSuspended(session: CastSession, reason: Int) = updateCastingState(null)
    }

    /**
     * Null when Cast is unavailable, and every use is a safe call. In that case loadMedia only
     * stores the request, stopCast ends nothing, and the chooser opens without a route selector.
     */
    private var castContext: CastContext? = null
    /**
     * Each public loadMedia call overwrites this, so only the newest unsent request survives.
     */
    private var lastLoadRequest: LoadRequest? = null

    private data class LoadRequest(
        val videoUrl: String,
        val title: String,
        val subtitle: String?,
    )

    init {
        // Google Cast may be unavailable; failures are only logged.
        runCatching {
            // Listeners are added only after the shared instance is obtained. If getSharedInstance
            // throws, none are registered and castState keeps its defaults.
            castContext = CastContext.getSharedInstance(context)
            castContext?.addCastStateListener(castStateListener)
            castContext?.sessionManager?.addSessionManagerListener(sessionManagerListener, CastSession::class.java)
            // Seeds the state from a session that may already exist when this singleton is
            // created, since no listener event will report it.
            updateCastingState(castContext?.sessionManager?.currentCastSession)
        }.onFailure { e ->
            Timber.tag(tag).w(e, "Google Cast is unavailable")
        }
    }

    /**
     * Records the request before checking for a session, so a call made with no session is kept.
     * With a session that is not yet connected, the private overload returns early and the stored
     * request waits for onSessionStarted or onSessionResumed.
     */
    override fun loadMedia(videoUrl: String, title: String, subtitle: String?) {
        val request = LoadRequest(videoUrl, title, subtitle)
        lastLoadRequest = request
        val session = castContext?.sessionManager?.currentCastSession
        if (session != null) {
            loadMedia(session, request)
        } else {
            Timber.tag(tag).d("No active Cast session; deferring loadMedia until a session starts")
        }
    }

    /**
     * Passing true also stops the receiver app. castState is updated by the onSessionEnded
     * callback rather than here.
     */
    override fun stopCast() {
        runCatching {
            castContext?.sessionManager?.endCurrentSession(true)
        }.onFailure { e ->
            Timber.tag(tag).w(e, "Failed to end Cast session")
        }
    }

    /**
     * Applies the Cast context's merged selector so the chooser lists Cast routes. The dialog is
     * shown only when the given context is a FragmentActivity; otherwise nothing appears and
     * nothing is logged.
     */
    override fun showNativeCastPicker(context: Context) {
        runCatching {
            val dialogFragment: MediaRouteChooserDialogFragment = MediaRouteDialogFactory.getDefault().onCreateChooserDialogFragment()
            castContext?.mergedSelector?.let { dialogFragment.routeSelector = it }
            val activity = context as? FragmentActivity
            activity?.let { dialogFragment.show(it.supportFragmentManager, "TubeCastChooser") }
        }.onFailure { e ->
            Timber.tag(tag).w(e, "Failed to show Cast chooser")
        }
    }

    /**
     * Sets the discovering flag before the IO work so the UI can show progress. A failed SSDP
     * search yields an empty list rather than an error, so the result still has Chromecast first
     * and the external player last; for example, two DLNA devices give a list of four targets.
     */
    override suspend fun discoverTargets() {
        _castState.update { it.copy(isDiscovering = true) }
        val dlnaTargets = withContext(dispatchers.io) {
            runCatching { SsdpDiscovery.discover() }
                .onFailure { Timber.tag(tag).w(it, "DLNA discovery failed") }
                .getOrDefault(emptyList())
        }
        _castState.update {
            it.copy(
                isDiscovering = false,
                discoveredTargets = listOf(CastTarget.Chromecast) + dlnaTargets + CastTarget.ExternalPlayer,
            )
        }
    }

    /**
     * Resolves the renderer's AVTransport control URL from its description location, then sends
     * the video to it, both on the IO dispatcher. A missing control URL or a rejected send opens
     * the external-player chooser instead.
     */
    override suspend fun playOnDlnaDevice(device: CastTarget.DlnaDevice, videoUrl: String, title: String) {
        val controlUrl = withContext(dispatchers.io) {
            TubeDlnaControl.resolveAvTransportControlUrl(device.location)
        }
        if (controlUrl == null) {
            playOnExternalPlayer(context, videoUrl, title)
            return
        }
        val sent = withContext(dispatchers.io) {
            TubeDlnaControl.sendSetAvTransportUri(controlUrl, videoUrl, title)
        }
        if (sent) {
            Timber.tag(tag).d("Sent media to DLNA renderer ${device.name}")
        } else {
            Timber.tag(tag).w("DLNA renderer ${device.name} did not accept media; falling back to external player")
            playOnExternalPlayer(context, videoUrl, title)
        }
    }

    override fun playOnExternalPlayer(context: Context, videoUrl: String, title: String) {
        // Uses the same extension rule as Cast loading: .m3u8 maps to the HLS type, and anything
        // else maps to MP4.
        val mimeType = if (videoUrl.endsWith(".m3u8", ignoreCase = true)) CAST_CONTENT_TYPE_HLS else CAST_CONTENT_TYPE_MP4
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(Uri.parse(videoUrl), mimeType)
            // The chooser below carries the same flag: the context may be the application context,
            // which cannot start an activity outside a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(Intent.EXTRA_TITLE, title)
        }
        val chooser = Intent.createChooser(intent, context.getString(R.string.tube_play_on_tv_chooser_title))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A failure to start the chooser is logged rather than thrown, so the caller returns
        // normally.
        runCatching {
            context.startActivity(chooser)
        }.onFailure { e ->
            Timber.tag(tag).w(e, "No external player available for $videoUrl")
        }
    }

    /**
     * Sends a request to the receiver of a connected session. An unconnected session returns
     * without clearing lastLoadRequest, which keeps the request for a later session callback. The
     * request is cleared before the load is built, so a load that later fails on the receiver is
     * only logged and never retried.
     */
    private fun loadMedia(session: CastSession, request: LoadRequest) {
        if (!session.isConnected) {
            Timber.tag(tag).d("Cast session is not connected yet; deferring loadMedia")
            return
        }
        lastLoadRequest = null
        // Builds movie metadata with the title, plus a subtitle only when one was given.
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
            putString(MediaMetadata.KEY_TITLE, request.title)
            request.subtitle?.let { putString(MediaMetadata.KEY_SUBTITLE, it) }
        }
        val mimeType = if (request.videoUrl.endsWith(".m3u8", ignoreCase = true)) CAST_CONTENT_TYPE_HLS else CAST_CONTENT_TYPE_MP4
        // Uses the buffered stream type, and the load request below sets autoplay, so playback
        // starts once the receiver has loaded the media.
        val mediaInfo = MediaInfo.Builder(request.videoUrl)
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType(mimeType)
            .setMetadata(metadata)
            .build()
        val mediaLoadRequest = MediaLoadRequestData.Builder()
            .setMediaInfo(mediaInfo)
            .setAutoplay(true)
            .build()
        val remoteMediaClient = session.remoteMediaClient
        // When the session has no remote media client, nothing is sent and no callback is
        // registered.
        val pendingResult = remoteMediaClient?.load(mediaLoadRequest)
        // The callback only logs the outcome; it does not change castState.
        pendingResult?.setResultCallback(
            ResultCallback<RemoteMediaClient.MediaChannelResult> { result ->
                if (result.status.isSuccess) {
                    Timber.tag(tag).d("Media loaded on Cast receiver")
                } else {
                    Timber.tag(tag).w("Cast media load failed: ${result.status.statusCode}")
                }
            },
        )
    }

    /**
     * isCasting is true only for a connected session. deviceName comes from the session's device
     * and is null without a session; for example, onSessionEnded passes null and clears both.
     * Other state fields, such as discovery results, are kept by copy.
     */
    private fun updateCastingState(session: CastSession?) {
        _castState.update {
            it.copy(
                isCasting = session?.isConnected == true,
                deviceName = session?.castDevice?.friendlyName,
            )
        }
    }
}
