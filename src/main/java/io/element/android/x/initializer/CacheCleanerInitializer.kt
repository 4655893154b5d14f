/*
 * Clears the cache at app startup by reaching the cache cleaner through the bindings obtained from
 * the context.
 */
package io.element.android.x.initializer

import android.content.Context
import androidx.startup.Initializer
import io.element.android.features.cachecleaner.impl.CacheCleanerBindings
import io.element.android.libraries.architecture.bindings

class CacheCleanerInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        context
            .bindings<CacheCleanerBindings>()
            .cacheCleaner()
            .clearCache()
    }

    /**
     * An empty list means no other initializer is required to run first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
