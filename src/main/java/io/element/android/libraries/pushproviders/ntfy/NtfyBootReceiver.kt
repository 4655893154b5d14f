/*
 * On boot or package replacement, the receiver fills its injected fields from the app bindings. It
 * then checks the ntfy store for topics and the Tashabook store for a saved topic. If either
 * source has one, it asks the manager to ensure the connection service runs.
 */
package io.element.android.libraries.pushproviders.ntfy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import dev.zacsweers.metro.Inject
import io.element.android.libraries.architecture.bindings
import timber.log.Timber

/**
 * Restarts the ntfy connection service after device reboot or app update.
 */
class NtfyBootReceiver : BroadcastReceiver() {
    @Inject lateinit var ntfyStore: NtfyStore
    @Inject lateinit var ntfyConnectionServiceManager: NtfyConnectionServiceManager

    override fun onReceive(context: Context, intent: Intent) {
        // Injection runs only while ntfyStore is unset, so a receiver instance that is already
        // filled skips it.
        if (!::ntfyStore.isInitialized) {
            context.bindings<NtfyBootReceiverBindings>().inject(this)
        }
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED -> {
                val hasTashabookTopic = TashabookEventsTopicStore(context).getTopic() != null
                // With no ntfy topics and no Tashabook topic, nothing is started and the broadcast
                // is ignored.
                if (ntfyStore.getTopics().isNotEmpty() || hasTashabookTopic) {
                    Timber.d("Boot/replace received, restarting ntfy connection service")
                    ntfyConnectionServiceManager.ensureRunning()
                }
            }
        }
    }
}
