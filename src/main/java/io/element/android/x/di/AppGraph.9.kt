/*
 * Declares the app-wide Metro dependency graph for AppScope, and its Impl class holds lateinit
 * Provider fields for the types the graph binds. init5 fills a batch of those fields by passing
 * each MetroFactory the Provider fields of its dependencies. Objects are therefore built only when
 * a provider's get() is called, not while the graph is being wired. Most results are wrapped in
 * DoubleCheck.provider, which keeps the first instance it creates and returns it on every later
 * call, while unwrapped providers build a new object each time. Passing a lateinit field reads it
 * immediately, so every field must be assigned before any step that passes it on; this fixes the
 * order of steps in init5.
 */
package io.element.android.x.di

import androidx.core.app.NotificationManagerCompat

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.DependencyGraph
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.DoubleCheck
import dev.zacsweers.metro.internal.InstanceFactory
import dev.zacsweers.metro.internal.MetroImplMarker
import io.element.android.appnav.di.MatrixSessionCache
import io.element.android.features.cachecleaner.impl.CacheCleanerBindings
import io.element.android.features.call.impl.di.CallBindings
import io.element.android.features.car.impl.di.CarBindings
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.location.impl.di.LocationBindings
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.features.lockscreen.impl.unlock.di.PinUnlockBindings
import io.element.android.features.login.impl.accesscontrol.DefaultAccountProviderAccessControl
import io.element.android.features.login.impl.di.QrCodeLoginGraph
import io.element.android.features.preferences.impl.DefaultCacheService
import io.element.android.features.preferences.impl.notifications.DefaultSystemNotificationsEnabledProvider
import io.element.android.features.rageshake.impl.di.RageshakeBindings
import io.element.android.features.rageshake.impl.rageshake.DefaultRageShake
import io.element.android.features.tube.impl.cast.DefaultTubeCastManager
import io.element.android.libraries.androidutils.clipboard.AndroidClipboardHelper
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.androidutils.system.DefaultDateTimeObserver
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.cachestore.impl.CacheDatabase
import io.element.android.libraries.cachestore.impl.DatabaseCacheStore
import io.element.android.libraries.cachestore.impl.di.CacheStoreModule
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.dateformatter.impl.DefaultDurationFormatter
import io.element.android.libraries.dateformatter.impl.DefaultLocaleChangeObserver
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.emoji.impl.DefaultEmojibaseProvider
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.fullscreenintent.impl.FullScreenIntentPermissionsPresenter
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.RustTemporaryMatrixClientFactory
import io.element.android.libraries.matrix.impl.mxc.DefaultMxcTools
import io.element.android.libraries.matrix.impl.permalink.DefaultMatrixToConverter
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder
import io.element.android.libraries.network.NetworkModule
import io.element.android.libraries.network.RetrofitFactory
import io.element.android.libraries.oauth.impl.DefaultOAuthActionFlow
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import io.element.android.libraries.permissions.impl.DefaultPermissionsStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.push.impl.DefaultGetCurrentPushProvider
import io.element.android.libraries.push.impl.DefaultPushService
import io.element.android.libraries.push.impl.notifications.DefaultCallNotificationEventResolver
import io.element.android.libraries.push.impl.notifications.DefaultNotifiableEventResolver
import io.element.android.libraries.push.impl.notifications.DefaultNotificationBitmapLoader
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDisplayer
import io.element.android.libraries.push.impl.notifications.DefaultNotificationMediaRepo
import io.element.android.libraries.push.impl.notifications.FallbackNotificationFactory
import io.element.android.libraries.push.impl.notifications.NotificationBroadcastReceiverBindings
import io.element.android.libraries.push.impl.notifications.TestNotificationReceiverBinding
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService
import io.element.android.libraries.push.impl.notifications.factories.DefaultNotificationCreator
import io.element.android.libraries.push.impl.push.DefaultMutableBatteryOptimizationStore
import io.element.android.libraries.push.impl.pushgateway.DefaultPushGatewayApiFactory
import io.element.android.libraries.push.impl.pushgateway.DefaultPushGatewayNotifyRequest
import io.element.android.libraries.push.impl.store.DefaultPushDataStore
import io.element.android.libraries.push.impl.test.DefaultTestPush
import io.element.android.libraries.push.impl.unregistration.DefaultServiceUnregisteredHandler
import io.element.android.libraries.pushproviders.ntfy.NtfyBootReceiverBindings
import io.element.android.libraries.pushproviders.ntfy.NtfyServiceBindings
import io.element.android.libraries.pushstore.impl.DefaultUserPushStoreFactory
import io.element.android.libraries.pushstore.impl.clientsecret.DataStorePushClientSecretStore
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.wellknown.impl.DefaultElementWellKnownParser
import io.element.android.libraries.wellknown.impl.DefaultWellKnownStore
import io.element.android.libraries.wellknown.impl.DefaultWellknownRetriever
import io.element.android.services.analytics.impl.DefaultAnalyticsService
import io.element.android.services.analytics.impl.watchers.DefaultAnalyticsColdStartWatcher
import io.element.android.services.apperror.impl.DefaultAppErrorStateService
import io.element.android.services.toolbox.impl.intent.DefaultExternalIntentLauncher
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.x.intent.DefaultIntentProvider

