/*
 * Supplies the app-scoped binding for enterprise remote configuration, which reports no
 * configuration for every session. Its nested factory, also bound in the app scope, hands out new
 * instances of the same provider, so the factory path and the direct binding behave identically.
 */
package io.element.android.features.enterprise.impl.remoteconfig

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject

import io.element.android.features.enterprise.api.remoteconfig.RemoteEnterpriseConfigProvider
import io.element.android.libraries.matrix.api.UrlContentFetcher
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.wellknown.api.ElementWellKnown
import io.element.android.libraries.wellknown.api.WellknownRetrieverResult

@ContributesBinding(AppScope::class)
@Inject
class DefaultRemoteEnterpriseConfigProvider : RemoteEnterpriseConfigProvider {
    override suspend fun get(sessionId: SessionId): WellknownRetrieverResult<ElementWellKnown> {
        // The sessionId is never read, so every call yields NotFound whatever session is passed.
        return WellknownRetrieverResult.NotFound
    }

    @ContributesBinding(AppScope::class)
    @Inject
    class Factory : RemoteEnterpriseConfigProvider.Factory {
        /**
         * The fetcher argument is not used; each call builds a fresh provider that needs no
         * dependencies.
         */
        override fun create(urlContentFetcher: UrlContentFetcher): RemoteEnterpriseConfigProvider {
            return DefaultRemoteEnterpriseConfigProvider()
        }
    }
}
