/*
 * Declares the application-wide dependency graph for AppScope and, in its implementation class,
 * wires provider fields together so that each dependency is built on demand from other providers.
 * The interface collects bindings from feature modules by extending their binding interfaces and
 * their scope-contribution types. In init2, each field receives a factory that holds references to
 * other provider fields rather than to built objects, so nothing is constructed until some get is
 * called. Fields wrapped in DoubleCheck hand out one shared instance per graph; the rest are left
 * unmemoized. Because the fields are lateinit, every provider that init2 reads must be assigned
 * before init2 runs, and inside init2 each field must be assigned before a later line reads it.
 */
package io.element.android.x.di

import android.content.Context
import androidx.core.app.NotificationManagerCompat

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.DependencyGraph
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.DelegateFactory
import dev.zacsweers.metro.internal.DoubleCheck
import dev.zacsweers.metro.internal.InstanceFactory
import dev.zacsweers.metro.internal.MetroImplMarker
import io.element.android.appnav.di.MatrixSessionCache
import io.element.android.appnav.di.SyncOrchestrator
import io.element.android.features.cachecleaner.impl.CacheCleanerBindings
import io.element.android.features.call.impl.di.CallBindings
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.car.impl.di.CarBindings
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.enterprise.impl.scanner.DefaultContentScannerUrlProvider
import io.element.android.features.location.impl.di.LocationBindings
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.features.lockscreen.impl.LockScreenConfig
import io.element.android.features.lockscreen.impl.LockScreenConfigModule
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.lockscreen.impl.unlock.di.PinUnlockBindings
import io.element.android.features.login.impl.di.QrCodeLoginGraph
import io.element.android.features.networkmonitor.impl.DefaultNetworkMonitor
import io.element.android.features.rageshake.impl.di.RageshakeBindings
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.cryptography.impl.AESEncryptionDecryptionService
import io.element.android.libraries.cryptography.impl.CryptographyModule
import io.element.android.libraries.cryptography.impl.KeyStoreSecretKeyRepository
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.impl.RustClientBuilderProvider
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.analytics.DefaultGetDatabaseSizesUseCase
import io.element.android.libraries.matrix.impl.analytics.RustAnalyticsSdkManager
import io.element.android.libraries.matrix.impl.auth.OAuthConfigurationProvider
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.matrix.impl.keys.DefaultSecretGenerator
import io.element.android.libraries.matrix.impl.paths.SessionPathsFactory
import io.element.android.libraries.matrix.impl.proxy.DefaultProxyProvider
import io.element.android.libraries.matrix.impl.room.RustTimelineEventFilterFactory
import io.element.android.libraries.matrix.impl.storage.RustSqliteStoreBuilderProvider
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderFactory
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder
import io.element.android.libraries.matrix.ui.media.DefaultInitialsAvatarBitmapGenerator
import io.element.android.libraries.network.NetworkModule
import io.element.android.libraries.network.interceptors.DynamicHttpLoggingInterceptor
import io.element.android.libraries.network.interceptors.UserAgentInterceptor
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.push.impl.notifications.DefaultActiveNotificationsProvider
import io.element.android.libraries.push.impl.notifications.DefaultCallNotificationEventResolver
import io.element.android.libraries.push.impl.notifications.DefaultNotificationBitmapLoader
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDisplayer
import io.element.android.libraries.push.impl.notifications.NotificationBroadcastReceiverBindings
import io.element.android.libraries.push.impl.notifications.TestNotificationReceiverBinding
import io.element.android.libraries.push.impl.notifications.channels.DefaultNotificationChannels
import io.element.android.libraries.pushproviders.ntfy.NtfyBootReceiverBindings
import io.element.android.libraries.pushproviders.ntfy.NtfyServiceBindings
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.workmanager.impl.DefaultWorkManagerScheduler
import io.element.android.services.analytics.impl.DefaultAnalyticsService
import io.element.android.services.analytics.impl.store.DefaultAnalyticsStore
import io.element.android.services.appnavstate.api.AppForegroundStateService
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.x.oidc.DefaultOAuthRedirectUrlProvider

import java.io.File

import kotlin.DeprecationLevel

