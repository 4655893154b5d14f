package io.element.android.features.home.impl.drive

/** Broad category of a drive entry. */
enum class DriveEntryKind {
    /**
     * FOLDER comes from isDir alone, whatever the entry's name says.
     */
    FOLDER,
    IMAGE,
    VIDEO,
    AUDIO,
    DOCUMENT,
    OTHER,
}
