/*
 * Clears the app's cache on request.
 */
package io.element.android.features.cachecleaner.api

interface CacheCleaner {
    fun clearCache()
}
