/*
 * Runs the host side of a live broadcast as a small state machine over BroadcasterPhase: Setup
 * collects a title and description, Starting runs goLive, OnAir shows the local preview with
 * controls, and Failed shows an error with a way back. goLive creates and marks a server session
 * through LiveService, registers a CameraX provider, connects the LiveKit room, publishes camera
 * and mic, starts the foreground service, and then launches a loop that reconnects with refreshed
 * host tokens. The remembered session id, refresh job, camera provider and room are shared by
 * endStream, goLive and the dispose effect, so each teardown path can find what needs stopping.
 * Permissions are checked or requested before goLive runs.
 */
package io.element.android.features.home.impl.live

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.backend.HisnLiveException
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.ui.strings.R
import io.livekit.android.LiveKit
import io.livekit.android.room.Room
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoTrack
import io.livekit.android.room.track.video.CameraCapturerUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import livekit.org.webrtc.CameraXHelper
import timber.log.Timber
import java.util.concurrent.CancellationException

/**
 * Broadcaster screen — the host goes live with the device camera and mic.
 * LiveKit-backed publishing happens in goLive().
 */
@Composable
fun LiveBroadcasterView(
    onBack: () -> Unit,
    service: LiveService,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The lifecycle owner is later handed to CameraXHelper when the camera provider is built, so
    // capture follows this screen's lifecycle.
    val lifecycleOwner = LocalLifecycleOwner.current

    // Drives which content renders. goLive moves Setup to Starting, then to OnAir or Failed.
    // endStream returns to Setup, and the Failed screen's Back button also returns to Setup.
    var phase by remember { mutableStateOf(BroadcasterPhase.Setup) }
    // A null value makes the Failed screen show the permission-needed text. This covers declined
    // permissions and also a start failure whose exception has no message.
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // The title must be non-blank to enable Start, and it is trimmed both before it is sent to the
    // server and when it is shown on air.
    var title by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    // These hold the requested camera and mic states. The token-refresh loop reapplies them after
    // every reconnect, so a muted mic stays muted.
    var cameraOn by remember { mutableStateOf(true) }
    var micOn by remember { mutableStateOf(true) }
    // Tracked so the session is ended server-side however the broadcast stops.
    val liveSessionId = remember { mutableStateOf<String?>(null) }
    // Keeps the host's LiveKit token fresh.
    val tokenRefreshJob = remember { mutableStateOf<Job?>(null) }

    // The local LiveKit room.
    val room = remember { LiveKit.create(context.applicationContext) }
    // Re-read from the camera publication after each connect. It stays null when there is no
    // camera publication or its track is not a VideoTrack.
    var localVideo by remember { mutableStateOf<VideoTrack?>(null) }

    // CameraX-backed capture provider, registered with CameraCapturerUtils
    // before publishing video.
    var cameraProvider by remember {
        // Kept so endStream, onDispose and the goLive failure path can unregister the same
        // instance that was registered.
        mutableStateOf<CameraCapturerUtils.CameraProvider?>(null)
    }

    // ends the server-side session, stops the service, tears down the
    // token-refresh loop, unregisters the camera provider, disconnects, and
    // resets local state.
    fun endStream() {
        // The session id is read and cleared first, so a later onDispose finds null and does not
        // end the same session a second time.
        val endingSessionId = liveSessionId.value
        liveSessionId.value = null
        // The refresh loop is cancelled before the room is disconnected, so it cannot reconnect
        // the room after teardown.
        tokenRefreshJob.value?.cancel()
        tokenRefreshJob.value = null
        LiveBroadcastForegroundService.stop(context)
        cameraProvider?.let { CameraCapturerUtils.unregisterCameraProvider(it) }
        cameraProvider = null
        // The room is only disconnected, not released, because a later goLive reuses the same
        // remembered room. Release happens only in onDispose.
        room.disconnect()
        localVideo = null
        phase = BroadcasterPhase.Setup
        if (endingSessionId != null) {
            // Runs on the composition scope after local state is already reset. runCatching drops
            // any server failure, so the screen stays in Setup whatever the outcome.
            scope.launch { runCatching { service.endBroadcast(endingSessionId) } }
        }
    }

    // Back mid-broadcast ends the stream; otherwise it leaves the screen.
    BackHandler {
        // In Starting or Failed, Back leaves the screen. An in-flight goLive then relies on scope
        // cancellation and its own catch block to end any created session.
        if (phase == BroadcasterPhase.OnAir) {
            endStream()
        } else {
            onBack()
        }
    }

    // If the screen is torn down while still on the air, end and disconnect so
    // nothing keeps publishing.
    DisposableEffect(room) {
        // Keyed on the remembered room, so this runs once, when the screen leaves composition.
        // Unlike endStream, it does not touch phase or the session state, because the UI is gone,
        // and it also releases the room.
        onDispose {
            val endingSessionId = liveSessionId.value
            tokenRefreshJob.value?.cancel()
            tokenRefreshJob.value = null
            LiveBroadcastForegroundService.stop(context)
            cameraProvider?.let { CameraCapturerUtils.unregisterCameraProvider(it) }
            room.disconnect()
            // Release comes after disconnect, and the room is not used again once released.
            room.release()
            if (endingSessionId != null) {
                // The composition scope is already cancelled at this point.
                CoroutineScope(Dispatchers.IO).launch { runCatching { service.endBroadcast(endingSessionId) } }
            }
        }
    }

    // Start the broadcast: create the session, mark it live, connect, and
    // publish camera + mic.
    fun goLive() {
        // Set before launching, so the spinner shows while the suspend calls below run.
        phase = BroadcasterPhase.Starting
        scope.launch {
            // Set as soon as the server returns a session. The catch block can then end that
            // session even if marking it live, camera setup or connecting fails later.
            var createdSessionId: String? = null
            try {
                // A blank description is sent as null rather than as an empty string.
                val start =
                    service.startBroadcast(
                        title.trim(),
                        description.trim().ifEmpty { null },
                    )
                createdSessionId = start.session.id
                // Mark the new session live.
                service.goLive(start.session.id)
                // The session is tracked for endStream and onDispose only once it has been marked
                // live.
                liveSessionId.value = start.session.id
                // Provide the CameraX camera to the LiveKit capturer before
                // connecting.
                val provider = CameraXHelper.createCameraProvider(lifecycleOwner)
                // The provider is registered before setCameraEnabled, so the capturer can find the
                // CameraX camera when the track is created.
                CameraCapturerUtils.registerCameraProvider(provider)
                cameraProvider = provider
                room.connect(start.joinInfo.url, start.joinInfo.token)
                room.localParticipant.setCameraEnabled(true)
                room.localParticipant.setMicrophoneEnabled(true)
                localVideo =
                    room.localParticipant
                        .getTrackPublication(Track.Source.CAMERA)
                        ?.track as? VideoTrack
                // Both toggles are reset to true to match the tracks just enabled, in case an
                // earlier broadcast left them off.
                cameraOn = true
                micOn = true
                // Keep broadcasting while the app is backgrounded.
                LiveBroadcastForegroundService.start(context)
                Timber.i("Live broadcast on air in room %s", start.joinInfo.roomName)
                phase = BroadcasterPhase.OnAir
                // Refresh the host token shortly before it expires. The refresh
                // reconnects to the same room with a fresh token and re-publishes
                // the camera and mic.
                tokenRefreshJob.value =
                    scope.launch {
                        var currentToken = start.joinInfo.token
                        while (true) {
                            // The wait comes from hostTokenRefreshDelayMs, using the most recent
                            // token and the current wall-clock time.
                            delay(hostTokenRefreshDelayMs(currentToken, System.currentTimeMillis()))
                            try {
                                val refreshed = service.refreshHostToken(start.session.id)
                                // Drop the existing connection and reconnect with the
                                // fresh credentials.
                                room.disconnect()
                                room.connect(refreshed.url, refreshed.token)
                                room.localParticipant.setCameraEnabled(cameraOn)
                                room.localParticipant.setMicrophoneEnabled(micOn)
                                localVideo =
                                    room.localParticipant
                                        .getTrackPublication(Track.Source.CAMERA)
                                        ?.track as? VideoTrack
                                // The token is only updated after a successful reconnect. After a
                                // failure, the next delay is computed again from the older token.
                                currentToken = refreshed.token
                                Timber.i(
                                    "Live broadcast host token refreshed in room %s",
                                    refreshed.roomName,
                                )
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Exception) {
                                // A conflict is detected by the substring "(conflict)" in the
                                // exception message. endStream cancels this very job, and the
                                // return stops the loop without waiting for the next delay.
                                if (e is HisnLiveException && e.message?.contains("(conflict)") == true) {
                                    // The server no longer has the session live. Stop
                                    // refreshing and broadcasting.
                                    Timber.w("Live broadcast session no longer LIVE server-side; ending locally")
                                    endStream()
                                    return@launch
                                }
                                // Any other failure is logged and followed by a wait of
                                // TOKEN_REFRESH_RETRY_MS, which is 300,000 ms. The loop then
                                // computes a new delay and tries again.
                                Timber.w(
                                    e,
                                    "Live broadcast host token refresh failed; retrying in 5 min",
                                )
                                // 5-minute backoff.
                                delay(TOKEN_REFRESH_RETRY_MS)
                            }
                        }
                    }
            } catch (e: Exception) {
                // Any failure in the start sequence lands here. State is unwound step by step, and
                // the screen moves to Failed instead of OnAir.
                Timber.w(e, "Live broadcast failed to start")
                // Cleared so that onDispose does not also end the session. The orphan is ended
                // below through createdSessionId instead.
                liveSessionId.value = null
                cameraProvider?.let { CameraCapturerUtils.unregisterCameraProvider(it) }
                cameraProvider = null
                room.disconnect()
                // If the server created the session before this failed, end it so
                // no orphan stays live.
                // NonCancellable: leaving the screen during Starting cancels this scope, and the
                // orphan must still be ended.
                createdSessionId?.let { orphanId ->
                    withContext(NonCancellable) { runCatching { service.endBroadcast(orphanId) } }
                }
                // The exception message is shown when present. A null message falls back to the
                // permission-needed text.
                errorMessage = e.message
                phase = BroadcasterPhase.Failed
            }
        }
    }

    // Camera and mic runtime permissions; publishing is refused if either is
    // denied.
    val permissionLauncher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
        ) { grants ->
            val allGranted = grants.isNotEmpty() && grants.values.all { it }
            // An empty result counts as declined.
            if (allGranted) {
                goLive()
            } else {
                // Cannot publish without camera + mic. Do NOT enter OnAir.
                Timber.w("Live broadcast permissions declined")
                // Clearing the message makes the Failed screen show the permission-needed text
                // rather than a stale start error.
                errorMessage = null
                phase = BroadcasterPhase.Failed
            }
        }

    // Skips the system dialog when both permissions are already granted. Otherwise the launcher
    // callback decides whether goLive runs.
    fun startGoLive() {
        if (hasLivePermissions(context)) {
            goLive()
        } else {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                ),
            )
        }
    }

    // Full-screen black backdrop. contentPadding is applied inside the background, so the black
    // still fills the whole screen.
    Box(
        modifier =
            modifier
                .fillMaxSize()
                .background(Color.Black)
                .padding(contentPadding),
        contentAlignment = Alignment.TopStart,
    ) {
        when (phase) {
            BroadcasterPhase.Setup ->
                SetupContent(
                    title = title,
                    onTitleChange = { title = it },
                    description = description,
                    onDescriptionChange = { description = it },
                    onStart = { startGoLive() },
                    onBack = onBack,
                )
            BroadcasterPhase.Starting ->
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        CircularProgressIndicator()
                        Spacer(Modifier.height(12.dp))
                        Text(
                            stringResource(R.string.screen_live_starting),
                            color = Color.White,
                            style = ElementTheme.typography.fontBodyMdRegular,
                        )
                    }
                }
            // Each toggle flips its state first, then publishes in a coroutine that reads the
            // variable when it runs, so the room follows the latest value.
            BroadcasterPhase.OnAir ->
                OnAirContent(
                    room = room,
                    localVideo = localVideo,
                    title = title.trim(),
                    cameraOn = cameraOn,
                    micOn = micOn,
                    onToggleCamera = {
                        cameraOn = !cameraOn
                        scope.launch { room.localParticipant.setCameraEnabled(cameraOn) }
                    },
                    onToggleMic = {
                        micOn = !micOn
                        scope.launch { room.localParticipant.setMicrophoneEnabled(micOn) }
                    },
                    onEnd = { endStream() },
                )
            BroadcasterPhase.Failed ->
                // Centered message with a button back to setup.
                Column(
                    Modifier
                        .fillMaxSize()
                        .padding(horizontal = 32.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The error text sits above a Back button, which returns to Setup. Title and
                    // description are kept because they remain in remembered state.
                    Text(
                        text =
                            errorMessage
                                ?: stringResource(R.string.screen_live_permission_needed),
                        color = Color.White,
                        style = ElementTheme.typography.fontBodyMdRegular,
                    )
                    Spacer(Modifier.height(16.dp))
                    Button(
                        text = stringResource(R.string.action_back),
                        onClick = { phase = BroadcasterPhase.Setup },
                    )
                }
        }
    }
}

