/*
 * Provides the app-scoped content scanner URL binding, which answers every session with a
 * successful lookup holding no URL; the nested factory, also app-scoped, returns new instances of
 * it.
 */
package io.element.android.features.enterprise.impl.scanner

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject

import io.element.android.libraries.matrix.api.UrlContentFetcher
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.scanner.ContentScannerUrlProvider

@ContributesBinding(AppScope::class)
@Inject
class DefaultContentScannerUrlProvider : ContentScannerUrlProvider {
    /**
     * This is a success wrapping null, not a failure, so the result carries neither an error nor a
     * scanner address.
     */
    override suspend fun getContentScannerUrl(sessionId: SessionId): Result<String?> = Result.success(null)

    @ContributesBinding(AppScope::class)
    @Inject
    class Factory : ContentScannerUrlProvider.Factory {
        // The given fetcher is ignored.
        override fun create(urlContentFetcher: UrlContentFetcher): ContentScannerUrlProvider {
            return DefaultContentScannerUrlProvider()
        }
    }
}
