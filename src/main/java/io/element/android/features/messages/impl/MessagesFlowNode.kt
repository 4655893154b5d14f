package io.element.android.features.messages.impl

import io.element.android.features.messages.impl.timeline.model.event.GalleryItem
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.mediaviewer.api.GalleryItemData

/**
 * Exhaustive one-to-one mapping, so a new GalleryItem type won't compile until it is added here.
 */
private fun GalleryItem.Type.toMediaViewerType() = when (this) {
    GalleryItem.Type.Image -> GalleryItemData.Type.Image
    GalleryItem.Type.Video -> GalleryItemData.Type.Video
    GalleryItem.Type.Audio -> GalleryItemData.Type.Audio
    GalleryItem.Type.File -> GalleryItemData.Type.File
}

/** The messages flow: its targets, which [toNavTarget] maps to. Its screens stand beyond the first commit. */
class MessagesFlowNode {
    sealed interface NavTarget {
        data class Messages(val eventId: EventId?) : NavTarget
        data object PinnedMessagesList : NavTarget
    }
}
