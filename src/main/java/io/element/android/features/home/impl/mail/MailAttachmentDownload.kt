package io.element.android.features.home.impl.mail

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

/**
 * Downloads an attachment and opens it; a failure is reported through [attachmentError].
 * [downloading] is cleared once the attempt ends, whatever the outcome.
 */
internal suspend fun downloadAndOpenAttachment(
    service: MailService,
    thread: MailThread,
    attachment: MailAttachment,
    context: Context,
    attachmentError: MutableState<String?>,
    downloading: MutableState<String?>,
) {
    // Any exception from the download or the open step is caught here, so nothing but cancellation
    // propagates to the caller.
    try {
        val file = service.downloadAttachment(thread.id, attachment)
        openAttachment(context = context, file = file, mimeType = attachment.mimeType)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Falls back to a fixed message when the exception carries none.
        attachmentError.value = e.message ?: "Couldn't open that attachment just now."
    } finally {
        // Runs after success, failure or cancellation alike.
        downloading.value = null
    }
}
