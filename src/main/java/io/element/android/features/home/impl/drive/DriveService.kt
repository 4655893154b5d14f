package io.element.android.features.home.impl.drive

import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import io.element.android.features.home.impl.backend.HisnDriveException
import org.json.JSONException
import java.io.IOException
import java.io.InputStream

/** Abstraction over the backend drive. */
interface DriveService {
    /** Browse one folder; [path] is "" for root and "Photos/" etc. for folders. */
    @Throws(HisnAuthRequiredException::class)
    suspend fun list(path: String): List<DriveEntry>

    /**
     * Upload a file into [path].
     *
     * @param openStream opens a fresh input stream for the file's bytes.
     * @param onProgress upload progress.
     */
    @Throws(HisnAuthRequiredException::class, HisnDriveException::class, IOException::class, JSONException::class)
    suspend fun upload(
        path: String,
        name: String,
        size: Long,
        contentType: String,
        openStream: () -> InputStream?,
        onProgress: (Float) -> Unit,
    ): DriveEntry

    /** A download link for [key]. */
    @Throws(HisnAuthRequiredException::class, HisnDriveException::class)
    suspend fun downloadUrl(key: String): String

    /**
     * Kept on the interface so callers can check sizes without a service instance.
     */
    companion object {
        /**
         * 250 MiB: 250 × 1024 × 1024 = 262,144,000 bytes; the L suffix makes it Long, like
         * upload's size.
         */
        const val MAX_UPLOAD_BYTES: Long = 250L * 1024 * 1024
    }
}
