package io.element.android.libraries.mediaviewer.api

/** An item the media viewer opens; only its kinds are in the build. */
interface GalleryItemData {
    enum class Type { Image, Video, Audio, File }
}