/**
 * A stateless setup form: the title and description fields report edits through the callbacks, and
 * Start stays disabled until the title has non-whitespace text. The back arrow calls onBack
 * directly, because nothing is live in this phase.
 */
@Composable
private fun SetupContent(
    title: String,
    onTitleChange: (String) -> Unit,
    description: String,
    onDescriptionChange: (String) -> Unit,
    onStart: () -> Unit,
    onBack: () -> Unit,
) {
    Column(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(CompoundIcons.ArrowLeft(), contentDescription = null, tint = Color.White) }
            Text(stringResource(R.string.screen_live_go_live), color = Color.White, style = ElementTheme.typography.fontBodyLgMedium)
        }
        Spacer(Modifier.height(24.dp))
        TextField(
            value = title,
            onValueChange = onTitleChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = stringResource(R.string.screen_live_broadcast_title_hint),
            singleLine = true,
        )
        Spacer(Modifier.height(12.dp))
        // Unlike the single-line title field, the description field allows multiple lines.
        TextField(
            value = description,
            onValueChange = onDescriptionChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = stringResource(R.string.screen_live_broadcast_description_hint),
        )
        Spacer(Modifier.height(24.dp))
        Button(
            text = stringResource(R.string.screen_live_start),
            onClick = onStart,
            modifier = Modifier.fillMaxWidth(),
            enabled = title.isNotBlank(),
        )
    }
}

