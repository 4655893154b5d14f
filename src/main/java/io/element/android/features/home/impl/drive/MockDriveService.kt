package io.element.android.features.home.impl.drive

import kotlinx.coroutines.delay
import java.io.InputStream

class MockDriveService : DriveService {
    /**
     * Keys are folder paths ending in "/" with "" as the root, and each entry's key is that folder
     * prefix plus its name; upload builds keys the same way.
     */
    private val tree = mutableMapOf(
        "" to mutableListOf(
            DriveEntry("Documents/", "Documents — مستندات", isDir = true),
            DriveEntry("Photos/", "Photos — صور", isDir = true),
            DriveEntry("welcome.pdf", "Welcome to Northwind.pdf", isDir = false, size = 184_320, modifiedAt = 1_787_500_800_000),
        ),
        "Documents/" to mutableListOf(
            DriveEntry("Documents/majlis-notes.md", "majlis-notes.md", isDir = false, size = 12_288, modifiedAt = 1_787_414_400_000),
            DriveEntry("Documents/عقد-العضوية.pdf", "عقد-العضوية.pdf", isDir = false, size = 96_400, modifiedAt = 1_787_328_000_000),
        ),
        "Photos/" to mutableListOf(
            DriveEntry("Photos/alula-sunset.jpg", "alula-sunset.jpg", isDir = false, size = 2_411_520, modifiedAt = 1_787_587_200_000),
            DriveEntry("Photos/العلا.jpg", "العلا.jpg", isDir = false, size = 1_843_200, modifiedAt = 1_787_500_800_000),
        ),
    )

    override suspend fun list(path: String): List<DriveEntry> {
        delay(300)
        // An unknown path yields an empty list; false sorts before true, so folders come first,
        // then names case-insensitively.
        return (tree[path] ?: emptyList()).sortedWith(compareBy({ !it.isDir }, { it.name.lowercase() }))
    }

    override suspend fun upload(
        path: String,
        name: String,
        size: Long,
        contentType: String,
        openStream: () -> InputStream?,
        onProgress: (Float) -> Unit,
    ): DriveEntry {
        // The limit is 250 MiB (250 × 1024 × 1024).
        require(size <= 262_144_000L) { "mock upload over the size cap" }
        openStream()?.use { input ->
            val buffer = ByteArray(32 * 1024)
            var sent = 0L
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                sent += read
                // For example, with a size of 65,536, the first 32 KiB read reports 0.5. A size of
                // 0 reports 1 at once.
                onProgress(if (size > 0) (sent.toFloat() / size).coerceIn(0f, 1f) else 1f)
                delay(80)
            }
        }
        // This runs even when the stream is null or the declared size was too large.
        onProgress(1f)
        val entry = DriveEntry("$path$name", name, isDir = false, size = size, modifiedAt = System.currentTimeMillis())
        // Creates the folder key if it is missing; a repeated name adds a second entry rather than
        // replacing the first.
        tree.getOrPut(path) { mutableListOf() }.add(entry)
        return entry
    }

    override suspend fun downloadUrl(key: String): String {
        delay(200)
        return "https://files.example/drive/mock-download"
    }
}