import kotlinx.coroutines.CoroutineScope

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * The AppScope argument ties the DoubleCheck-wrapped bindings below to this graph, so each lives
 * as long as the graph object. Most feature interfaces are listed next to their
 * MetroContributionToAppScope nested type; QrCodeLoginGraph.Factory appears only through its
 * contribution type. AppGraph declares no members of its own in its body.
 */
@DependencyGraph(scope = AppScope::class)
interface AppGraph :
    NodeFactoriesBindings,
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
     * Implements AppGraph with one Provider field per binding. The fields are lateinit because
     * providers reference one another and are assigned after construction, so reading one before
     * it is assigned throws UninitializedPropertyAccessException. The HIDDEN deprecation level
     * keeps Kotlin source from referencing Impl by name.
     */
    @MetroImplMarker
    @Deprecated(level = DeprecationLevel.HIDDEN, message = "This synthesized declaration should not be used directly")
    class Impl : AppGraph {
        private lateinit var aESEncryptionDecryptionServiceProvider: Provider<AESEncryptionDecryptionService>
        private lateinit var androidStringProvider: Provider<AndroidStringProvider>
        private lateinit var databaseSessionStoreProvider: Provider<DatabaseSessionStore>
        private lateinit var defaultActiveNotificationsProvider: Provider<DefaultActiveNotificationsProvider>
        private lateinit var defaultAnalyticsServiceProvider: Provider<DefaultAnalyticsService>
        private lateinit var defaultAppPreferencesStoreProvider: Provider<DefaultAppPreferencesStore>
        private lateinit var defaultBiometricAuthenticatorManagerProvider: Provider<DefaultBiometricAuthenticatorManager>
        private lateinit var defaultBuildVersionSdkIntProvider: Provider<DefaultBuildVersionSdkIntProvider>
        private lateinit var defaultCallNotificationEventResolverProvider: Provider<DefaultCallNotificationEventResolver>
        private lateinit var defaultCurrentCallServiceProvider: Provider<DefaultCurrentCallService>
        private lateinit var defaultEnterpriseServiceProvider: Provider<DefaultEnterpriseService>
        private lateinit var defaultFeatureFlagServiceProvider: Provider<DefaultFeatureFlagService>
        private lateinit var defaultGetDatabaseSizesUseCaseProvider: Provider<DefaultGetDatabaseSizesUseCase>
        private lateinit var defaultImageLoaderHolderProvider: Provider<DefaultImageLoaderHolder>
        private lateinit var defaultLockScreenServiceProvider: Provider<DefaultLockScreenService>
        private lateinit var defaultNetworkMonitorProvider: Provider<DefaultNetworkMonitor>
        private lateinit var defaultNotificationBitmapLoaderProvider: Provider<DefaultNotificationBitmapLoader>
        private lateinit var defaultNotificationChannelsProvider: Provider<DefaultNotificationChannels>
        private lateinit var defaultNotificationDisplayerProvider: Provider<DefaultNotificationDisplayer>
        private lateinit var defaultOAuthRedirectUrlProvider: Provider<DefaultOAuthRedirectUrlProvider>
        private lateinit var defaultPinCodeManagerProvider: Provider<DefaultPinCodeManager>
        private lateinit var defaultPreferencesDataStoreFactoryProvider: Provider<DefaultPreferencesDataStoreFactory>
        private lateinit var defaultSessionObserverProvider: Provider<DefaultSessionObserver>
        private lateinit var defaultSystemClockProvider: Provider<DefaultSystemClock>
        private lateinit var defaultUserAgentProvider: Provider<DefaultUserAgentProvider>
        private lateinit var defaultWorkManagerSchedulerProvider: Provider<DefaultWorkManagerScheduler>
        private lateinit var dynamicHttpLoggingInterceptorProvider: Provider<DynamicHttpLoggingInterceptor>
        private lateinit var keyStoreSecretKeyRepositoryProvider: Provider<KeyStoreSecretKeyRepository>
        private lateinit var matrixSessionCacheProvider: Provider<MatrixSessionCache>
        private lateinit var preferencesLockScreenStoreProvider: Provider<PreferencesLockScreenStore>
        private lateinit var provideAppForegroundStateServiceProvider: Provider<AppForegroundStateService>
        private lateinit var provideNotificationCompatManagerProvider: Provider<NotificationManagerCompat>
        /**
         * Read by the analytics service, the client factory, the biometric manager and the lock
         * screen service, so it must be assigned before init2 runs.
         */
        private lateinit var providesAppCoroutineScopeProvider: Provider<CoroutineScope>
        /**
         * Both this field and providesCacheDirectoryProvider have type Provider<File>, so only the
         * field tells base and cache directories apart; SessionPathsFactory takes both, and
         * swapping them would compile without error.
         */
        private lateinit var providesBaseDirectoryProvider: Provider<File>
        private lateinit var providesBuildMetaProvider: Provider<BuildMeta>
        private lateinit var providesCacheDirectoryProvider: Provider<File>
        private lateinit var providesCoroutineDispatchersProvider: Provider<CoroutineDispatchers>
        private lateinit var providesHttpLoggingInterceptorProvider: Provider<HttpLoggingInterceptor>
        private lateinit var providesLockScreenConfigProvider: Provider<LockScreenConfig>
        private lateinit var providesOkHttpClientProvider: Provider<OkHttpClient>
        private lateinit var rustClientBuilderProvider: Provider<RustClientBuilderProvider>
        private lateinit var rustMatrixAuthenticationServiceProvider: Provider<RustMatrixAuthenticationService>
        private lateinit var rustMatrixClientFactoryProvider: Provider<RustMatrixClientFactory>
        private lateinit var sessionPathsFactoryProvider: Provider<SessionPathsFactory>
        /**
         * An InstanceFactory wraps a Context that already exists and returns that same object on
         * every get. The proxy provider, image loader factory, bitmap loader, biometric manager,
         * notification displayer and notification channels all receive it.
         */
        private lateinit var contextInstanceProvider: InstanceFactory<Context>

        // Wires the session, analytics, network, notification and lock screen providers.
        private fun init2() {
            // Must come first because rustMatrixAuthenticationServiceProvider below reads this
            // field; moving it after that line would make init2 throw
            // UninitializedPropertyAccessException.
            sessionPathsFactoryProvider = SessionPathsFactory.MetroFactory.create(providesBaseDirectoryProvider,
                providesCacheDirectoryProvider)
            // Receives an empty DelegateFactory, which forwards get to a delegate assigned later.
            // Other bindings can hold this field before its real factory exists, but get must not
            // be called until the delegate is set.
            defaultGetDatabaseSizesUseCaseProvider = DelegateFactory()
            // Memoized because the client factory, the sync orchestrator and the session cache all
            // read this field, so they share one DefaultAnalyticsService. The analytics store is
            // built inline from the preferences data store factory and has no field of its own.
            // RustAnalyticsSdkManager takes no dependencies.
            defaultAnalyticsServiceProvider = DoubleCheck.provider(DefaultAnalyticsService.MetroFactory.create(getSetOfAnalyticsProvider(),
                DefaultAnalyticsStore.MetroFactory.create(defaultPreferencesDataStoreFactoryProvider),
                providesAppCoroutineScopeProvider, defaultSessionObserverProvider,
                RustAnalyticsSdkManager.MetroFactory.create()))
            // Left unmemoized. Within init2, only the authentication service reads it. The proxy
            // provider, timeline event filter factory, SQLite store builder and content scanner
            // URL factory are created inline. The proxy provider gets the same Context held by
            // contextInstanceProvider.
            rustMatrixClientFactoryProvider = RustMatrixClientFactory.MetroFactory.create(providesCacheDirectoryProvider,
                providesAppCoroutineScopeProvider, providesCoroutineDispatchersProvider,
                databaseSessionStoreProvider, defaultUserAgentProvider,
                DefaultProxyProvider.MetroFactory.create(contextInstanceProvider),
                defaultSystemClockProvider, defaultAnalyticsServiceProvider,
                defaultFeatureFlagServiceProvider,
                RustTimelineEventFilterFactory.MetroFactory.create(),
                rustClientBuilderProvider,
                RustSqliteStoreBuilderProvider.MetroFactory.create(),
                defaultWorkManagerSchedulerProvider,
                DefaultContentScannerUrlProvider.Factory.MetroFactory.create())
            // Memoized, so the session cache sees a single authentication service. Its OAuth
            // configuration is assembled inline from build meta and the redirect URL provider. It
            // also reads the session paths and the client factory, which must both be assigned
            // above this line.
            rustMatrixAuthenticationServiceProvider = DoubleCheck.provider(RustMatrixAuthenticationService.MetroFactory.create(sessionPathsFactoryProvider,
                providesCoroutineDispatchersProvider, databaseSessionStoreProvider,
                rustMatrixClientFactoryProvider, DefaultSecretGenerator.MetroFactory.create(),
                OAuthConfigurationProvider.MetroFactory.create(providesBuildMetaProvider,
                    defaultOAuthRedirectUrlProvider), defaultEnterpriseServiceProvider,
                defaultFeatureFlagServiceProvider))
            // SyncOrchestrator's constructor factory is wrapped in SyncOrchestrator.Factory.Impl,
            // so the cache receives a factory for making orchestrators rather than one ready
            // orchestrator. Every orchestrator it makes shares the foreground state, network
            // monitor, dispatchers and the memoized analytics service. The call notification
            // resolver below reads this field, so this line must stay ahead of it.
            matrixSessionCacheProvider = DoubleCheck.provider(MatrixSessionCache.MetroFactory.create(rustMatrixAuthenticationServiceProvider,
                SyncOrchestrator.Factory.Impl.create(SyncOrchestrator.MetroFactory.create(provideAppForegroundStateServiceProvider,
                    defaultNetworkMonitorProvider, providesCoroutineDispatchersProvider,
                    defaultAnalyticsServiceProvider)), defaultAnalyticsServiceProvider))
            // Unmemoized, and read by both the dynamic logging interceptor and the notification
            // channels, so it must be assigned before either.
            defaultAppPreferencesStoreProvider = DefaultAppPreferencesStore.MetroFactory.create(providesBuildMetaProvider,
                defaultPreferencesDataStoreFactoryProvider)
            // Start of the HTTP chain. The base logging interceptor feeds
            // DynamicHttpLoggingInterceptor, which also reads the app preferences store, and that
            // interceptor feeds the OkHttpClient. Each of these three assignments reads the one
            // above it, so their order must stay as it is.
            providesHttpLoggingInterceptorProvider = DoubleCheck.provider(NetworkModule.ProvidesHttpLoggingInterceptorMetroFactory.create())
            dynamicHttpLoggingInterceptorProvider = DoubleCheck.provider(DynamicHttpLoggingInterceptor.MetroFactory.create(defaultAppPreferencesStoreProvider,
                providesHttpLoggingInterceptorProvider))
            // A UserAgentInterceptor is built inline from the user agent provider. Memoizing the
            // client means every consumer shares one OkHttpClient, and with it OkHttp's connection
            // pool.
            providesOkHttpClientProvider = DoubleCheck.provider(NetworkModule.ProvidesOkHttpClientMetroFactory.create(UserAgentInterceptor.MetroFactory.create(defaultUserAgentProvider),
                dynamicHttpLoggingInterceptorProvider))
            // The image loader factory is built inline from the Context and the shared
            // OkHttpClient. The holder also takes the session observer, and DoubleCheck keeps a
            // single holder for the graph.
            defaultImageLoaderHolderProvider = DoubleCheck.provider(DefaultImageLoaderHolder.MetroFactory.create(DefaultImageLoaderFactory.MetroFactory.create(contextInstanceProvider,
                providesOkHttpClientProvider), defaultSessionObserverProvider))
            // Assigned before the next line because the notification bitmap loader reads it.
            defaultBuildVersionSdkIntProvider = DefaultBuildVersionSdkIntProvider.MetroFactory.create()
            // Unmemoized. The initials avatar generator is created inline and belongs to this
            // loader alone.
            defaultNotificationBitmapLoaderProvider = DefaultNotificationBitmapLoader.MetroFactory.create(contextInstanceProvider,
                defaultBuildVersionSdkIntProvider,
                DefaultInitialsAvatarBitmapGenerator.MetroFactory.create())
            // Memoized with no dependencies, so every consumer sees the same current-call state
            // object.
            defaultCurrentCallServiceProvider = DoubleCheck.provider(DefaultCurrentCallService.MetroFactory.create())
            // Unmemoized. It depends on the memoized session cache, so each resolver it builds
            // reaches the same MatrixSessionCache.
            defaultCallNotificationEventResolverProvider = DefaultCallNotificationEventResolver.MetroFactory.create(androidStringProvider,
                provideAppForegroundStateServiceProvider, matrixSessionCacheProvider)
            // The lock screen config provider is unmemoized. The store on the next line, the
            // biometric manager and the lock screen service all read it.
            providesLockScreenConfigProvider = LockScreenConfigModule.ProvidesLockScreenConfigMetroFactory.create()
            // Builds the lock screen store from the preferences data store factory and the config.
            // It is not wrapped in DoubleCheck, unlike the managers that consume it.
            preferencesLockScreenStoreProvider = PreferencesLockScreenStore.MetroFactory.create(defaultPreferencesDataStoreFactoryProvider,
                providesLockScreenConfigProvider)
            // The AES service is unmemoized, while the key store repository on the next line is
            // memoized. Both are passed to the biometric manager and the PIN code manager.
            aESEncryptionDecryptionServiceProvider = AESEncryptionDecryptionService.MetroFactory.create()
            // The Android key store comes inline from CryptographyModule. Memoizing the repository
            // gives the biometric and PIN managers one shared instance.
            keyStoreSecretKeyRepositoryProvider = DoubleCheck.provider(KeyStoreSecretKeyRepository.MetroFactory.create(CryptographyModule.ProvidesAndroidKeyStoreMetroFactory.create()))
            // Memoized. It reads the lock screen store, config, AES service, key repository and
            // app coroutine scope, all of which are assigned above or must be assigned before
            // init2.
            defaultBiometricAuthenticatorManagerProvider = DoubleCheck.provider(DefaultBiometricAuthenticatorManager.MetroFactory.create(contextInstanceProvider,
                preferencesLockScreenStoreProvider, providesLockScreenConfigProvider,
                aESEncryptionDecryptionServiceProvider, keyStoreSecretKeyRepositoryProvider,
                providesAppCoroutineScopeProvider))
            // Memoized, and shares the key repository and lock screen store with the biometric
            // manager.
            defaultPinCodeManagerProvider = DoubleCheck.provider(DefaultPinCodeManager.MetroFactory.create(keyStoreSecretKeyRepositoryProvider,
                aESEncryptionDecryptionServiceProvider, preferencesLockScreenStoreProvider))
            // Assigned last in the lock screen group because it reads the PIN code manager and
            // biometric manager fields assigned just above. It also depends on the session
            // observer and on foreground state.
            defaultLockScreenServiceProvider = DoubleCheck.provider(DefaultLockScreenService.MetroFactory.create(providesLockScreenConfigProvider,
                preferencesLockScreenStoreProvider, defaultPinCodeManagerProvider,
                providesAppCoroutineScopeProvider, defaultSessionObserverProvider,
                provideAppForegroundStateServiceProvider, defaultBiometricAuthenticatorManagerProvider))
            // Each of the three notification providers is built on
            // provideNotificationCompatManagerProvider, which must be assigned before init2 runs.
            defaultActiveNotificationsProvider = DefaultActiveNotificationsProvider.MetroFactory.create(provideNotificationCompatManagerProvider)
            // Unmemoized. It pairs the Context with the notification manager.
            defaultNotificationDisplayerProvider = DefaultNotificationDisplayer.MetroFactory.create(contextInstanceProvider,
                provideNotificationCompatManagerProvider)
            // Memoized, so one channel set serves the graph. Besides the notification manager, it
            // reads the string provider, the Context, the enterprise service and the app
            // preferences store assigned above.
            defaultNotificationChannelsProvider = DoubleCheck.provider(DefaultNotificationChannels.MetroFactory.create(provideNotificationCompatManagerProvider,
                androidStringProvider, contextInstanceProvider,
                defaultEnterpriseServiceProvider, defaultAppPreferencesStoreProvider))
        }
    }
}
