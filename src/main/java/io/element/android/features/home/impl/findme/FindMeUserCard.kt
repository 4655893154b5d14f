package io.element.android.features.home.impl.findme

/** A Find Me user's handle, optional display name and image. */
data class FindMeUserCard(
    val handle: String,
    val displayName: String?,
    val image: String?,
) {
    /**
     * A null displayName falls back to handle; an empty one does not.
     */
    val label: String get() = displayName ?: handle
}
