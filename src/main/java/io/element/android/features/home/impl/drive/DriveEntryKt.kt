/*
 * Sorts a drive entry into a broad kind: folders first, then by the lowercased text after the last
 * dot of its name, matched against fixed extension sets.
 */
@file:JvmName("DriveEntryKt")

package io.element.android.features.home.impl.drive

private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "webp", "heic", "svg")
private val VIDEO_EXTENSIONS = setOf("mp4", "mkv", "mov", "webm", "m4v")
private val AUDIO_EXTENSIONS = setOf("mp3", "aac", "m4a", "ogg", "flac", "wav")
private val DOCUMENT_EXTENSIONS = setOf("pdf", "doc", "docx", "txt", "md", "rtf", "odt")

/**
 * A name with no dot gives an empty string, which is in no set, so it ends as OTHER; "Photo.JPG"
 * gives "jpg" and so IMAGE.
 */
private fun DriveEntry.extension(): String =
    name.substringAfterLast('.', "").lowercase()

val DriveEntry.kind: DriveEntryKind
    get() = when {
        isDir -> DriveEntryKind.FOLDER
        extension() in IMAGE_EXTENSIONS -> DriveEntryKind.IMAGE
        extension() in VIDEO_EXTENSIONS -> DriveEntryKind.VIDEO
        extension() in AUDIO_EXTENSIONS -> DriveEntryKind.AUDIO
        extension() in DOCUMENT_EXTENSIONS -> DriveEntryKind.DOCUMENT
        else -> DriveEntryKind.OTHER
    }