/**
 * A stateless on-air screen. It draws the local camera preview full-screen, then overlays a badge
 * with the title at the top and the camera, mic and end controls at the bottom. Every action is
 * passed up to the caller, which owns the room and toggle state.
 */
@Composable
private fun OnAirContent(
    room: Room,
    localVideo: VideoTrack?,
    title: String,
    cameraOn: Boolean,
    micOn: Boolean,
    onToggleCamera: () -> Unit,
    onToggleMic: () -> Unit,
    onEnd: () -> Unit,
) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Drawn first, so the badge and controls declared after it sit on top of the preview.
        LiveVideoRenderer(room, localVideo, Modifier.fillMaxSize(), mirror = true)

        // "ON AIR" badge + broadcast title.
        Row(
            modifier = Modifier.fillMaxWidth().align(Alignment.TopStart).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = stringResource(R.string.screen_live_on_air),
                color = LiveBadgeBrass,
                style = ElementTheme.typography.fontBodySmMedium,
            )
            Spacer(Modifier.width(10.dp))
            // The title is limited to a single line, so a long title cannot push the badge row
            // down over the preview.
            Text(title, color = Color.White, style = ElementTheme.typography.fontBodyMdMedium, maxLines = 1)
        }

        // Camera / mic / end controls.
        Row(
            modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter).padding(24.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            IconButton(onClick = onToggleCamera) {
                // The icon reflects the caller's toggle state, not the track's actual state, so it
                // changes as soon as the toggle is tapped.
                Icon(
                    if (cameraOn) CompoundIcons.VideoCallSolid() else CompoundIcons.VideoCallOffSolid(),
                    stringResource(R.string.a11y_live_toggle_camera),
                    tint = Color.White,
                )
            }
            Spacer(Modifier.width(24.dp))
            IconButton(onClick = onToggleMic) {
                Icon(
                    if (micOn) CompoundIcons.MicOnSolid() else CompoundIcons.MicOffSolid(),
                    stringResource(R.string.a11y_live_toggle_mic),
                    tint = Color.White,
                )
            }
            Spacer(Modifier.width(24.dp))
            Button(
                text = stringResource(R.string.screen_live_end),
                onClick = onEnd,
            )
        }
    }
}

/** Backoff before retrying a failed host-token refresh. */
private const val TOKEN_REFRESH_RETRY_MS = 5L * 60 * 1000

/**
 * Returns true only when both camera and record-audio permissions are granted. It is checked each
 * time Start is pressed.
 */
private fun hasLivePermissions(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
