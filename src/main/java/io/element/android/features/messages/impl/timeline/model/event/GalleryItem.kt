package io.element.android.features.messages.impl.timeline.model.event

/** A media item of the room's gallery; only its kinds are in the build. */
interface GalleryItem {
    enum class Type { Image, Video, Audio, File }
}
