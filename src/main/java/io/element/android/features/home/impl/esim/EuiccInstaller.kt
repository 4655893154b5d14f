package io.element.android.features.home.impl.esim

import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.telephony.euicc.DownloadableSubscription
import android.telephony.euicc.EuiccManager
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Thin wrapper over [EuiccManager]. Downloading/installing an eSIM profile on Android 9 (API 28)
 * and up goes through the OS, so the device's own eUICC stack fetches the line.
 */
class EuiccInstaller {

    /** True when this device has an eUICC the app can drive. */
    fun isEnabled(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        val manager = context.applicationContext
            .getSystemService("") as? EuiccManager
        return manager?.isEnabled == true
    }

    /**
     * Downloads + installs the profile described by the GSMA [lpaActivationCode] (the `LPA:1$…`
     * string). Suspends until the OS reports success, a failure, or the download call itself fails.
     * Takes an [Activity] so the OS can show its resolution UI.
     */
    suspend fun download(activity: Activity, lpaActivationCode: String): EuiccResult {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return EuiccResult.Unsupported
        }
        val euiccManager = activity.getSystemService("") as? EuiccManager
            ?: return EuiccResult.Unsupported
        if (!euiccManager.isEnabled) return EuiccResult.Unsupported

        return suspendCancellableCoroutine { cont ->
            val subscription = DownloadableSubscription.forActivationCode(lpaActivationCode)
            // A fresh, per-attempt action so a stale completion can never be mistaken for this one.
            val action = "$ACTION_DOWNLOAD.${System.currentTimeMillis()}"

            val pendingIntent = PendingIntent.getBroadcast(
                activity,
                0,
                Intent(action).setPackage(activity.packageName),
                PendingIntent.FLAG_UPDATE_CURRENT or
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0),
            )

            val done = AtomicBoolean(false)
            lateinit var receiver: BroadcastReceiver

            fun finish(result: EuiccResult) {
                if (done.compareAndSet(false, true)) {
                    runCatching { activity.unregisterReceiver(receiver) }
                    if (cont.isActive) cont.resume(result)
                }
            }

            receiver = object : BroadcastReceiver() {
                override fun onReceive(ctx: Context, intent: Intent) {
                    if (intent.action != action) return
                    val detailed = intent.getIntExtra(
                        EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_DETAILED_CODE, 0
                    )
                    when (resultCode) {
                        EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK -> finish(EuiccResult.Success)
                        EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR -> {
                            // Let the OS show its resolution UI; the same PendingIntent then
                            // re-fires the result back here.
                            try {
                                euiccManager.startResolutionActivity(
                                    activity,
                                    REQUEST_CODE_RESOLVE,
                                    intent,
                                    pendingIntent,
                                )
                                // Stay suspended — the re-fired result resolves this same continuation.
                            } catch (t: Throwable) {
                                finish(
                                    EuiccResult.Failure(
                                        detailedCode = detailed,
                                        message = t.message ?: "Couldn't open the eSIM installer.",
                                    )
                                )
                            }
                        }
                        else -> finish(
                            EuiccResult.Failure(
                                detailedCode = detailed,
                                message = "The carrier declined the line (code $detailed).",
                            )
                        )
                    }
                }
            }

            // Not exported: only our own package-targeted callback intent reaches it.
            ContextCompat.registerReceiver(
                activity,
                receiver,
                IntentFilter(action),
                ContextCompat.RECEIVER_NOT_EXPORTED,
            )

            cont.invokeOnCancellation {
                runCatching { activity.unregisterReceiver(receiver) }
            }

            try {
                euiccManager.downloadSubscription(subscription, true, pendingIntent)
            } catch (t: Throwable) {
                finish(EuiccResult.Failure(0, t.message ?: "Couldn't reach the eSIM service."))
            }
        }
    }

    private companion object {
        const val REQUEST_CODE_RESOLVE = 9370
        const val ACTION_DOWNLOAD = "com.sampleco.app.esim.DOWNLOAD"
    }
}
