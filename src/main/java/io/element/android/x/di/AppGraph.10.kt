/*
 * Defines the app-wide dependency graph. The AppGraph interface gathers binding contracts from
 * feature and library modules by extending them. Its nested Impl keeps one Provider per binding,
 * built from the Context passed to its constructor. Each factory's create call takes the providers
 * of that object's dependencies, so providers form chains and must be built in order: any field a
 * step reads must already be assigned. QrCodeLoginGraphImpl is a child graph for the QR code login
 * scope. It reuses some providers from the parent Impl and builds its own copies of the others.
 */
package io.element.android.x.di

import android.content.Context
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.DependencyGraph
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.DoubleCheck
import dev.zacsweers.metro.internal.InstanceFactory
import dev.zacsweers.metro.internal.MetroImplMarker
import io.element.android.features.announcement.impl.store.DefaultAnnouncementStore
import io.element.android.features.cachecleaner.impl.CacheCleanerBindings
import io.element.android.features.call.impl.di.CallBindings
import io.element.android.features.car.impl.di.CarBindings
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.enterprise.impl.scanner.DefaultContentScannerUrlProvider
import io.element.android.features.location.impl.di.LocationBindings
import io.element.android.features.lockscreen.impl.unlock.di.PinUnlockBindings
import io.element.android.features.login.impl.accesscontrol.DefaultAccountProviderAccessControl
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.login.impl.changeserver.ChangeServerPresenter
import io.element.android.features.login.impl.di.QrCodeLoginBindings
import io.element.android.features.login.impl.di.QrCodeLoginGraph
import io.element.android.features.login.impl.di.QrCodeLoginScope
import io.element.android.features.login.impl.localnetwork.LocalNetworkPermissionGate
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.login.impl.qrcode.DefaultQrCodeLoginManager
import io.element.android.features.login.impl.screens.qrcode.confirmation.QrCodeConfirmationNode_Module
import io.element.android.features.login.impl.screens.qrcode.error.QrCodeErrorNode_Module
import io.element.android.features.login.impl.screens.qrcode.intro.QrCodeIntroNode_Module
import io.element.android.features.login.impl.screens.qrcode.scan.QrCodeScanNode_Module
import io.element.android.features.login.impl.web.DefaultWebClientUrlForAuthenticationRetriever
import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.rageshake.impl.di.RageshakeBindings
import io.element.android.features.rageshake.impl.preferences.DefaultRageshakePreferencesPresenter
import io.element.android.features.rageshake.impl.rageshake.DefaultRageShake
import io.element.android.features.rageshake.impl.rageshake.PreferencesRageshakeDataStore
import io.element.android.features.rageshake.impl.reporter.DefaultBugReportAppNameProvider
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporterUrlProvider
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.androidutils.network.DefaultDnsResolver
import io.element.android.libraries.androidutils.network.DefaultLocalNetworkAddressClassifier
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.cachestore.impl.DatabaseCacheStore
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.impl.RustClientBuilderProvider
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.RustTemporaryMatrixClientFactory
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.matrix.impl.paths.SessionPathsFactory
import io.element.android.libraries.matrix.impl.proxy.DefaultProxyProvider
import io.element.android.libraries.matrix.impl.room.RustTimelineEventFilterFactory
import io.element.android.libraries.matrix.impl.storage.RustSqliteStoreBuilderProvider
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import io.element.android.libraries.oauth.impl.DefaultOAuthActionFlow
import io.element.android.libraries.permissions.impl.AccompanistPermissionStateProvider
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.libraries.permissions.impl.DefaultPermissionsStore
import io.element.android.libraries.permissions.impl.action.AndroidPermissionActions
import io.element.android.libraries.permissions.impl.localnetwork.DefaultLocalNetworkPermissionAdvisor
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.push.impl.notifications.NotificationBroadcastReceiverBindings
import io.element.android.libraries.push.impl.notifications.TestNotificationReceiverBinding
import io.element.android.libraries.pushproviders.ntfy.NtfyBootReceiverBindings
import io.element.android.libraries.pushproviders.ntfy.NtfyServiceBindings
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.wellknown.impl.DefaultElementWellKnownParser
import io.element.android.libraries.wellknown.impl.DefaultWellKnownStore
import io.element.android.libraries.wellknown.impl.DefaultWellknownRetriever
import io.element.android.libraries.workmanager.impl.DefaultWorkManagerScheduler
import io.element.android.services.analytics.impl.DefaultAnalyticsService
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Graph for AppScope: every supertype, whether a bindings interface or its
 * MetroContributionToAppScope counterpart, adds its declared bindings or accessors to this graph.
 * Adding or removing a module means adding or removing both the interface and its contribution, as
 * each pair is listed here.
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
     * DeprecationLevel.HIDDEN makes this class invisible to Kotlin source, so code reaches the
     * graph through the AppGraph interface, not by naming Impl. The only constructor input is the
     * Android Context; every other object is reached through provider fields.
     */
    @MetroImplMarker
    @Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
    class Impl(
        private val contextInstance: Context,
    ) : AppGraph {
        /**
         * These lateinit fields start unassigned. Reading one before it is set throws
         * UninitializedPropertyAccessException. Because of this, init6 and QrCodeLoginGraphImpl's
         * constructor both rely on every field they read having been assigned already.
         */
        private lateinit var accountProviderDataSourceProvider: Provider<AccountProviderDataSource>
        private lateinit var changeServerPresenterProvider: Provider<ChangeServerPresenter>
        private lateinit var databaseCacheStoreProvider: Provider<DatabaseCacheStore>
        private lateinit var databaseSessionStoreProvider: Provider<DatabaseSessionStore>
        private lateinit var defaultAccountProviderAccessControlProvider: Provider<DefaultAccountProviderAccessControl>
        private lateinit var defaultAnalyticsServiceProvider: Provider<DefaultAnalyticsService>
        private lateinit var defaultAnnouncementStoreProvider: Provider<DefaultAnnouncementStore>
        private lateinit var defaultBugReporterUrlProvider: Provider<DefaultBugReporterUrlProvider>
        private lateinit var defaultBuildVersionSdkIntProvider: Provider<DefaultBuildVersionSdkIntProvider>
        private lateinit var defaultElementWellKnownParserProvider: Provider<DefaultElementWellKnownParser>
        private lateinit var defaultEnterpriseServiceProvider: Provider<DefaultEnterpriseService>
        private lateinit var defaultFeatureFlagServiceProvider: Provider<DefaultFeatureFlagService>
        private lateinit var defaultJsonProvider: Provider<DefaultJsonProvider>
        private lateinit var defaultLocalNetworkPermissionAdvisorProvider: Provider<DefaultLocalNetworkPermissionAdvisor>
        private lateinit var defaultOAuthActionFlowProvider: Provider<DefaultOAuthActionFlow>
        private lateinit var defaultPermissionStateProvider: Provider<DefaultPermissionStateProvider>
        private lateinit var defaultPermissionsStoreProvider: Provider<DefaultPermissionsStore>
        private lateinit var defaultPreferencesDataStoreFactoryProvider: Provider<DefaultPreferencesDataStoreFactory>
        private lateinit var defaultRageShakeProvider: Provider<DefaultRageShake>
        private lateinit var defaultRageshakeFeatureAvailabilityProvider: Provider<DefaultRageshakeFeatureAvailability>
        private lateinit var defaultRageshakePreferencesPresenterProvider: Provider<DefaultRageshakePreferencesPresenter>
        private lateinit var defaultSystemClockProvider: Provider<DefaultSystemClock>
        private lateinit var defaultUserAgentProvider: Provider<DefaultUserAgentProvider>
        private lateinit var defaultWorkManagerSchedulerProvider: Provider<DefaultWorkManagerScheduler>
        /**
         * Despite the generic name, this field holds the well-known retriever factory. In
         * QrCodeLoginGraphImpl the same name holds the permissions presenter factory, so check the
         * type before swapping these fields.
         */
        private lateinit var factoryProvider: Provider<DefaultWellknownRetriever.Factory>
        /**
         * This field holds the permissions presenter factory. In the child graph, factoryProvider2
         * holds the well-known retriever factory instead.
         */
        private lateinit var factoryProvider2: Provider<DefaultPermissionsPresenter.Factory>
        private lateinit var localNetworkPermissionGateProvider: Provider<LocalNetworkPermissionGate>
        private lateinit var loginModePresenterProvider: Provider<LoginModePresenter>
        private lateinit var preferencesCrashDataStoreProvider: Provider<PreferencesCrashDataStore>
        /**
         * This app-wide coroutine scope provider is handed unchanged to the child graph, for the
         * Matrix client factory and the well-known retriever there.
         */
        private lateinit var providesAppCoroutineScopeProvider: Provider<CoroutineScope>
        private lateinit var providesCacheDirectoryProvider: Provider<File>
        private lateinit var providesCoroutineDispatchersProvider: Provider<CoroutineDispatchers>
        private lateinit var rustClientBuilderProvider: Provider<RustClientBuilderProvider>
        private lateinit var rustMatrixAuthenticationServiceProvider: Provider<RustMatrixAuthenticationService>
        private lateinit var rustTemporaryMatrixClientFactoryProvider: Provider<RustTemporaryMatrixClientFactory>
        /**
         * Unlike the lateinit fields, this is a plain val set during construction. It is therefore
         * usable from any init step. InstanceFactory always returns the same Context it was given,
         * so every consumer of this provider sees that one instance.
         */
        private val contextInstanceProvider: InstanceFactory<Context> = InstanceFactory(contextInstance)

        // Wires the rageshake, permissions, local network and login presenters.
        private fun init6() {
            defaultRageshakeFeatureAvailabilityProvider = DefaultRageshakeFeatureAvailability.MetroFactory.create(defaultBugReporterUrlProvider)
            // The presenter factory wraps a per-call presenter factory whose permission state and
            // actions come from fresh factories; only the permissions store comes from a field.
            // AndroidPermissionActions shares contextInstanceProvider, so permission actions run
            // against the graph's own Context.
            factoryProvider2 = DefaultPermissionsPresenter.Factory.Impl.create(
                DefaultPermissionsPresenter.MetroFactory.create(
                    defaultPermissionsStoreProvider,
                    AccompanistPermissionStateProvider.MetroFactory.create(),
                    AndroidPermissionActions.MetroFactory.create(contextInstanceProvider),
                )
            )
            // The address classifier and DNS resolver are created inline and held by no field, so
            // nothing else in this graph shares them. Permission state and the SDK level provider
            // come from fields that must already be assigned.
            defaultLocalNetworkPermissionAdvisorProvider = DefaultLocalNetworkPermissionAdvisor.MetroFactory.create(
                DefaultLocalNetworkAddressClassifier.MetroFactory.create(DefaultDnsResolver.MetroFactory.create()),
                defaultPermissionStateProvider,
                defaultBuildVersionSdkIntProvider,
            )
            localNetworkPermissionGateProvider = LocalNetworkPermissionGate.MetroFactory.create(
                defaultLocalNetworkPermissionAdvisorProvider,
                factoryProvider2,
            )
            // The web client URL retriever is built inline from the well-known retriever factory
            // and the temporary client factory. It is not stored, so each presenter that needs it
            // gets its own factory chain.
            loginModePresenterProvider = LoginModePresenter.MetroFactory.create(
                defaultOAuthActionFlowProvider,
                rustMatrixAuthenticationServiceProvider,
                DefaultWebClientUrlForAuthenticationRetriever.MetroFactory.create(
                    factoryProvider,
                    rustTemporaryMatrixClientFactoryProvider,
                ),
                localNetworkPermissionGateProvider,
            )
            // Shares the authentication service provider and the local network gate with the login
            // mode presenter above. Account provider data and access control come from fields that
            // must be set before init6.
            changeServerPresenterProvider = ChangeServerPresenter.MetroFactory.create(
                rustMatrixAuthenticationServiceProvider,
                accountProviderDataSourceProvider,
                defaultAccountProviderAccessControlProvider,
                localNetworkPermissionGateProvider,
            )
            defaultRageshakePreferencesPresenterProvider = DefaultRageshakePreferencesPresenter.MetroFactory.create(
                defaultRageShakeProvider,
                PreferencesRageshakeDataStore.MetroFactory.create(defaultPreferencesDataStoreFactoryProvider),
                defaultRageshakeFeatureAvailabilityProvider,
            )
        }

        /**
         * Child graph for QrCodeLoginScope. Its binding containers supply the QR code login
         * manager and the four QR code screen node modules: confirmation, error, intro and scan.
         * It also inherits QrCodeLoginGraph and the QR code login bindings contribution, which set
         * its exposed accessors.
         */
        @DependencyGraph(
            bindingContainers = [
                DefaultQrCodeLoginManager.MetroContributionToQrCodeLoginScope::class,
                QrCodeConfirmationNode_Module::class,
                QrCodeErrorNode_Module::class,
                QrCodeIntroNode_Module::class,
                QrCodeScanNode_Module::class,
            ],
            scope = QrCodeLoginScope::class,
        )
        /**
         * Holds a reference to the parent Impl and reads its provider fields directly. The parent
         * must therefore be fully initialised before this class is constructed, or the lateinit
         * reads in init throw. All fields here are vals, so each is assigned exactly once, in
         * declaration order, inside init.
         */
        private class QrCodeLoginGraphImpl(
            private var appGraphImpl: AppGraph.Impl,
        ) : QrCodeLoginGraph, QrCodeLoginBindings.MetroContributionToQrCodeLoginScope {
            private val defaultQrCodeLoginManagerProvider: Provider<DefaultQrCodeLoginManager>
            private val defaultSystemClockProvider: Provider<DefaultSystemClock>
            private val factoryProvider: Provider<DefaultPermissionsPresenter.Factory>
            private val defaultEnterpriseServiceProvider: Provider<DefaultEnterpriseService>
            private val providesCacheDirectoryProvider: Provider<File>
            private val rustClientBuilderProvider: Provider<RustClientBuilderProvider>
            private val rustTemporaryMatrixClientFactoryProvider: Provider<RustTemporaryMatrixClientFactory>
            private val defaultElementWellKnownParserProvider: Provider<DefaultElementWellKnownParser>
            private val factoryProvider2: Provider<DefaultWellknownRetriever.Factory>
            private val defaultAccountProviderAccessControlProvider: Provider<DefaultAccountProviderAccessControl>
            private val defaultRageshakeFeatureAvailabilityProvider: Provider<DefaultRageshakeFeatureAvailability>
            private val defaultBuildVersionSdkIntProvider: Provider<DefaultBuildVersionSdkIntProvider>
            private val defaultLocalNetworkPermissionAdvisorProvider: Provider<DefaultLocalNetworkPermissionAdvisor>
            private val localNetworkPermissionGateProvider: Provider<LocalNetworkPermissionGate>
            private val loginModePresenterProvider: Provider<LoginModePresenter>
            private val changeServerPresenterProvider: Provider<ChangeServerPresenter>
            private val preferencesCrashDataStoreProvider: Provider<PreferencesCrashDataStore>
            private val defaultRageshakePreferencesPresenterProvider: Provider<DefaultRageshakePreferencesPresenter>
            private val defaultAnnouncementStoreProvider: Provider<DefaultAnnouncementStore>

            /**
             * Kotlin rejects reading a val here before it has been assigned. So, unlike the
             * parent's lateinit fields, a wrong order in this block fails when building, not at
             * runtime.
             */
            init {
                // DoubleCheck caches the first object its provider returns and hands it back on
                // later calls. Each instance of this child graph therefore holds at most one QR
                // code login manager. It is built on the parent's authentication service provider.
                defaultQrCodeLoginManagerProvider = DoubleCheck.provider(
                    DefaultQrCodeLoginManager.MetroFactory.create(appGraphImpl.rustMatrixAuthenticationServiceProvider)
                )
                // Local clock provider, assigned early because both the Matrix client factory and
                // the well-known store below read it.
                defaultSystemClockProvider = DefaultSystemClock.MetroFactory.create()
                // This rebuilds the permissions presenter factory with a new permissions store on
                // the parent's preferences data store factory, instead of reusing the parent's
                // permissions store provider. Each AndroidPermissionActions gets a new
                // InstanceFactory around the same parent Context.
                factoryProvider = DefaultPermissionsPresenter.Factory.Impl.create(
                    DefaultPermissionsPresenter.MetroFactory.create(
                        DefaultPermissionsStore.MetroFactory.create(appGraphImpl.defaultPreferencesDataStoreFactoryProvider),
                        AccompanistPermissionStateProvider.MetroFactory.create(),
                        AndroidPermissionActions.MetroFactory.create(InstanceFactory(appGraphImpl.contextInstance)),
                    )
                )
                defaultEnterpriseServiceProvider = DefaultEnterpriseService.MetroFactory.create()
                // One cache directory provider, derived from the parent's Context, is passed both
                // to SessionPathsFactory and to RustMatrixClientFactory. Both therefore take the
                // cache directory from this one provider.
                providesCacheDirectoryProvider = AppModule.ProvidesCacheDirectoryMetroFactory.create(
                    InstanceFactory(appGraphImpl.contextInstance)
                )
                rustClientBuilderProvider = RustClientBuilderProvider.MetroFactory.create()
                // The temporary client factory receives a session paths factory built from the
                // base and cache directories, plus a full Matrix client factory. That client
                // factory mixes parent providers with local ones. The parent supplies the app
                // scope, dispatchers, session store, user agent, analytics, feature flags and work
                // scheduler; the cache directory, clock and builder providers are local.
                rustTemporaryMatrixClientFactoryProvider = RustTemporaryMatrixClientFactory.MetroFactory.create(
                    SessionPathsFactory.MetroFactory.create(
                        AppModule.ProvidesBaseDirectoryMetroFactory.create(InstanceFactory(appGraphImpl.contextInstance)),
                        providesCacheDirectoryProvider,
                    ),
                    RustMatrixClientFactory.MetroFactory.create(
                        providesCacheDirectoryProvider,
                        appGraphImpl.providesAppCoroutineScopeProvider,
                        appGraphImpl.providesCoroutineDispatchersProvider,
                        appGraphImpl.databaseSessionStoreProvider,
                        appGraphImpl.defaultUserAgentProvider,
                        DefaultProxyProvider.MetroFactory.create(InstanceFactory(appGraphImpl.contextInstance)),
                        defaultSystemClockProvider,
                        appGraphImpl.defaultAnalyticsServiceProvider,
                        appGraphImpl.defaultFeatureFlagServiceProvider,
                        RustTimelineEventFilterFactory.MetroFactory.create(),
                        rustClientBuilderProvider,
                        RustSqliteStoreBuilderProvider.MetroFactory.create(),
                        appGraphImpl.defaultWorkManagerSchedulerProvider,
                        DefaultContentScannerUrlProvider.Factory.MetroFactory.create(),
                    ),
                )
                // The JSON provider comes from the parent. The resulting parser provider is passed
                // twice below: once to the well-known store and once to the retriever.
                defaultElementWellKnownParserProvider = DefaultElementWellKnownParser.MetroFactory.create(appGraphImpl.defaultJsonProvider)
                // Here factoryProvider2 is the well-known retriever factory. The retriever wraps a
                // store factory backed by the parent's database cache store and the local clock,
                // and runs in the parent's app coroutine scope.
                factoryProvider2 = DefaultWellknownRetriever.Factory.Impl.create(
                    DefaultWellknownRetriever.MetroFactory.create(
                        DefaultWellKnownStore.Factory.Impl.create(
                            DefaultWellKnownStore.MetroFactory.create(
                                appGraphImpl.databaseCacheStoreProvider,
                                defaultElementWellKnownParserProvider,
                                defaultSystemClockProvider,
                            )
                        ),
                        defaultEnterpriseServiceProvider,
                        defaultElementWellKnownParserProvider,
                        appGraphImpl.providesAppCoroutineScopeProvider,
                    )
                )
                defaultAccountProviderAccessControlProvider = DefaultAccountProviderAccessControl.MetroFactory.create(
                    defaultEnterpriseServiceProvider,
                    factoryProvider2,
                    rustTemporaryMatrixClientFactoryProvider,
                )
                // Builds a new bug reporter URL provider from the local enterprise service and the
                // parent session store, rather than reading the parent's
                // defaultBugReporterUrlProvider.
                defaultRageshakeFeatureAvailabilityProvider = DefaultRageshakeFeatureAvailability.MetroFactory.create(
                    DefaultBugReporterUrlProvider.MetroFactory.create(
                        DefaultBugReportAppNameProvider.MetroFactory.create(),
                        defaultEnterpriseServiceProvider,
                        appGraphImpl.databaseSessionStoreProvider,
                    )
                )
                defaultBuildVersionSdkIntProvider = DefaultBuildVersionSdkIntProvider.MetroFactory.create()
                // Mixes the parent's permission state provider with a local SDK level provider and
                // a new DNS-based address classifier.
                defaultLocalNetworkPermissionAdvisorProvider = DefaultLocalNetworkPermissionAdvisor.MetroFactory.create(
                    DefaultLocalNetworkAddressClassifier.MetroFactory.create(DefaultDnsResolver.MetroFactory.create()),
                    appGraphImpl.defaultPermissionStateProvider,
                    defaultBuildVersionSdkIntProvider,
                )
                localNetworkPermissionGateProvider = LocalNetworkPermissionGate.MetroFactory.create(
                    defaultLocalNetworkPermissionAdvisorProvider,
                    factoryProvider,
                )
                // Same shape as the parent's login mode presenter, but the web client URL
                // retriever is built on this graph's well-known retriever and temporary client
                // factories. The OAuth flow and authentication service come from the parent.
                loginModePresenterProvider = LoginModePresenter.MetroFactory.create(
                    appGraphImpl.defaultOAuthActionFlowProvider,
                    appGraphImpl.rustMatrixAuthenticationServiceProvider,
                    DefaultWebClientUrlForAuthenticationRetriever.MetroFactory.create(
                        factoryProvider2,
                        rustTemporaryMatrixClientFactoryProvider,
                    ),
                    localNetworkPermissionGateProvider,
                )
                changeServerPresenterProvider = ChangeServerPresenter.MetroFactory.create(
                    appGraphImpl.rustMatrixAuthenticationServiceProvider,
                    appGraphImpl.accountProviderDataSourceProvider,
                    defaultAccountProviderAccessControlProvider,
                    localNetworkPermissionGateProvider,
                )
                // The crash data store is backed by the parent's preferences data store factory.
                preferencesCrashDataStoreProvider = PreferencesCrashDataStore.MetroFactory.create(appGraphImpl.defaultPreferencesDataStoreFactoryProvider)
                defaultRageshakePreferencesPresenterProvider = DefaultRageshakePreferencesPresenter.MetroFactory.create(
                    appGraphImpl.defaultRageShakeProvider,
                    PreferencesRageshakeDataStore.MetroFactory.create(appGraphImpl.defaultPreferencesDataStoreFactoryProvider),
                    defaultRageshakeFeatureAvailabilityProvider,
                )
                // Backed by the parent's preferences data store factory, like the crash and
                // rageshake stores above.
                defaultAnnouncementStoreProvider = DefaultAnnouncementStore.MetroFactory.create(appGraphImpl.defaultPreferencesDataStoreFactoryProvider)
            }
        }
    }
}
