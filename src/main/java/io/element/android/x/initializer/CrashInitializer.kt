/*
 * At startup, builds a crash recorder and hands it to an uncaught exception handler, then starts a
 * background upload of pending crash reports. The same settings and queue instances go to both the
 * recorder and the uploader. Registration runs synchronously inside create, while the upload runs
 * in a detached coroutine.
 */
package io.element.android.x.initializer

import android.content.Context
import androidx.startup.Initializer
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.rageshake.impl.crash.TashabookCrashQueue
import io.element.android.features.rageshake.impl.crash.TashabookCrashRecorder
import io.element.android.features.rageshake.impl.crash.TashabookCrashSettings
import io.element.android.features.rageshake.impl.crash.TashabookCrashUploader
import io.element.android.features.rageshake.impl.crash.VectorUncaughtExceptionHandler
import io.element.android.features.rageshake.impl.di.RageshakeBindings
import io.element.android.libraries.architecture.bindings
import io.element.android.x.di.AppBindings
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Installe l'enregistreur de crashs "TashabookCrash*" et le gestionnaire
 * d'exceptions non interceptées, puis envoie en tâche de fond les crashs
 * restés en attente.
 */
class CrashInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        val settings = TashabookCrashSettings(context)
        val queue = TashabookCrashQueue.create(context)
        val recorder = TashabookCrashRecorder(
            queue,
            settings,
            context.bindings<AppBindings>().buildMeta(),
        )
        // The recorder is installed before it is passed to the exception handler that is activated
        // next.
        recorder.install()

        VectorUncaughtExceptionHandler(
            context.bindings<RageshakeBindings>().preferencesCrashDataStore(),
            recorder,
        ).activate()

        // The scope is neither stored nor cancelled, so create returns at once and the upload
        // continues on an IO thread on its own.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            try {
                val uploader = TashabookCrashUploader(
                    queue,
                    settings,
                    // Fournit un jeton d'accès Hisn à jour pour chaque envoi.
                    { HisnOidc.client(context).getFreshAccessToken() },
                    HisnBackendConfig.at("https://crash-reports.example"),
                )
                // Any other Exception, thrown while building the uploader or while uploading, is
                // caught here and does not leave the coroutine.
                uploader.uploadPending()
            } catch (e: CancellationException) {
                // La cancellation de la coroutine doit être propagée.
                throw e
            } catch (e: Exception) {
                // Échec d'envoi ignoré.
            }
        }
    }

    /**
     * No declared dependencies, so no ordering against other initializers is enforced.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
