package io.element.android.features.tube.impl.cast

import android.content.Context
import com.google.android.gms.cast.CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

/**
 * Cast framework options provider.
 * Configures the application ID for the default media receiver.
 * Must be registered in AndroidManifest via com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME
 */
class TubeCastOptionsProvider : OptionsProvider {
    /**
     * The Cast framework calls this to build its options. The default media receiver needs no
     * custom receiver app.
     */
    override fun getCastOptions(context: Context): CastOptions = CastOptions.Builder()
        .setReceiverApplicationId(DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)
        .build()

    /**
     * Null means no session providers beyond the built-in Cast one.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
