/*
 * Supplies sample drive states for Compose previews: loading, a root listing, a subfolder with an
 * upload at 42 percent, an empty nested folder with an upload-failure notice, and a load failure.
 */
package io.element.android.features.home.impl.drive

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

class DriveStateProvider : PreviewParameterProvider<DriveState> {
    /**
     * The getter builds a new sequence on every read. Each Loaded sample has one breadcrumb per
     * folder segment of its path, so root has none and "Photos/Archive/" has two.
     */
    override val values: Sequence<DriveState>
        get() = sequenceOf(
            DriveState.Loading,
            DriveState.Loaded(
                path = "",
                breadcrumbs = emptyList(),
                entries = sampleRootEntries(),
            ),
            DriveState.Loaded(
                path = "Documents/",
                breadcrumbs = listOf("Documents — مستندات"),
                entries = sampleFolderEntries(),
                upload = DriveUpload("majlis-notes.md", 0.42f),
            ),
            DriveState.Loaded(
                path = "Photos/Archive/",
                breadcrumbs = listOf("Photos — صور", "Archive"),
                entries = emptyList(),
                notice = DriveNotice.UPLOAD_FAILED,
            ),
            DriveState.Failed("Your files couldn't load just now."),
        )

    /**
     * Mixes two folders, whose keys end in a slash, with two files whose extensions give the
     * DOCUMENT and IMAGE kinds.
     */
    private fun sampleRootEntries(): List<DriveEntry> = listOf(
        DriveEntry(key = "Documents/", name = "Documents — مستندات", isDir = true),
        DriveEntry(key = "Photos/", name = "Photos — صور", isDir = true),
        DriveEntry(
            key = "welcome.pdf",
            name = "Welcome to Tashabook.pdf",
            isDir = false,
            size = 184_320,
            modifiedAt = 1_787_500_800_000L,
        ),
        DriveEntry(
            key = "alula-sunset.jpg",
            name = "alula-sunset.jpg",
            isDir = false,
            size = 2_411_520,
            modifiedAt = 1_787_587_200_000L,
        ),
    )

    /**
     * Keys carry the "Documents/" prefix of the folder path while names stay bare, matching the
     * sample that shows this listing under that path.
     */
    private fun sampleFolderEntries(): List<DriveEntry> = listOf(
        DriveEntry(
            key = "Documents/majlis-notes.md",
            name = "majlis-notes.md",
            isDir = false,
            size = 12_288,
            modifiedAt = 1_787_414_400_000L,
        ),
        DriveEntry(
            key = "Documents/عقد-العضوية.pdf",
            name = "عقد-العضوية.pdf",
            isDir = false,
            size = 96_400,
            modifiedAt = 1_787_328_000_000L,
        ),
    )
}
