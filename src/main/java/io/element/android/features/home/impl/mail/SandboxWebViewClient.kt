/*
 * Stops HTML mail shown in a WebView from navigating within the view: every link tap returns true.
 * Only mailto, tel, http and https links go to an external app; any other scheme is dropped.
 */
package io.element.android.features.home.impl.mail

import android.content.Context
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import java.util.Locale

internal class SandboxWebViewClient(
    private val context: Context,
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest,
    ): Boolean {
        val target = request.url ?: return true
        // Lowercasing with Locale.ROOT lets schemes such as HTTPS match whatever the device
        // language is.
        when (target.scheme?.lowercase(Locale.ROOT)) {
            "mailto", "tel", "http", "https" -> {
                runCatching {
                    // NEW_TASK allows starting from a non-Activity context; runCatching drops
                    // failures such as no app handling the link.
                    context.startActivity(Intent(Intent.ACTION_VIEW, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
            else -> {
                // Unknown schemes: swallow silently.
            }
        }
        return true
    }
}
