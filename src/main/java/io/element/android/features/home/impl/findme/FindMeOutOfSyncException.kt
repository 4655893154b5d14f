package io.element.android.features.home.impl.findme

/**
 * Thrown when a FindMe row changed under the viewer; callers should
 * refresh and retry.
 */
class FindMeOutOfSyncException(
    message: String = "This FindMe row changed — refresh and retry",
) : Exception(message)
