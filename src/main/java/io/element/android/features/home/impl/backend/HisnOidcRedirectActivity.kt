package io.element.android.features.home.impl.backend

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import io.element.android.features.home.impl.push.HisnPush
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Receives the OIDC redirect, hands it to [HisnOidcClient] and returns the user to the app.
 */
class HisnOidcRedirectActivity : Activity() {
    /**
     * Main.immediate runs the launched block without re-dispatch when already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val redirect = intent?.data
        // Without redirect data there is nothing to exchange, so close at once.
        if (redirect == null) {
            finish()
            return
        }
        val client = HisnOidc.client(applicationContext)
        // The exchange is best-effort; the app is brought back whatever its outcome.
        scope.launch {
            runCatching { if (client.handleRedirect(redirect)) HisnPush.default(applicationContext).syncTopic() }
            returnToApp()
            finish()
        }
    }

    /** Bring the launcher activity back to the foreground. */
    private fun returnToApp() {
        runCatching {
            // This return leaves returnToApp, since runCatching is inline; no launcher means
            // nothing is started.
            val launch = packageManager.getLaunchIntentForPackage(packageName) ?: return
            // CLEAR_TOP with SINGLE_TOP brings back an existing launcher instance rather than
            // stacking a new one.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(launch)
        }
    }

    override fun onDestroy() {
        // An unfinished exchange is cancelled here, and then returnToApp and finish never run.
        scope.cancel()
        super.onDestroy()
    }
}