import java.io.File
import java.util.Locale

import kotlin.DeprecationLevel

import kotlinx.coroutines.CoroutineScope

import okhttp3.OkHttpClient

/**
 * Combines each feature's bindings interface with its MetroContributionToAppScope counterpart, so
 * that one graph exposes all their entry points and accessors. QrCodeLoginGraph.Factory is the
 * exception: only its contribution interface is listed, not the factory itself.
 */
@DependencyGraph(scope = AppScope::class)
interface AppGraph : NodeFactoriesBindings,
    CacheCleanerBindings,
    CacheCleanerBindings.MetroContributionToAppScope,
    CallBindings,
    CallBindings.MetroContributionToAppScope,
    CarBindings,
    CarBindings.MetroContributionToAppScope,
    LocationBindings,
    LocationBindings.MetroContributionToAppScope,
    PinUnlockBindings,
    PinUnlockBindings.MetroContributionToAppScope,
    QrCodeLoginGraph.Factory.MetroContributionToAppScope,
    RageshakeBindings,
    RageshakeBindings.MetroContributionToAppScope,
    NotificationBroadcastReceiverBindings,
    NotificationBroadcastReceiverBindings.MetroContributionToAppScope,
    TestNotificationReceiverBinding,
    TestNotificationReceiverBinding.MetroContributionToAppScope,
    NtfyBootReceiverBindings,
    NtfyBootReceiverBindings.MetroContributionToAppScope,
    NtfyServiceBindings,
    NtfyServiceBindings.MetroContributionToAppScope,
    AppBindings,
    AppBindings.MetroContributionToAppScope {

    /**
     * Concrete graph that AppGraph's accessors are served from. Every Provider field is lateinit,
     * so reading one before it is assigned throws UninitializedPropertyAccessException rather than
     * returning null.
     */
    @MetroImplMarker
    @Deprecated(level = DeprecationLevel.HIDDEN, message = "This synthesized declaration should not be used directly")
    class Impl : AppGraph {
        /**
         * init5 reads this but does not assign it, and it passes it to both the notifiable-event
         * resolver and the notification conversation service, so it must be set before init5 runs.
         */
        private lateinit var matrixSessionCacheProvider: Provider<MatrixSessionCache>

        private lateinit var defaultCacheServiceProvider: Provider<DefaultCacheService>

        private lateinit var defaultSystemNotificationsEnabledProvider: Provider<DefaultSystemNotificationsEnabledProvider>

        /**
         * init5 reads this without assigning it, and it passes the same provider to the
         * notifiable-event resolver and the app error state service.
         */
        private lateinit var androidStringProvider: Provider<AndroidStringProvider>

        private lateinit var defaultRageShakeProvider: Provider<DefaultRageShake>

        private lateinit var defaultTubeCastManagerProvider: Provider<DefaultTubeCastManager>

        private lateinit var androidClipboardHelperProvider: Provider<AndroidClipboardHelper>

        private lateinit var defaultDateTimeObserverProvider: Provider<DefaultDateTimeObserver>

        /**
         * Holds the memoized CacheDatabase provider, so every get() returns the same database
         * object. It must be assigned before databaseCacheStoreProvider, which captures it.
         */
        private lateinit var provideCacheDatabaseProvider: Provider<CacheDatabase>

        private lateinit var databaseCacheStoreProvider: Provider<DatabaseCacheStore>

        private lateinit var defaultDurationFormatterProvider: Provider<DefaultDurationFormatter>

        private lateinit var provideSnackbarDispatcherProvider: Provider<SnackbarDispatcher>

        private lateinit var defaultEmojibaseProvider: Provider<DefaultEmojibaseProvider>

        private lateinit var fullScreenIntentPermissionsPresenterProvider: Provider<FullScreenIntentPermissionsPresenter>

        private lateinit var defaultOAuthActionFlowProvider: Provider<DefaultOAuthActionFlow>

        /**
         * Assigned without DoubleCheck, so each get() on this provider builds a fresh
         * DefaultPermissionsStore.
         */
        private lateinit var defaultPermissionsStoreProvider: Provider<DefaultPermissionsStore>

        private lateinit var defaultPermissionStateProvider: Provider<DefaultPermissionStateProvider>

        private lateinit var defaultPushServiceProvider: Provider<DefaultPushService>

        private lateinit var defaultPermalinkParserProvider: Provider<DefaultPermalinkParser>

        private lateinit var defaultNotifiableEventResolverProvider: Provider<DefaultNotifiableEventResolver>

        private lateinit var defaultNotificationConversationServiceProvider: Provider<DefaultNotificationConversationService>

        private lateinit var defaultAnalyticsColdStartWatcherProvider: Provider<DefaultAnalyticsColdStartWatcher>

        private lateinit var defaultAppErrorStateServiceProvider: Provider<DefaultAppErrorStateService>

        private lateinit var rustMatrixClientFactoryProvider: Provider<RustMatrixClientFactory>

        private lateinit var rustTemporaryMatrixClientFactoryProvider: Provider<RustTemporaryMatrixClientFactory>

        private lateinit var defaultElementWellKnownParserProvider: Provider<DefaultElementWellKnownParser>

        /**
         * The provider's type is the Factory rather than DefaultWellknownRetriever itself, so a
         * dependent receives a factory object and creates retrievers through it.
         */
        private lateinit var factoryProvider: Provider<DefaultWellknownRetriever.Factory>

        private lateinit var defaultAccountProviderAccessControlProvider: Provider<DefaultAccountProviderAccessControl>

        private lateinit var defaultSessionObserverProvider: Provider<DefaultSessionObserver>

        /**
         * init5 reads this without assigning it. The File it yields is handed to the notification
         * media repo factory.
         */
        private lateinit var providesCacheDirectoryProvider: Provider<File>

        private lateinit var providesCoroutineDispatchersProvider: Provider<CoroutineDispatchers>

        private lateinit var defaultSystemClockProvider: Provider<DefaultSystemClock>

        private lateinit var defaultJsonProvider: Provider<DefaultJsonProvider>

        private lateinit var defaultEnterpriseServiceProvider: Provider<DefaultEnterpriseService>

        private lateinit var defaultFeatureFlagServiceProvider: Provider<DefaultFeatureFlagService>

        private lateinit var defaultNotificationCreatorProvider: Provider<DefaultNotificationCreator>

        private lateinit var databaseSessionStoreProvider: Provider<DatabaseSessionStore>

        private lateinit var defaultNotificationDisplayerProvider: Provider<DefaultNotificationDisplayer>

        /**
         * init5 reads this without assigning it. It is the root of the push service's network
         * chain, feeding the call factory passed to RetrofitFactory.
         */
        private lateinit var providesOkHttpClientProvider: Provider<OkHttpClient>

        private lateinit var defaultMutableBatteryOptimizationStoreProvider: Provider<DefaultMutableBatteryOptimizationStore>

        private lateinit var dataStorePushClientSecretStoreProvider: Provider<DataStorePushClientSecretStore>

        private lateinit var defaultPushDataStoreProvider: Provider<DefaultPushDataStore>

        /**
         * Captured twice inside the push service wiring, directly and through the
         * current-push-provider lookup. Whether both receive the same instance depends on how this
         * field was wrapped.
         */
        private lateinit var defaultUserPushStoreFactoryProvider: Provider<DefaultUserPushStoreFactory>

        private lateinit var defaultLocaleChangeObserverProvider: Provider<DefaultLocaleChangeObserver>

        private lateinit var providesLocaleProvider: Provider<Locale>

        private lateinit var defaultCallNotificationEventResolverProvider: Provider<DefaultCallNotificationEventResolver>

        private lateinit var fallbackNotificationFactoryProvider: Provider<FallbackNotificationFactory>

        /**
         * init5 reads this without assigning it; both the full-screen intent presenter and the
         * permissions store capture it.
         */
        private lateinit var defaultPreferencesDataStoreFactoryProvider: Provider<DefaultPreferencesDataStoreFactory>

        private lateinit var defaultLockScreenServiceProvider: Provider<DefaultLockScreenService>

        /**
         * init5 reads this without assigning it. The emojibase provider, the conversation service,
         * the analytics cold-start watcher and the well-known retriever all share it.
         */
        private lateinit var providesAppCoroutineScopeProvider: Provider<CoroutineScope>

        private lateinit var defaultImageLoaderHolderProvider: Provider<DefaultImageLoaderHolder>

        private lateinit var defaultIntentProvider: Provider<DefaultIntentProvider>

        private lateinit var defaultNotificationBitmapLoaderProvider: Provider<DefaultNotificationBitmapLoader>

        private lateinit var defaultAnalyticsServiceProvider: Provider<DefaultAnalyticsService>

        private lateinit var defaultBuildVersionSdkIntProvider: Provider<DefaultBuildVersionSdkIntProvider>

        private lateinit var providesBuildMetaProvider: Provider<BuildMeta>

        private lateinit var provideNotificationCompatManagerProvider: Provider<NotificationManagerCompat>

        // Wires up one batch of the graph's providers.
        private fun init5() {
            // DefaultCacheService's factory takes no dependencies, so the provider needs no other
            // field. DoubleCheck keeps the single instance it creates.
            defaultCacheServiceProvider = DoubleCheck.provider(DefaultCacheService.MetroFactory.create())
            // Reads provideNotificationCompatManagerProvider at this point, so that field must
            // already be assigned; with DoubleCheck the provider is built once and shared.
            defaultSystemNotificationsEnabledProvider = DoubleCheck.provider(
                DefaultSystemNotificationsEnabledProvider.MetroFactory.create(provideNotificationCompatManagerProvider),
            )
            defaultRageShakeProvider = DoubleCheck.provider(
                DefaultRageShake.MetroFactory.create(contextInstanceProvider),
            )
            // Depends on the context and coroutine dispatcher providers; no instance is created
            // here, only when get() is first called.
            defaultTubeCastManagerProvider = DoubleCheck.provider(
                DefaultTubeCastManager.MetroFactory.create(
                    contextInstanceProvider,
                    providesCoroutineDispatchersProvider,
                ),
            )
            androidClipboardHelperProvider = DoubleCheck.provider(
                AndroidClipboardHelper.MetroFactory.create(contextInstanceProvider),
            )
            defaultDateTimeObserverProvider = DoubleCheck.provider(
                DefaultDateTimeObserver.MetroFactory.create(contextInstanceProvider),
            )
            provideCacheDatabaseProvider = DoubleCheck.provider(
                CacheStoreModule.ProvideCacheDatabaseMetroFactory.create(contextInstanceProvider),
            )
            databaseCacheStoreProvider = DoubleCheck.provider(
                DatabaseCacheStore.MetroFactory.create(provideCacheDatabaseProvider),
            )
            // Captures the locale change observer and locale providers, both read here without
            // being assigned by init5.
            defaultDurationFormatterProvider = DoubleCheck.provider(
                DefaultDurationFormatter.MetroFactory.create(defaultLocaleChangeObserverProvider, providesLocaleProvider),
            )
            provideSnackbarDispatcherProvider = DoubleCheck.provider(
                AppModule.ProvideSnackbarDispatcherMetroFactory.create(),
            )
            defaultEmojibaseProvider = DoubleCheck.provider(
                DefaultEmojibaseProvider.MetroFactory.create(
                    contextInstanceProvider,
                    providesCoroutineDispatchersProvider,
                    providesAppCoroutineScopeProvider,
                ),
            )
            // The external intent launcher is built from an inline factory and never stored in a
            // field, so only this presenter reaches it. Since the presenter is memoized, the
            // launcher it receives is created once along with it.
            fullScreenIntentPermissionsPresenterProvider = DoubleCheck.provider(
                FullScreenIntentPermissionsPresenter.MetroFactory.create(
                    defaultBuildVersionSdkIntProvider,
                    DefaultExternalIntentLauncher.MetroFactory.create(contextInstanceProvider),
                    providesBuildMetaProvider,
                    provideNotificationCompatManagerProvider,
                    defaultPreferencesDataStoreFactoryProvider,
                ),
            )
            // Like the cache service, this factory takes no inputs, and DoubleCheck makes the flow
            // a single shared instance.
            defaultOAuthActionFlowProvider = DoubleCheck.provider(DefaultOAuthActionFlow.MetroFactory.create())
            defaultPermissionsStoreProvider = DefaultPermissionsStore.MetroFactory.create(defaultPreferencesDataStoreFactoryProvider)
            // Reads defaultPermissionsStoreProvider assigned on the previous step. The state
            // provider is memoized, so it keeps whichever permissions store instance it got on its
            // first creation.
            defaultPermissionStateProvider = DoubleCheck.provider(
                DefaultPermissionStateProvider.MetroFactory.create(
                    contextInstanceProvider,
                    defaultPermissionsStoreProvider,
                ),
            )
            // Builds the push service from a nested chain: the OkHttp client provider feeds a call
            // factory, which together with the JSON provider feeds RetrofitFactory, then the push
            // gateway API factory, the notify request and the test push. These inner factories are
            // not stored in fields, so no other binding shares them. getSetOfPushProvider() is
            // called once, here, and its result is captured for every later get(). The
            // unregistered-service handler likewise gets its enterprise, notification and session
            // store providers inline.
            defaultPushServiceProvider = DoubleCheck.provider(
                DefaultPushService.MetroFactory.create(
                    DefaultTestPush.MetroFactory.create(
                        DefaultPushGatewayNotifyRequest.MetroFactory.create(
                            DefaultPushGatewayApiFactory.MetroFactory.create(
                                RetrofitFactory.MetroFactory.create(
                                    NetworkModule.ProvidesCallFactoryMetroFactory.create(providesOkHttpClientProvider),
                                    defaultJsonProvider,
                                ),
                            ),
                        ),
                    ),
                    defaultUserPushStoreFactoryProvider,
                    getSetOfPushProvider(),
                    DefaultGetCurrentPushProvider.MetroFactory.create(defaultUserPushStoreFactoryProvider),
                    defaultSessionObserverProvider,
                    dataStorePushClientSecretStoreProvider,
                    defaultPushDataStoreProvider,
                    defaultMutableBatteryOptimizationStoreProvider,
                    DefaultServiceUnregisteredHandler.MetroFactory.create(
                        defaultEnterpriseServiceProvider,
                        defaultNotificationCreatorProvider,
                        defaultNotificationDisplayerProvider,
                        databaseSessionStoreProvider,
                    ),
                ),
            )
            // Not memoized, so each get() builds a new parser; the MatrixTo converter is created
            // inline and belongs to this parser alone.
            defaultPermalinkParserProvider = DefaultPermalinkParser.MetroFactory.create(DefaultMatrixToConverter.MetroFactory.create())
            defaultNotifiableEventResolverProvider = DoubleCheck.provider(
                DefaultNotifiableEventResolver.MetroFactory.create(
                    androidStringProvider,
                    matrixSessionCacheProvider,
                    DefaultNotificationMediaRepo.Factory.Impl.create(
                        DefaultNotificationMediaRepo.MetroFactory.create(providesCacheDirectoryProvider, DefaultMxcTools.MetroFactory.create()),
                    ),
                    contextInstanceProvider,
                    defaultPermalinkParserProvider,
                    defaultCallNotificationEventResolverProvider,
                    fallbackNotificationFactoryProvider,
                    defaultFeatureFlagServiceProvider,
                    databaseSessionStoreProvider,
                ),
            )
            // Captures matrixSessionCacheProvider, the same one the notifiable-event resolver
            // uses, plus providers for intents, bitmaps, images, lock screen, session observation
            // and the app coroutine scope.
            defaultNotificationConversationServiceProvider = DoubleCheck.provider(
                DefaultNotificationConversationService.MetroFactory.create(
                    contextInstanceProvider,
                    defaultIntentProvider,
                    defaultNotificationBitmapLoaderProvider,
                    matrixSessionCacheProvider,
                    defaultImageLoaderHolderProvider,
                    defaultLockScreenServiceProvider,
                    defaultSessionObserverProvider,
                    providesAppCoroutineScopeProvider,
                ),
            )
            // Shares providesAppCoroutineScopeProvider with other wired services.
            defaultAnalyticsColdStartWatcherProvider = DoubleCheck.provider(
                DefaultAnalyticsColdStartWatcher.MetroFactory.create(defaultAnalyticsServiceProvider, providesAppCoroutineScopeProvider),
            )
            // Shares androidStringProvider with the notifiable-event resolver; DoubleCheck keeps
            // one instance.
            defaultAppErrorStateServiceProvider = DoubleCheck.provider(
                DefaultAppErrorStateService.MetroFactory.create(androidStringProvider),
            )
            rustTemporaryMatrixClientFactoryProvider = RustTemporaryMatrixClientFactory.MetroFactory.create(
                sessionPathsFactoryProvider,
                rustMatrixClientFactoryProvider,
            )
            defaultElementWellKnownParserProvider = DefaultElementWellKnownParser.MetroFactory.create(defaultJsonProvider)
            // Nests two factory wrappers: the well-known store, built over the cache store, parser
            // and system clock, is reached through its own Factory.Impl. That store factory is
            // then passed into the retriever, along with the enterprise service, parser and app
            // scope.
            factoryProvider = DefaultWellknownRetriever.Factory.Impl.create(
                DefaultWellknownRetriever.MetroFactory.create(
                    DefaultWellKnownStore.Factory.Impl.create(
                        DefaultWellKnownStore.MetroFactory.create(
                            databaseCacheStoreProvider,
                            defaultElementWellKnownParserProvider,
                            defaultSystemClockProvider,
                        ),
                    ),
                    defaultEnterpriseServiceProvider,
                    defaultElementWellKnownParserProvider,
                    providesAppCoroutineScopeProvider,
                ),
            )
            // Last step, because it needs both factoryProvider and
            // rustTemporaryMatrixClientFactoryProvider from the steps above. It is not memoized,
            // so each get() builds a new access control.
            defaultAccountProviderAccessControlProvider = DefaultAccountProviderAccessControl.MetroFactory.create(
                defaultEnterpriseServiceProvider,
                factoryProvider,
                rustTemporaryMatrixClientFactoryProvider,
            )
        }
    }
}
