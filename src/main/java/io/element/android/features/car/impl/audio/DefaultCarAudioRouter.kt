/*
 * Requests transient voice-call audio focus and switches call audio between external devices and
 * the phone through AudioManager. The focus state lives in focusHeld and focusRequest, and the
 * request and abandon methods check focusHeld, so repeated calls do nothing. On Android O and
 * later, the AudioFocusRequest stored at request time is needed again to abandon focus. Routing to
 * the car picks a communication device on S and later and then starts Bluetooth SCO, while routing
 * to the phone clears that device and stops SCO. Focus and routing are independent, and
 * setCarRoute works whether or not focus is held.
 */
package io.element.android.features.car.impl.audio

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.core.content.ContextCompat
import timber.log.Timber

private const val TAG = "DefaultCarAudioRouter"

class DefaultCarAudioRouter(
    private val context: Context,
    private val audioManager: AudioManager,
) : CarAudioRouter {

    /**
     * Set only on O and later, so that abandoning can pass the same request object; it stays null
     * on older versions.
     */
    private var focusRequest: AudioFocusRequest? = null
    /**
     * Set only from the grant result, so a denied request leaves it false and a later abandon does
     * nothing.
     */
    private var focusHeld = false
    /**
     * Pairs SCO start and stop; it stays false if starting threw, so the next car route retries.
     */
    private var scoStarted = false

    override fun hasFocus(): Boolean = focusHeld

    override fun requestCallAudioFocus(): Boolean {
        if (focusHeld) {
            Timber.tag(TAG).d("Audio focus already held")
            return true
        }

        // Delayed gain is disabled, and only AUDIOFOCUS_REQUEST_GRANTED counts as held; any other
        // result leaves focusHeld false.
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                .setAcceptsDelayedFocusGain(false)
                .build()
            focusRequest = request
            audioManager.requestAudioFocus(request)
        } else {
            // No focus-change listener is passed, so focus loss is never observed here; the
            // matching abandon also passes null.
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(
                null,
                AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
            )
        }
        focusHeld = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        Timber.tag(TAG).d("Request call audio focus, granted=$focusHeld")
        return focusHeld
    }

    override fun abandonCallAudioFocus() {
        if (!focusHeld) {
            Timber.tag(TAG).d("No audio focus to abandon")
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // If focusRequest is null here, no abandon call is made, but the state below is still
            // cleared.
            focusRequest?.let {
                audioManager.abandonAudioFocusRequest(it)
            }
        } else {
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(null)
        }
        // Clearing both fields lets the next request build a fresh AudioFocusRequest.
        focusRequest = null
        focusHeld = false
        Timber.tag(TAG).d("Call audio focus abandoned")
    }

    override fun setCarRoute(enabled: Boolean) {
        Timber.tag(TAG).d("Set car route: $enabled")
        if (enabled) {
            routeToCarSpeakers()
        } else {
            routeToPhone()
        }
    }

    private fun routeToCarSpeakers() {
        // Below S no device is selected and only SCO is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val device = preferredCommunicationDevice()
            if (device != null) {
                Timber.tag(TAG).d("Routing call audio to communication device ${device.type}")
                audioManager.setCommunicationDevice(device)
            } else {
                Timber.tag(TAG).d("No preferred communication device available")
            }
        }
        // SCO starts even when no device was found or the permission is missing.
        startBluetoothSco()
    }

    @Suppress("MissingPermission")
    private fun routeToPhone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Timber.tag(TAG).d("Clearing communication device")
            audioManager.clearCommunicationDevice()
        }
        stopBluetoothSco()
    }

    @Suppress("MissingPermission")
    private fun preferredCommunicationDevice(): AudioDeviceInfo? {
        if (!hasBluetoothConnectPermission()) {
            Timber.tag(TAG).w("BLUETOOTH_CONNECT permission not granted; cannot enumerate Bluetooth devices")
            return null
        }

        val devices = audioManager.availableCommunicationDevices
        // Priority is SCO, then A2DP, then USB headset, then wired headset. For example, a list
        // holding a wired headset and an A2DP device yields A2DP, and null comes back if none
        // match.
        return devices.firstOrNull { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO }
            ?: devices.firstOrNull { it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP }
            ?: devices.firstOrNull { it.type == AudioDeviceInfo.TYPE_USB_HEADSET }
            ?: devices.firstOrNull { it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET }
    }

    private fun startBluetoothSco() {
        if (scoStarted) return
        try {
            Timber.tag(TAG).d("Starting Bluetooth SCO")
            audioManager.startBluetoothSco()
            // scoStarted flips only when both this and the start call succeed.
            audioManager.isBluetoothScoOn = true
            scoStarted = true
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "Failed to start Bluetooth SCO")
        }
    }

    private fun stopBluetoothSco() {
        if (!scoStarted) return
        try {
            Timber.tag(TAG).d("Stopping Bluetooth SCO")
            // Undoes the start steps in reverse order; on an exception scoStarted stays true, so a
            // later call tries again.
            audioManager.isBluetoothScoOn = false
            audioManager.stopBluetoothSco()
            scoStarted = false
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "Failed to stop Bluetooth SCO")
        }
    }

    private fun hasBluetoothConnectPermission(): Boolean {
        // The BLUETOOTH_CONNECT runtime permission exists only from S, so older versions count as
        // granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT) ==
            PackageManager.PERMISSION_GRANTED
    }
}
