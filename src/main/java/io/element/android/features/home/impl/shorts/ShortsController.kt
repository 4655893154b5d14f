package io.element.android.features.home.impl.shorts

/**
 * File-private, so only code in ShortsController.kt reads these.
 */
private const val MAX_AUTO_LOAD_VIDEOS = 300
private const val PRELOAD_THRESHOLD_OFFSET = 3
