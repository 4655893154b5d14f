/*
 * Wires the application-wide dependency graph: AppGraph gathers binding interfaces under AppScope,
 * and its Impl builds the providers that supply each dependency, starting from a single Context
 * instance. Construction runs init(), which assigns provider fields one after another so that each
 * provider is created only after the providers it takes as arguments. Scoped bindings are wrapped
 * so that repeated gets share one object, while unwrapped ones go straight to their factory on
 * each get. The private set-building methods combine factories over these same fields for
 * analytics, migrations, feature flags and push, so they must not run before the fields they read
 * are assigned.
 */
package io.element.android.x.di

import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.DependencyGraph
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.DoubleCheck
import dev.zacsweers.metro.internal.InstanceFactory
import dev.zacsweers.metro.internal.MetroImplMarker
import dev.zacsweers.metro.internal.SetFactory
import io.element.android.appnav.di.MatrixSessionCache
import io.element.android.features.announcement.impl.DefaultAnnouncementService
import io.element.android.features.cachecleaner.impl.CacheCleanerBindings
import io.element.android.features.call.impl.di.CallBindings
import io.element.android.features.car.impl.di.CarBindings
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.location.impl.di.LocationBindings
import io.element.android.features.lockscreen.impl.unlock.di.PinUnlockBindings
import io.element.android.features.login.impl.di.QrCodeLoginGraph
import io.element.android.features.migration.impl.migrations.AppMigration
import io.element.android.features.migration.impl.migrations.AppMigration01
import io.element.android.features.migration.impl.migrations.AppMigration02
import io.element.android.features.migration.impl.migrations.AppMigration03
import io.element.android.features.migration.impl.migrations.AppMigration04
import io.element.android.features.migration.impl.migrations.AppMigration05
import io.element.android.features.migration.impl.migrations.AppMigration06
import io.element.android.features.migration.impl.migrations.AppMigration07
import io.element.android.features.migration.impl.migrations.AppMigration08
import io.element.android.features.migration.impl.migrations.AppMigration09
import io.element.android.features.migration.impl.migrations.AppMigration10
import io.element.android.features.networkmonitor.impl.DefaultNetworkMonitor
import io.element.android.features.rageshake.impl.di.RageshakeBindings
import io.element.android.features.rageshake.impl.logs.DefaultLogFilesRemover
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.di.BaseDirectory
import io.element.android.libraries.di.CacheDirectory
import io.element.android.libraries.di.annotations.AppCoroutineScope
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.featureflag.impl.DefaultFeaturesProvider
import io.element.android.libraries.featureflag.impl.FeatureFlagProvider
import io.element.android.libraries.featureflag.impl.PreferencesFeatureFlagProvider
import io.element.android.libraries.featureflag.impl.di.FeatureFlagModule
import io.element.android.libraries.matrix.impl.RustClientBuilderProvider
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.impl.analytics.DefaultGetDatabaseSizesUseCase
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStoreFactory
import io.element.android.libraries.push.impl.DefaultPusherSubscriber
import io.element.android.libraries.push.impl.di.PushModule
import io.element.android.libraries.push.impl.notifications.NotificationBroadcastReceiverBindings
import io.element.android.libraries.push.impl.notifications.TestNotificationReceiverBinding
import io.element.android.libraries.pushproviders.api.PushProvider
import io.element.android.libraries.pushproviders.ntfy.DefaultNtfyConnectionServiceManager
import io.element.android.libraries.pushproviders.ntfy.NtfyBootReceiverBindings
import io.element.android.libraries.pushproviders.ntfy.NtfyPushProvider
import io.element.android.libraries.pushproviders.ntfy.NtfyServiceBindings
import io.element.android.libraries.pushproviders.ntfy.NtfyTopicProvider
import io.element.android.libraries.pushproviders.ntfy.SharedPreferencesNtfyStore
import io.element.android.libraries.pushstore.impl.DefaultUserPushStoreFactory
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.SessionDatabase
import io.element.android.libraries.sessionstorage.impl.di.SessionStorageModule
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.workmanager.impl.DefaultWorkManagerScheduler
import io.element.android.libraries.workmanager.impl.WorkManagerModule
import io.element.android.services.analyticsproviders.api.AnalyticsProvider
import io.element.android.services.analyticsproviders.posthog.PostHogFactory
import io.element.android.services.analyticsproviders.posthog.PosthogAnalyticsProvider
import io.element.android.services.analyticsproviders.posthog.PosthogEndpointConfigProvider
import io.element.android.services.analyticsproviders.sentry.SentryAnalyticsProvider
import io.element.android.services.analyticsproviders.sentry.di.SentryModule
import io.element.android.services.appnavstate.api.AppForegroundStateService
import io.element.android.services.appnavstate.impl.DefaultAppNavigationStateService
import io.element.android.services.appnavstate.impl.di.AppNavStateModule
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.x.oidc.DefaultOAuthRedirectUrlProvider
import kotlinx.coroutines.CoroutineScope
import java.io.File
import kotlin.DeprecationLevel

/**
 * Declares the AppScope graph as the union of the listed binding interfaces. Most of them appear
 * twice, once directly and once through their nested MetroContributionToAppScope interface, but
 * QrCodeLoginGraph.Factory appears only through the nested one.
 */
@DependencyGraph(AppScope::class)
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
     * Implements AppGraph around one Context provider passed in at construction, and every binding
     * that needs a Context draws from that same contextInstanceProvider. DeprecationLevel.HIDDEN
     * keeps the class from being resolved in Kotlin source.
     */
    @MetroImplMarker
    @Deprecated(level = DeprecationLevel.HIDDEN, message = "This synthesized declaration should not be used directly")
    class Impl(
        private val contextInstanceProvider: InstanceFactory<Context>,
    ) : AppGraph {
        /**
         * Provider fields are lateinit so that init() can assign them in an order where each
         * provider's arguments already exist. Reading any of them before it is assigned throws
         * UninitializedPropertyAccessException, so moving a line in init() or calling a
         * set-building method earlier can break construction.
         */
        private lateinit var appMigration01Provider: Provider<AppMigration01>
        private lateinit var databaseSessionStoreProvider: Provider<DatabaseSessionStore>
        private lateinit var defaultAnnouncementServiceProvider: Provider<DefaultAnnouncementService>
        private lateinit var defaultAppNavigationStateServiceProvider: Provider<DefaultAppNavigationStateService>
        private lateinit var defaultEnterpriseServiceProvider: Provider<DefaultEnterpriseService>
        private lateinit var defaultFeatureFlagServiceProvider: Provider<DefaultFeatureFlagService>
        private lateinit var defaultLogFilesRemoverProvider: Provider<DefaultLogFilesRemover>
        private lateinit var defaultNtfyConnectionServiceManagerProvider: Provider<DefaultNtfyConnectionServiceManager>
        private lateinit var defaultOAuthRedirectUrlProvider: Provider<DefaultOAuthRedirectUrlProvider>
        private lateinit var defaultPreferencesDataStoreFactoryProvider: Provider<DefaultPreferencesDataStoreFactory>
        private lateinit var defaultPushClientSecretProvider: Provider<DefaultPushClientSecret>
        private lateinit var defaultSessionPreferencesStoreFactoryProvider: Provider<DefaultSessionPreferencesStoreFactory>
        private lateinit var defaultUserAgentProvider: Provider<DefaultUserAgentProvider>
        private lateinit var defaultUserPushStoreFactoryProvider: Provider<DefaultUserPushStoreFactory>
        private lateinit var matrixSessionCacheProvider: Provider<MatrixSessionCache>
        private lateinit var rustClientBuilderProvider: Provider<RustClientBuilderProvider>
        private lateinit var rustSdkMetadataProvider: Provider<RustSdkMetadata>
        private lateinit var sharedPreferencesNtfyStoreProvider: Provider<SharedPreferencesNtfyStore>
        private lateinit var provideAppForegroundStateServiceProvider: Provider<AppForegroundStateService>
        private lateinit var provideNotificationCompatManagerProvider: Provider<NotificationManagerCompat>

        /**
         * The qualifier matches the scope provider that DefaultNetworkMonitor,
         * DefaultSessionObserver and DefaultAppNavigationStateService receive in init().
         */
        @AppCoroutineScope
        private lateinit var providesAppCoroutineScopeProvider: Provider<CoroutineScope>

        /**
         * Two Provider<File> fields exist, and the qualifier annotations tell them apart. This one
         * holds the base directory, the one below the cache directory. AppMigration05 receives
         * this one and AppMigration06 the cache one.
         */
        @BaseDirectory
        private lateinit var providesBaseDirectoryProvider: Provider<File>

        private lateinit var providesBuildMetaProvider: Provider<BuildMeta>

        private lateinit var providesBuildTypeProvider: Provider<BuildType>

        @CacheDirectory
        private lateinit var providesCacheDirectoryProvider: Provider<File>

        private lateinit var providesCoroutineDispatchersProvider: Provider<CoroutineDispatchers>

        private lateinit var providesSharedPreferencesProvider: Provider<SharedPreferences>

        private lateinit var androidStringProvider: Provider<AndroidStringProvider>

        private lateinit var defaultGetDatabaseSizesUseCaseProvider: Provider<DefaultGetDatabaseSizesUseCase>

        private lateinit var defaultNetworkMonitorProvider: Provider<DefaultNetworkMonitor>

        private lateinit var defaultSessionObserverProvider: Provider<DefaultSessionObserver>

        private lateinit var defaultSystemClockProvider: Provider<DefaultSystemClock>

        private lateinit var defaultWorkManagerSchedulerProvider: Provider<DefaultWorkManagerScheduler>

        private lateinit var provideMatrixDatabaseProvider: Provider<SessionDatabase>

        private lateinit var providesWorkManagerProvider: Provider<WorkManager>

        /**
         * Runs init() while the object is being built, after the contextInstanceProvider
         * constructor property is set, so the fields init() assigns are ready before any method of
         * the graph can be called.
         */
        init {
            init()
        }

        /**
         * Builds a fresh two-element provider for the analytics set on every call. The builder
         * arguments (2, 0) give the number of single-element providers and collection providers
         * that follow. The PostHog provider is layered as endpoint config from build meta and the
         * enterprise service, then PostHogFactory, then PosthogAnalyticsProvider. The Sentry
         * provider takes its DSN from SentryModule together with build meta, database sizes and
         * navigation state.
         */
        private fun getSetOfAnalyticsProvider(): Provider<Set<AnalyticsProvider>> {
            return SetFactory.builder<AnalyticsProvider>(2, 0)
                .addProvider(PosthogAnalyticsProvider.MetroFactory.create(PostHogFactory.MetroFactory.create(contextInstanceProvider, providesBuildMetaProvider, PosthogEndpointConfigProvider.MetroFactory.create(providesBuildMetaProvider, defaultEnterpriseServiceProvider))))
                .addProvider(SentryAnalyticsProvider.MetroFactory.create(contextInstanceProvider, SentryModule.ProvideSentryDsnMetroFactory.create(), providesBuildMetaProvider, defaultGetDatabaseSizesUseCaseProvider, defaultAppNavigationStateServiceProvider))
                .build()
        }

        /**
         * Collects the ten migrations as individual set elements, matching the builder arguments
         * (10, 0). They are added in an order that does not follow their numbers.
         * appMigration01Provider is used twice, once as the dependency of AppMigration03 and once
         * as an element of its own. AppMigration05 and AppMigration06 differ only in receiving the
         * base directory or the cache directory.
         */
        private fun getSetOfAppMigrationProvider(): Provider<Set<AppMigration>> {
            return SetFactory.builder<AppMigration>(10, 0)
                .addProvider(AppMigration03.MetroFactory.create(appMigration01Provider))
                .addProvider(AppMigration02.MetroFactory.create(databaseSessionStoreProvider, defaultSessionPreferencesStoreFactoryProvider))
                .addProvider(AppMigration08.MetroFactory.create(defaultAnnouncementServiceProvider))
                .addProvider(AppMigration04.MetroFactory.create(contextInstanceProvider))
                .addProvider(AppMigration09.MetroFactory.create(databaseSessionStoreProvider, matrixSessionCacheProvider))
                .addProvider(AppMigration07.MetroFactory.create(defaultLogFilesRemoverProvider))
                .addProvider(AppMigration10.MetroFactory.create(databaseSessionStoreProvider, defaultWorkManagerSchedulerProvider))
                .addProvider(AppMigration05.MetroFactory.create(databaseSessionStoreProvider, providesBaseDirectoryProvider))
                .addProvider(AppMigration06.MetroFactory.create(databaseSessionStoreProvider, providesCacheDirectoryProvider))
                .addProvider(appMigration01Provider)
                .build()
        }

        /**
         * Uses (0, 1) because FeatureFlagModule contributes a whole collection, built around
         * PreferencesFeatureFlagProvider, whose elements are merged into the set instead of being
         * added one by one. This method runs inside init() itself, so the build meta and data
         * store factory fields it reads must already be assigned at that point.
         */
        private fun getSetOfFeatureFlagProvider(): Provider<Set<FeatureFlagProvider>> {
            return SetFactory.builder<FeatureFlagProvider>(0, 1)
                .addCollectionProvider(FeatureFlagModule.ProvidesFeatureFlagProviderMetroFactory.create(PreferencesFeatureFlagProvider.MetroFactory.create(providesBuildMetaProvider, defaultPreferencesDataStoreFactoryProvider)))
                .build()
        }

        /**
         * Wraps NtfyPushProvider in a one-element set. The same sharedPreferencesNtfyStoreProvider
         * feeds both the push provider and its topic provider, and defaultPushClientSecretProvider
         * is passed both directly and into DefaultPusherSubscriber, so the two consumers read the
         * same store and secret bindings.
         */
        private fun getSetOfPushProvider(): Provider<Set<PushProvider>> {
            // The ntfy provider is the only push provider bound in this graph.
            return SetFactory.singleton(
                NtfyPushProvider.MetroFactory.create(
                    sharedPreferencesNtfyStoreProvider,
                    NtfyTopicProvider.MetroFactory.create(sharedPreferencesNtfyStoreProvider),
                    DefaultPusherSubscriber.MetroFactory.create(providesBuildMetaProvider, defaultPushClientSecretProvider, defaultUserPushStoreFactoryProvider),
                    defaultPushClientSecretProvider,
                    defaultNtfyConnectionServiceManagerProvider,
                )
            )
        }

        // Creates the graph's providers; scoped bindings are wrapped in DoubleCheck.
        private fun init() {
            // Shared by the network monitor, the session observer and the navigation state service
            // assigned below. DoubleCheck makes them all receive the same CoroutineScope object.
            providesAppCoroutineScopeProvider = DoubleCheck.provider(AppModule.ProvidesAppCoroutineScopeMetroFactory.create())
            providesSharedPreferencesProvider = DoubleCheck.provider(AppModule.ProvidesSharedPreferencesMetroFactory.create(contextInstanceProvider))
            // Not wrapped in DoubleCheck, so each get of this provider goes back to PushModule's
            // factory instead of returning a cached manager.
            provideNotificationCompatManagerProvider = PushModule.Companion.ProvideNotificationCompatManagerMetroFactory.create(contextInstanceProvider)
            defaultNetworkMonitorProvider = DoubleCheck.provider(DefaultNetworkMonitor.MetroFactory.create(contextInstanceProvider, providesAppCoroutineScopeProvider))
            providesCoroutineDispatchersProvider = DoubleCheck.provider(AppModule.ProvidesCoroutineDispatchersMetroFactory.create())
            // The next three lines form a chain in which each step uses the one before: the
            // database, then DatabaseSessionStore built on it plus dispatchers, then
            // DefaultSessionObserver built on the store. Swapping any two of them would read a
            // lateinit field before it is assigned.
            provideMatrixDatabaseProvider = DoubleCheck.provider(SessionStorageModule.ProvideMatrixDatabaseMetroFactory.create(contextInstanceProvider))
            databaseSessionStoreProvider = DoubleCheck.provider(DatabaseSessionStore.MetroFactory.create(provideMatrixDatabaseProvider, providesCoroutineDispatchersProvider))
            defaultSessionObserverProvider = DoubleCheck.provider(DefaultSessionObserver.MetroFactory.create(databaseSessionStoreProvider, providesAppCoroutineScopeProvider, providesCoroutineDispatchersProvider))
            defaultPreferencesDataStoreFactoryProvider = DoubleCheck.provider(DefaultPreferencesDataStoreFactory.MetroFactory.create(contextInstanceProvider))
            // Left unscoped but needed here already, because build meta (two lines down) and the
            // PostHog endpoint config both take it as an argument.
            defaultEnterpriseServiceProvider = DefaultEnterpriseService.MetroFactory.create()
            providesBuildTypeProvider = DoubleCheck.provider(AppModule.ProvidesBuildTypeMetroFactory.create())
            // Depends on the build type and the enterprise service assigned on the two lines
            // above. Many later bindings, including feature flags, the user agent, analytics and
            // push subscription, take build meta as an argument, so it has to be assigned early.
            providesBuildMetaProvider = DoubleCheck.provider(AppModule.ProvidesBuildMetaMetroFactory.create(contextInstanceProvider, providesBuildTypeProvider, defaultEnterpriseServiceProvider))
            provideAppForegroundStateServiceProvider = AppNavStateModule.ProvideAppForegroundStateServiceMetroFactory.create(contextInstanceProvider)
            defaultAppNavigationStateServiceProvider = DoubleCheck.provider(DefaultAppNavigationStateService.MetroFactory.create(provideAppForegroundStateServiceProvider, providesAppCoroutineScopeProvider))
            // Calls getSetOfFeatureFlagProvider() right away rather than storing a reference. That
            // call reads providesBuildMetaProvider, assigned three lines above, and
            // defaultPreferencesDataStoreFactoryProvider, assigned six lines above, so this line
            // cannot move above either of them.
            defaultFeatureFlagServiceProvider = DoubleCheck.provider(DefaultFeatureFlagService.MetroFactory.create(getSetOfFeatureFlagProvider(), providesBuildMetaProvider, DefaultFeaturesProvider.MetroFactory.create()))
            providesCacheDirectoryProvider = AppModule.ProvidesCacheDirectoryMetroFactory.create(contextInstanceProvider)
            rustClientBuilderProvider = RustClientBuilderProvider.MetroFactory.create()
            rustSdkMetadataProvider = RustSdkMetadata.MetroFactory.create()
            // Combines build meta with the Rust SDK metadata provider assigned on the line before.
            // The result is cached, so every caller gets one user agent provider object.
            defaultUserAgentProvider = DoubleCheck.provider(DefaultUserAgentProvider.MetroFactory.create(providesBuildMetaProvider, rustSdkMetadataProvider))
            providesWorkManagerProvider = DoubleCheck.provider(WorkManagerModule.ProvidesWorkManagerMetroFactory.create(contextInstanceProvider))
            // Needs both WorkManager from the line above and the session observer from the earlier
            // database chain. AppMigration10 receives this same scheduler provider.
            defaultWorkManagerSchedulerProvider = DoubleCheck.provider(DefaultWorkManagerScheduler.MetroFactory.create(providesWorkManagerProvider, defaultSessionObserverProvider))
            defaultSystemClockProvider = DefaultSystemClock.MetroFactory.create()
            // Builds the string provider from a resources factory over the Context.
            // DefaultOAuthRedirectUrlProvider on the next line is constructed from it, so the two
            // lines must stay in this order.
            androidStringProvider = AndroidStringProvider.MetroFactory.create(AppModule.ProvidesResourcesMetroFactory.create(contextInstanceProvider))
            defaultOAuthRedirectUrlProvider = DefaultOAuthRedirectUrlProvider.MetroFactory.create(androidStringProvider)
            // Assigned last because nothing else in init() takes it. In this code only the
            // migration set reads it, for AppMigration05.
            providesBaseDirectoryProvider = AppModule.ProvidesBaseDirectoryMetroFactory.create(contextInstanceProvider)
        }
    }
}
