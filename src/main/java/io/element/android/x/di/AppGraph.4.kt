/*
 * Builds a map from each navigation node class to the assisted factory that creates that node,
 * using the Metro dependency-injection library. The nested Impl keeps one Provider per shared
 * service in lateinit fields, plus a Context wrapper and a reference to itself. Its private map
 * builder passes those providers, along with freshly created per-screen factories, into each
 * node's factory chain. Every entry follows the same path: the node's MetroFactory receives its
 * dependencies, the node's AssistedFactory.Impl wraps that factory, and invoke() yields the
 * AssistedNodeFactory stored under the node's KClass. The builder reads the lateinit fields, so
 * each field it touches must be set before it runs.
 */
package io.element.android.x.di

import android.content.Context

import com.bumble.appyx.core.node.Node

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.DependencyGraph
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import dev.zacsweers.metro.internal.MetroImplMarker

import io.element.android.appnav.LoggedInAppScopeFlowNode
import io.element.android.appnav.LoggedInAppScopeFlowNode_AssistedFactory
import io.element.android.appnav.NotLoggedInFlowNode
import io.element.android.appnav.NotLoggedInFlowNode_AssistedFactory
import io.element.android.appnav.RootFlowNode
import io.element.android.appnav.RootFlowNode_AssistedFactory
import io.element.android.appnav.di.MatrixSessionCache
import io.element.android.appnav.intent.IntentResolver
import io.element.android.appnav.root.RootNavStateFlowFactory
import io.element.android.appnav.root.RootPresenter
import io.element.android.features.analytics.impl.AnalyticsOptInNode
import io.element.android.features.analytics.impl.AnalyticsOptInNode_AssistedFactory
import io.element.android.features.analytics.impl.AnalyticsOptInPresenter
import io.element.android.features.announcement.impl.DefaultAnnouncementService
import io.element.android.features.cachecleaner.impl.CacheCleanerBindings
import io.element.android.features.call.impl.di.CallBindings
import io.element.android.features.car.impl.di.CarBindings
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.ftue.impl.notifications.NotificationsOptInNode
import io.element.android.features.ftue.impl.notifications.NotificationsOptInNode_AssistedFactory
import io.element.android.features.ftue.impl.notifications.NotificationsOptInPresenter
import io.element.android.features.licenses.impl.AssetLicensesProvider
import io.element.android.features.licenses.impl.DependenciesFlowNode
import io.element.android.features.licenses.impl.DependenciesFlowNode_AssistedFactory
import io.element.android.features.licenses.impl.details.DependenciesDetailsNode
import io.element.android.features.licenses.impl.details.DependenciesDetailsNode_AssistedFactory
import io.element.android.features.licenses.impl.list.DependencyLicensesListNode
import io.element.android.features.licenses.impl.list.DependencyLicensesListNode_AssistedFactory
import io.element.android.features.licenses.impl.list.DependencyLicensesListPresenter
import io.element.android.features.location.impl.di.LocationBindings
import io.element.android.features.lockscreen.impl.unlock.di.PinUnlockBindings
import io.element.android.features.login.impl.DefaultLoginEntryPoint
import io.element.android.features.login.impl.DefaultLoginIntentResolver
import io.element.android.features.login.impl.LoginFlowNode
import io.element.android.features.login.impl.LoginFlowNode_AssistedFactory
import io.element.android.features.login.impl.accesscontrol.DefaultAccountProviderAccessControl
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.login.impl.changeserver.ChangeServerPresenter
import io.element.android.features.login.impl.classic.DefaultElementClassicConnection
import io.element.android.features.login.impl.di.QrCodeLoginGraph
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.login.impl.qrcode.QrCodeLoginFlowNode
import io.element.android.features.login.impl.qrcode.QrCodeLoginFlowNode_AssistedFactory
import io.element.android.features.login.impl.resolver.HomeserverResolver
import io.element.android.features.login.impl.screens.changeaccountprovider.ChangeAccountProviderNode
import io.element.android.features.login.impl.screens.changeaccountprovider.ChangeAccountProviderNode_AssistedFactory
import io.element.android.features.login.impl.screens.changeaccountprovider.ChangeAccountProviderPresenter
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderNode
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderNode_AssistedFactory
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderPresenter
import io.element.android.features.login.impl.screens.classic.ClassicFlowNode
import io.element.android.features.login.impl.screens.classic.ClassicFlowNodeHelper
import io.element.android.features.login.impl.screens.classic.ClassicFlowNode_AssistedFactory
import io.element.android.features.login.impl.screens.classic.loginwithclassic.LoginWithClassicNode
import io.element.android.features.login.impl.screens.classic.loginwithclassic.LoginWithClassicNode_AssistedFactory
import io.element.android.features.login.impl.screens.classic.loginwithclassic.LoginWithClassicPresenter
import io.element.android.features.login.impl.screens.classic.missingkeybackup.MissingKeyBackupNode
import io.element.android.features.login.impl.screens.classic.missingkeybackup.MissingKeyBackupNode_AssistedFactory
import io.element.android.features.login.impl.screens.classic.missingkeybackup.MissingKeyBackupPresenter
import io.element.android.features.login.impl.screens.classic.root.RootNode
import io.element.android.features.login.impl.screens.classic.root.RootNode_AssistedFactory
import io.element.android.features.login.impl.screens.confirmaccountprovider.ConfirmAccountProviderNode
import io.element.android.features.login.impl.screens.confirmaccountprovider.ConfirmAccountProviderNode_AssistedFactory
import io.element.android.features.login.impl.screens.confirmaccountprovider.ConfirmAccountProviderPresenter
import io.element.android.features.login.impl.screens.createaccount.CreateAccountNode
import io.element.android.features.login.impl.screens.createaccount.CreateAccountNode_AssistedFactory
import io.element.android.features.login.impl.screens.createaccount.CreateAccountPresenter
import io.element.android.features.login.impl.screens.createaccount.DefaultMessageParser
import io.element.android.features.login.impl.screens.loginpassword.LoginPasswordNode
import io.element.android.features.login.impl.screens.loginpassword.LoginPasswordNode_AssistedFactory
import io.element.android.features.login.impl.screens.loginpassword.LoginPasswordPresenter
import io.element.android.features.login.impl.screens.onboarding.DefaultOnBoardingLogoResIdProvider
import io.element.android.features.login.impl.screens.onboarding.OnBoardingNode
import io.element.android.features.login.impl.screens.onboarding.OnBoardingNode_AssistedFactory
import io.element.android.features.login.impl.screens.onboarding.OnBoardingPresenter
import io.element.android.features.login.impl.screens.searchaccountprovider.SearchAccountProviderNode
import io.element.android.features.login.impl.screens.searchaccountprovider.SearchAccountProviderNode_AssistedFactory
import io.element.android.features.login.impl.screens.searchaccountprovider.SearchAccountProviderPresenter
import io.element.android.features.preferences.impl.DefaultCacheService
import io.element.android.features.preferences.impl.DefaultPreferencesEntryPoint
import io.element.android.features.preferences.impl.developer.NoopExtraDeveloperOptionsRenderer
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsNode
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsNode_AssistedFactory
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsPresenter
import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability
import io.element.android.features.rageshake.impl.bugreport.BugReportFlowNode
import io.element.android.features.rageshake.impl.bugreport.BugReportFlowNode_AssistedFactory
import io.element.android.features.rageshake.impl.bugreport.BugReportNode
import io.element.android.features.rageshake.impl.bugreport.BugReportNode_AssistedFactory
import io.element.android.features.rageshake.impl.bugreport.BugReportPresenter
import io.element.android.features.rageshake.impl.bugreport.DefaultBugReportEntryPoint
import io.element.android.features.rageshake.impl.crash.DefaultCrashDetectionPresenter
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.rageshake.impl.detection.DefaultRageshakeDetectionPresenter
import io.element.android.features.rageshake.impl.di.RageshakeBindings
import io.element.android.features.rageshake.impl.preferences.DefaultRageshakePreferencesPresenter
import io.element.android.features.rageshake.impl.rageshake.DefaultRageShake
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporter
import io.element.android.features.rageshake.impl.screenshot.DefaultScreenshotHolder
import io.element.android.features.share.impl.DefaultShareIntentHandler
import io.element.android.features.signedout.impl.DefaultSignedOutEntryPoint
import io.element.android.features.signedout.impl.SignedOutNode
import io.element.android.features.signedout.impl.SignedOutNode_AssistedFactory
import io.element.android.features.signedout.impl.SignedOutPresenter
import io.element.android.features.viewfolder.impl.DefaultViewFolderEntryPoint
import io.element.android.features.viewfolder.impl.file.DefaultFileContentReader
import io.element.android.features.viewfolder.impl.file.DefaultFileSave
import io.element.android.features.viewfolder.impl.file.DefaultFileShare
import io.element.android.features.viewfolder.impl.file.ViewFileNode
import io.element.android.features.viewfolder.impl.file.ViewFileNode_AssistedFactory
import io.element.android.features.viewfolder.impl.file.ViewFilePresenter
import io.element.android.features.viewfolder.impl.folder.DefaultFolderExplorer
import io.element.android.features.viewfolder.impl.folder.ViewFolderNode
import io.element.android.features.viewfolder.impl.folder.ViewFolderNode_AssistedFactory
import io.element.android.features.viewfolder.impl.folder.ViewFolderPresenter
import io.element.android.features.viewfolder.impl.root.ViewFolderFlowNode
import io.element.android.features.viewfolder.impl.root.ViewFolderFlowNode_AssistedFactory
import io.element.android.libraries.accountselect.impl.AccountSelectNode
import io.element.android.libraries.accountselect.impl.AccountSelectNode_AssistedFactory
import io.element.android.libraries.accountselect.impl.AccountSelectPresenter
import io.element.android.libraries.accountselect.impl.DefaultAccountSelectEntryPoint
import io.element.android.libraries.androidutils.filesize.AndroidFileSizeFormatter
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.deeplink.impl.DefaultDeeplinkParser
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.impl.auth.RustHomeServerLoginCompatibilityChecker
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder
import io.element.android.libraries.oauth.impl.DefaultOAuthActionFlow
import io.element.android.libraries.oauth.impl.DefaultOAuthIntentResolver
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.libraries.permissions.impl.localnetwork.DefaultLocalNetworkPermissionAdvisor
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStoreFactory
import io.element.android.libraries.push.impl.notifications.NotificationBroadcastReceiverBindings
import io.element.android.libraries.push.impl.notifications.TestNotificationReceiverBinding
import io.element.android.libraries.pushproviders.ntfy.NtfyBootReceiverBindings
import io.element.android.libraries.pushproviders.ntfy.NtfyServiceBindings
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.services.analytics.impl.DefaultAnalyticsService
import io.element.android.services.analytics.impl.watchers.DefaultAnalyticsColdStartWatcher
import io.element.android.services.apperror.impl.DefaultAppErrorStateService
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.x.oidc.DefaultOAuthRedirectUrlProvider

import kotlin.DeprecationLevel
import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope

// Dependency graph of the application scope. Impl holds the provider fields and
// builds the map from node classes to their assisted node factories.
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
     * Impl is deprecated at HIDDEN level, so Kotlin source cannot name it directly and has to
     * treat it as an AppGraph. By implementing AppGraph, it also takes on every binding and
     * contribution interface listed on AppGraph.
     */
    @MetroImplMarker
    @Deprecated(level = DeprecationLevel.HIDDEN, message = "This synthesized declaration should not be used directly")
    class Impl : AppGraph {
        /**
         * Shared provider for the account provider data source. It reaches CreateAccount (through
         * DefaultMessageParser), LoginFlow, OnBoarding, ConfirmAccountProvider, LoginWithClassic
         * and LoginPassword, so changing this binding affects all six screens. Reading any
         * lateinit field before it is assigned throws UninitializedPropertyAccessException, and
         * the map builder reads this one.
         */
        private lateinit var accountProviderDataSourceProvider: Provider<AccountProviderDataSource>
        /**
         * Passed as changeServerPresenterFactory to both ChangeAccountProviderPresenter and
         * SearchAccountProviderPresenter, so both screens build their change-server presenter from
         * the same source.
         */
        private lateinit var changeServerPresenterProvider: Provider<ChangeServerPresenter>
        /**
         * Most widely shared session store provider. It feeds AccountSelect, OnBoarding, the
         * ClassicFlowNodeHelper, SignedOut and RootFlow, and RootFlow receives it twice: once
         * directly and once inside RootNavStateFlowFactory.
         */
        private lateinit var databaseSessionStoreProvider: Provider<DatabaseSessionStore>
        /**
         * Used by OnBoardingPresenter and RootFlowNode as accountProviderAccessControl.
         */
        private lateinit var defaultAccountProviderAccessControlProvider: Provider<DefaultAccountProviderAccessControl>
        /**
         * Cold start watcher shared by NotLoggedInFlowNode and RootFlowNode.
         */
        private lateinit var defaultAnalyticsColdStartWatcherProvider: Provider<DefaultAnalyticsColdStartWatcher>
        /**
         * Reaches RootFlow on two routes, directly as analyticsService and through RootPresenter.
         * It also feeds AnalyticsOptInPresenter.
         */
        private lateinit var defaultAnalyticsServiceProvider: Provider<DefaultAnalyticsService>
        /**
         * Consumed only by RootFlowNode, as announcementService.
         */
        private lateinit var defaultAnnouncementServiceProvider: Provider<DefaultAnnouncementService>
        /**
         * Consumed only by RootPresenter inside the RootFlow entry.
         */
        private lateinit var defaultAppErrorStateServiceProvider: Provider<DefaultAppErrorStateService>
        /**
         * Consumed only by AppDeveloperSettingsPresenter.
         */
        private lateinit var defaultAppPreferencesStoreProvider: Provider<DefaultAppPreferencesStore>
        /**
         * Given to the BugReport entry twice, once to BugReportPresenter and once to BugReportNode
         * itself, so both draw from one provider.
         */
        private lateinit var defaultBugReporterProvider: Provider<DefaultBugReporter>
        /**
         * Feeds NotificationsOptInPresenter directly and AndroidFileSizeFormatter inside the
         * ViewFolder chain.
         */
        private lateinit var defaultBuildVersionSdkIntProvider: Provider<DefaultBuildVersionSdkIntProvider>
        /**
         * Consumed only by RootNavStateFlowFactory inside the RootFlow entry.
         */
        private lateinit var defaultCacheServiceProvider: Provider<DefaultCacheService>
        /**
         * Shared by LoginFlowNode, ClassicFlowNodeHelper and LoginWithClassicPresenter as
         * elementClassicConnection.
         */
        private lateinit var defaultElementClassicConnectionProvider: Provider<DefaultElementClassicConnection>
        /**
         * Enterprise service provider used by OnBoarding, ChangeAccountProvider and
         * ChooseAccountProvider presenters.
         */
        private lateinit var defaultEnterpriseServiceProvider: Provider<DefaultEnterpriseService>
        /**
         * Shared by AppDeveloperSettingsPresenter and RootFlowNode.
         */
        private lateinit var defaultFeatureFlagServiceProvider: Provider<DefaultFeatureFlagService>
        /**
         * Image loader holder given to NotLoggedInFlowNode, RootNavStateFlowFactory and
         * LoggedInAppScopeFlowNode.
         */
        private lateinit var defaultImageLoaderHolderProvider: Provider<DefaultImageLoaderHolder>
        /**
         * Only reaches DefaultMessageParser, which is built inline for the CreateAccount entry.
         */
        private lateinit var defaultJsonProvider: Provider<DefaultJsonProvider>
        /**
         * Only reaches HomeserverResolver in the SearchAccountProvider chain.
         */
        private lateinit var defaultLocalNetworkPermissionAdvisorProvider: Provider<DefaultLocalNetworkPermissionAdvisor>
        /**
         * OAuth action flow shared by LoginFlowNode and RootFlowNode.
         */
        private lateinit var defaultOAuthActionFlowProvider: Provider<DefaultOAuthActionFlow>
        /**
         * Consumed only by DefaultOAuthUrlParser, which sits inside the OAuth intent resolver of
         * RootFlow's IntentResolver.
         */
        private lateinit var defaultOAuthRedirectUrlProvider: Provider<DefaultOAuthRedirectUrlProvider>
        /**
         * Passed as permalinkParser to IntentResolver in the RootFlow entry.
         */
        private lateinit var defaultPermalinkParserProvider: Provider<DefaultPermalinkParser>
        /**
         * Consumed only by NotificationsOptInPresenter.
         */
        private lateinit var defaultPermissionStateProvider: Provider<DefaultPermissionStateProvider>
        /**
         * Consumed only by DefaultRageshakeDetectionPresenter inside RootPresenter.
         */
        private lateinit var defaultRageShakeProvider: Provider<DefaultRageShake>
        /**
         * Shared by OnBoardingPresenter and DefaultCrashDetectionPresenter, the latter inside
         * RootFlow's RootPresenter.
         */
        private lateinit var defaultRageshakeFeatureAvailabilityProvider: Provider<DefaultRageshakeFeatureAvailability>
        /**
         * Passed to AppDeveloperSettingsPresenter as rageshakePresenterFactory and to
         * DefaultRageshakeDetectionPresenter as rageshakePreferencesPresenterFactory.
         */
        private lateinit var defaultRageshakePreferencesPresenterProvider: Provider<DefaultRageshakePreferencesPresenter>
        /**
         * Screenshot holder shared by BugReportPresenter and DefaultRageshakeDetectionPresenter.
         */
        private lateinit var defaultScreenshotHolderProvider: Provider<DefaultScreenshotHolder>
        /**
         * Consumed only by RootNavStateFlowFactory as sessionPreferencesStoreFactory.
         */
        private lateinit var defaultSessionPreferencesStoreFactoryProvider: Provider<DefaultSessionPreferencesStoreFactory>
        /**
         * Supplies DefaultPermissionsPresenter.Factory. It is handed to
         * NotificationsOptInPresenter as permissionPresenterFactory.
         */
        private lateinit var factoryProvider2: Provider<DefaultPermissionsPresenter.Factory>
        /**
         * Passed as loginModePresenterFactory to OnBoarding, ConfirmAccountProvider,
         * LoginWithClassic and ChooseAccountProvider presenters.
         */
        private lateinit var loginModePresenterProvider: Provider<LoginModePresenter>
        /**
         * Given to RootFlowNode both directly and through RootNavStateFlowFactory.
         */
        private lateinit var matrixSessionCacheProvider: Provider<MatrixSessionCache>
        /**
         * Crash data store shared by BugReportPresenter and DefaultCrashDetectionPresenter.
         */
        private lateinit var preferencesCrashDataStoreProvider: Provider<PreferencesCrashDataStore>
        /**
         * Application CoroutineScope provider. It feeds LoginFlowNode and RootFlowNode as appScope
         * or appCoroutineScope, and also NotificationsOptInPresenter and BugReportPresenter.
         */
        private lateinit var providesAppCoroutineScopeProvider: Provider<CoroutineScope>
        /**
         * BuildMeta provider with the widest reach. It feeds CreateAccount, OnBoarding,
         * MissingKeyBackup, DefaultFileShare, LoginWithClassic, ViewFolder, SignedOut,
         * AppDeveloperSettings, DefaultCrashDetectionPresenter and AnalyticsOptIn.
         */
        private lateinit var providesBuildMetaProvider: Provider<BuildMeta>
        /**
         * Dispatchers provider used by AssetLicensesProvider, DefaultFileContentReader,
         * DefaultFileShare, DefaultFileSave, QrCodeLoginFlowNode, DefaultFolderExplorer and
         * HomeserverResolver.
         */
        private lateinit var providesCoroutineDispatchersProvider: Provider<CoroutineDispatchers>
        /**
         * Consumed only by HomeserverResolver in the SearchAccountProvider chain.
         */
        private lateinit var rustHomeServerLoginCompatibilityCheckerProvider: Provider<RustHomeServerLoginCompatibilityChecker>
        /**
         * Authentication service shared by CreateAccountPresenter and LoginPasswordPresenter.
         */
        private lateinit var rustMatrixAuthenticationServiceProvider: Provider<RustMatrixAuthenticationService>
        /**
         * Passed as sdkMetadata to RootPresenter only.
         */
        private lateinit var rustSdkMetadataProvider: Provider<RustSdkMetadata>
        /**
         * Typed as InstanceFactory, the wrapper this class also places around thisGraphInstance to
         * expose an existing object as a provider. It feeds AssetLicensesProvider,
         * DefaultOnBoardingLogoResIdProvider, DefaultFileShare, DefaultFileSave,
         * AndroidFileSizeFormatter and DefaultShareIntentHandler.
         */
        private lateinit var contextInstanceProvider: InstanceFactory<Context>
        /**
         * Plain val set during construction, so it is usable before any lateinit field is
         * assigned. Wrapped in InstanceFactory, it gives the graph itself to QrCodeLoginFlowNode
         * as qrCodeLoginGraphFactory and to DefaultSessionGraphFactory as appGraphFactory.
         */
        private val thisGraphInstance: AppGraph.Impl = this

        /**
         * Assembles the whole node-factory map on each call. It hands over the Provider fields
         * themselves, and the only invoke() calls here are on the assisted factory wrappers, so no
         * provider field is asked for a value. Factories created inline, such as
         * DefaultMessageParser or IntentResolver, are fresh objects on every call rather than
         * shared fields.
         */
        private fun mapOfKClassToAssistedNodeFactory(): Map<KClass<out Node>, AssistedNodeFactory<*>> {
          // The capacity equals the 29 put calls below, but buildMap treats it only as a sizing
          // hint, so adding an entry without raising it still works. Every key is a distinct node
          // class, so no later put replaces an earlier one. The result is read-only.
          return buildMap<KClass<out Node>, AssistedNodeFactory<*>>(29) {
            // Presenters that have a nested Factory go through Factory.Impl.create before reaching
            // the node factory, as here. CreateAccountPresenter receives the authentication
            // service, BuildMeta and an inline DefaultMessageParser factory. That parser factory
            // itself receives the account provider source and the JSON provider.
            put(key = CreateAccountNode::class, value = CreateAccountNode_AssistedFactory.Impl.create(CreateAccountNode.MetroFactory.create(presenterFactory = CreateAccountPresenter.Factory.Impl.create(CreateAccountPresenter.MetroFactory.create(
              authenticationService = rustMatrixAuthenticationServiceProvider,
              messageParser = DefaultMessageParser.MetroFactory.create(
                accountProvider = accountProviderDataSourceProvider,
                jsonProvider = defaultJsonProvider,
              ),
              buildMeta = providesBuildMetaProvider,
            )))).invoke())
            // DependenciesDetailsNode's MetroFactory takes no arguments, so this entry depends on
            // no field and is the simplest form of the wrap-then-invoke pattern.
            put(key = DependenciesDetailsNode::class, value = DependenciesDetailsNode_AssistedFactory.Impl.create(DependenciesDetailsNode.MetroFactory.create()).invoke())
            // Another argument-free node factory, so changes to provider fields cannot affect this
            // entry.
            put(key = ViewFolderFlowNode::class, value = ViewFolderFlowNode_AssistedFactory.Impl.create(ViewFolderFlowNode.MetroFactory.create()).invoke())
            // Mixes four shared providers with a DefaultPreferencesEntryPoint factory that is
            // created new on each build of the map.
            put(key = LoginFlowNode::class, value = LoginFlowNode_AssistedFactory.Impl.create(LoginFlowNode.MetroFactory.create(
              accountProviderDataSource = accountProviderDataSourceProvider,
              oAuthActionFlow = defaultOAuthActionFlowProvider,
              appScope = providesAppCoroutineScopeProvider,
              elementClassicConnection = defaultElementClassicConnectionProvider,
              preferencesEntryPoint = DefaultPreferencesEntryPoint.MetroFactory.create(),
            )).invoke())
            // Unlike CreateAccount, the presenter's MetroFactory goes straight into the node
            // factory with no Factory.Impl wrapper. Its AssetLicensesProvider is built inline from
            // the Context wrapper and the dispatchers.
            put(key = DependencyLicensesListNode::class, value = DependencyLicensesListNode_AssistedFactory.Impl.create(DependencyLicensesListNode.MetroFactory.create(presenterFactory = DependencyLicensesListPresenter.MetroFactory.create(assetsLicensesProvider = AssetLicensesProvider.MetroFactory.create(
              context = contextInstanceProvider,
              dispatchers = providesCoroutineDispatchersProvider,
            )))).invoke())
            // The login entry point factory is created inline. The image loader holder and cold
            // start watcher are the shared fields that RootFlow and LoggedInAppScopeFlow also use.
            put(key = NotLoggedInFlowNode::class, value = NotLoggedInFlowNode_AssistedFactory.Impl.create(NotLoggedInFlowNode.MetroFactory.create(
              loginEntryPoint = DefaultLoginEntryPoint.MetroFactory.create(),
              imageLoaderHolder = defaultImageLoaderHolderProvider,
              coldStartWatcher = defaultAnalyticsColdStartWatcherProvider,
            )).invoke())
            // The presenter MetroFactory needs only the session store and is passed directly,
            // without a Factory.Impl step.
            put(key = AccountSelectNode::class, value = AccountSelectNode_AssistedFactory.Impl.create(AccountSelectNode.MetroFactory.create(presenterFactory = AccountSelectPresenter.MetroFactory.create(
              sessionStore = databaseSessionStoreProvider,
            ))).invoke())
            // The node factory's only dependency is an inline DefaultViewFolderEntryPoint factory.
            put(key = BugReportFlowNode::class, value = BugReportFlowNode_AssistedFactory.Impl.create(BugReportFlowNode.MetroFactory.create(viewFolderEntryPoint = DefaultViewFolderEntryPoint.MetroFactory.create())).invoke())
            // No dependencies are passed here, just like DependenciesDetailsNode.
            put(key = DependenciesFlowNode::class, value = DependenciesFlowNode_AssistedFactory.Impl.create(DependenciesFlowNode.MetroFactory.create()).invoke())
            // Eight dependencies reach OnBoardingPresenter, the most of any single presenter here.
            // Only logoResIdProvider is built inline, from the Context wrapper.
            put(key = OnBoardingNode::class, value = OnBoardingNode_AssistedFactory.Impl.create(OnBoardingNode.MetroFactory.create(presenterFactory = OnBoardingPresenter.Factory.Impl.create(OnBoardingPresenter.MetroFactory.create(
              buildMeta = providesBuildMetaProvider,
              enterpriseService = defaultEnterpriseServiceProvider,
              accountProviderAccessControl = defaultAccountProviderAccessControlProvider,
              rageshakeFeatureAvailability = defaultRageshakeFeatureAvailabilityProvider,
              loginModePresenterFactory = loginModePresenterProvider,
              logoResIdProvider = DefaultOnBoardingLogoResIdProvider.MetroFactory.create(context = contextInstanceProvider),
              sessionStore = databaseSessionStoreProvider,
              accountProviderDataSource = accountProviderDataSourceProvider,
            )))).invoke())
            // The parameter is named loginFlowNodeHelperFactory but receives the
            // ClassicFlowNodeHelper factory, which is built from the Element classic connection
            // and the session store.
            put(key = ClassicFlowNode::class, value = ClassicFlowNode_AssistedFactory.Impl.create(ClassicFlowNode.MetroFactory.create(loginFlowNodeHelperFactory = ClassicFlowNodeHelper.MetroFactory.create(
              elementClassicConnection = defaultElementClassicConnectionProvider,
              sessionStore = databaseSessionStoreProvider,
            ))).invoke())
            // The presenter receives the change-server provider and the enterprise service, and is
            // passed without a Factory.Impl wrapper.
            put(key = ChangeAccountProviderNode::class, value = ChangeAccountProviderNode_AssistedFactory.Impl.create(ChangeAccountProviderNode.MetroFactory.create(presenterFactory = ChangeAccountProviderPresenter.MetroFactory.create(
              changeServerPresenterFactory = changeServerPresenterProvider,
              enterpriseService = defaultEnterpriseServiceProvider,
            ))).invoke())
            // The permissions presenter factory arrives through factoryProvider2. The app scope,
            // permission state and SDK version providers complete NotificationsOptInPresenter's
            // inputs before Factory.Impl wraps it.
            put(key = NotificationsOptInNode::class, value = NotificationsOptInNode_AssistedFactory.Impl.create(NotificationsOptInNode.MetroFactory.create(presenterFactory = NotificationsOptInPresenter.Factory.Impl.create(NotificationsOptInPresenter.MetroFactory.create(
              permissionPresenterFactory = factoryProvider2,
              appScope = providesAppCoroutineScopeProvider,
              permissionStateProvider = defaultPermissionStateProvider,
              buildVersionSdkIntProvider = defaultBuildVersionSdkIntProvider,
            )))).invoke())
            // Uses the same account provider source and login mode presenter provider that
            // OnBoarding and LoginWithClassic use.
            put(key = ConfirmAccountProviderNode::class, value = ConfirmAccountProviderNode_AssistedFactory.Impl.create(ConfirmAccountProviderNode.MetroFactory.create(presenterFactory = ConfirmAccountProviderPresenter.Factory.Impl.create(ConfirmAccountProviderPresenter.MetroFactory.create(
              accountProviderDataSource = accountProviderDataSourceProvider,
              loginModePresenterFactory = loginModePresenterProvider,
            )))).invoke())
            // The presenter needs only BuildMeta.
            put(key = MissingKeyBackupNode::class, value = MissingKeyBackupNode_AssistedFactory.Impl.create(MissingKeyBackupNode.MetroFactory.create(presenterFactory = MissingKeyBackupPresenter.MetroFactory.create(
              buildMeta = providesBuildMetaProvider,
            ))).invoke())
            // Three file helpers are created inline, and all of them share the dispatchers
            // provider. DefaultFileShare additionally takes BuildMeta, and both DefaultFileShare
            // and DefaultFileSave take the Context wrapper.
            put(key = ViewFileNode::class, value = ViewFileNode_AssistedFactory.Impl.create(ViewFileNode.MetroFactory.create(presenterFactory = ViewFilePresenter.Factory.Impl.create(ViewFilePresenter.MetroFactory.create(
              fileContentReader = DefaultFileContentReader.MetroFactory.create(dispatchers = providesCoroutineDispatchersProvider),
              fileShare = DefaultFileShare.MetroFactory.create(
                context = contextInstanceProvider,
                dispatchers = providesCoroutineDispatchersProvider,
                buildMeta = providesBuildMetaProvider,
              ),
              fileSave = DefaultFileSave.MetroFactory.create(
                context = contextInstanceProvider,
                dispatchers = providesCoroutineDispatchersProvider,
              ),
            )))).invoke())
            // The graph instance serves as the QR login graph factory, so the QR flow's graph is
            // obtained from this AppGraph. Dispatchers are also supplied.
            put(key = QrCodeLoginFlowNode::class, value = QrCodeLoginFlowNode_AssistedFactory.Impl.create(QrCodeLoginFlowNode.MetroFactory.create(
              qrCodeLoginGraphFactory = InstanceFactory(thisGraphInstance),
              dispatchers = providesCoroutineDispatchersProvider,
            )).invoke())
            // Four shared providers feed LoginWithClassicPresenter, which is then wrapped by
            // Factory.Impl.
            put(key = LoginWithClassicNode::class, value = LoginWithClassicNode_AssistedFactory.Impl.create(LoginWithClassicNode.MetroFactory.create(presenterFactory = LoginWithClassicPresenter.Factory.Impl.create(LoginWithClassicPresenter.MetroFactory.create(
              loginModePresenterFactory = loginModePresenterProvider,
              elementClassicConnection = defaultElementClassicConnectionProvider,
              accountProviderDataSource = accountProviderDataSourceProvider,
              buildMeta = providesBuildMetaProvider,
            )))).invoke())
            // This is the deepest inline nesting. AndroidFileSizeFormatter is created inside
            // DefaultFolderExplorer, which is created inside ViewFolderPresenter's factory, and
            // each level is rebuilt on every call.
            put(key = ViewFolderNode::class, value = ViewFolderNode_AssistedFactory.Impl.create(ViewFolderNode.MetroFactory.create(presenterFactory = ViewFolderPresenter.Factory.Impl.create(ViewFolderPresenter.MetroFactory.create(
              folderExplorer = DefaultFolderExplorer.MetroFactory.create(
                fileSizeFormatter = AndroidFileSizeFormatter.MetroFactory.create(
                  context = contextInstanceProvider,
                  buildVersionSdkIntProvider = defaultBuildVersionSdkIntProvider,
                ),
                dispatchers = providesCoroutineDispatchersProvider,
              ),
              buildMeta = providesBuildMetaProvider,
            )))).invoke())
            // Argument-free, like the other bare node factories in this map.
            put(key = RootNode::class, value = RootNode_AssistedFactory.Impl.create(RootNode.MetroFactory.create()).invoke())
            // SignedOutPresenter receives the session store and BuildMeta before Factory.Impl
            // wraps it.
            put(key = SignedOutNode::class, value = SignedOutNode_AssistedFactory.Impl.create(SignedOutNode.MetroFactory.create(presenterFactory = SignedOutPresenter.Factory.Impl.create(SignedOutPresenter.MetroFactory.create(
              sessionStore = databaseSessionStoreProvider,
              buildMeta = providesBuildMetaProvider,
            )))).invoke())
            // The same bugReporter provider goes to the presenter and to the node, so changing
            // that binding affects both layers of this screen.
            put(key = BugReportNode::class, value = BugReportNode_AssistedFactory.Impl.create(BugReportNode.MetroFactory.create(
              presenterFactory = BugReportPresenter.MetroFactory.create(
                bugReporter = defaultBugReporterProvider,
                crashDataStore = preferencesCrashDataStoreProvider,
                screenshotHolder = defaultScreenshotHolderProvider,
                appCoroutineScope = providesAppCoroutineScopeProvider,
              ),
              bugReporter = defaultBugReporterProvider,
            )).invoke())
            // The extra developer options renderer is the no-op implementation, created inline.
            // The presenter receives feature flags, rageshake preferences, app preferences and
            // BuildMeta.
            put(key = AppDeveloperSettingsNode::class, value = AppDeveloperSettingsNode_AssistedFactory.Impl.create(AppDeveloperSettingsNode.MetroFactory.create(
              presenterFactory = AppDeveloperSettingsPresenter.MetroFactory.create(
                featureFlagService = defaultFeatureFlagServiceProvider,
                rageshakePresenterFactory = defaultRageshakePreferencesPresenterProvider,
                appPreferencesStore = defaultAppPreferencesStoreProvider,
                buildMeta = providesBuildMetaProvider,
              ),
              extraDeveloperOptionsRenderer = NoopExtraDeveloperOptionsRenderer.MetroFactory.create(),
            )).invoke())
            // The largest entry. RootNavStateFlowFactory, RootPresenter with its crash and
            // rageshake detection factories, three entry points and IntentResolver are all built
            // inline. Session store, session cache, analytics, OAuth action flow, feature flags,
            // announcements, cold start watcher and app scope are shared fields. IntentResolver
            // combines deep link, login, OAuth and permalink parsing with share-intent handling.
            put(key = RootFlowNode::class, value = RootFlowNode_AssistedFactory.Impl.create(RootFlowNode.MetroFactory.create(
              sessionStore = databaseSessionStoreProvider,
              accountProviderAccessControl = defaultAccountProviderAccessControlProvider,
              navStateFlowFactory = RootNavStateFlowFactory.MetroFactory.create(
                sessionStore = databaseSessionStoreProvider,
                cacheService = defaultCacheServiceProvider,
                matrixSessionCache = matrixSessionCacheProvider,
                imageLoaderHolder = defaultImageLoaderHolderProvider,
                sessionPreferencesStoreFactory = defaultSessionPreferencesStoreFactoryProvider,
              ),
              matrixSessionCache = matrixSessionCacheProvider,
              rootPresenterFactory = RootPresenter.MetroFactory.create(
                crashDetectionFactory = DefaultCrashDetectionPresenter.MetroFactory.create(
                  buildMeta = providesBuildMetaProvider,
                  crashDataStore = preferencesCrashDataStoreProvider,
                  rageshakeFeatureAvailability = defaultRageshakeFeatureAvailabilityProvider,
                ),
                rageshakeDetectionFactory = DefaultRageshakeDetectionPresenter.MetroFactory.create(
                  screenshotHolder = defaultScreenshotHolderProvider,
                  rageShake = defaultRageShakeProvider,
                  rageshakePreferencesPresenterFactory = defaultRageshakePreferencesPresenterProvider,
                ),
                appErrorStateService = defaultAppErrorStateServiceProvider,
                analyticsService = defaultAnalyticsServiceProvider,
                sdkMetadata = rustSdkMetadataProvider,
              ),
              bugReportEntryPoint = DefaultBugReportEntryPoint.MetroFactory.create(),
              signedOutEntryPoint = DefaultSignedOutEntryPoint.MetroFactory.create(),
              accountSelectEntryPoint = DefaultAccountSelectEntryPoint.MetroFactory.create(),
              intentResolver = IntentResolver.MetroFactory.create(
                deepLinkIntentFilter = DefaultDeeplinkParser.MetroFactory.create(),
                loginIntentResolver = DefaultLoginIntentResolver.MetroFactory.create(),
                oAuthIntentResolver = DefaultOAuthIntentResolver.MetroFactory.create(
                  oAuthUrlParser = DefaultOAuthUrlParser.MetroFactory.create(oAuthRedirectUrlProvider = defaultOAuthRedirectUrlProvider),
                ),
                permalinkParser = defaultPermalinkParserProvider,
                shareIntentHandler = DefaultShareIntentHandler.MetroFactory.create(context = contextInstanceProvider),
              ),
              oAuthActionFlow = defaultOAuthActionFlowProvider,
              featureFlagService = defaultFeatureFlagServiceProvider,
              announcementService = defaultAnnouncementServiceProvider,
              analyticsService = defaultAnalyticsServiceProvider,
              coldStartWatcher = defaultAnalyticsColdStartWatcherProvider,
              appCoroutineScope = providesAppCoroutineScopeProvider,
            )).invoke())
            // DefaultSessionGraphFactory receives this graph as appGraphFactory, so logged-in
            // session graphs are derived from this AppGraph. The image loader holder is shared
            // with NotLoggedInFlow and RootFlow.
            put(key = LoggedInAppScopeFlowNode::class, value = LoggedInAppScopeFlowNode_AssistedFactory.Impl.create(LoggedInAppScopeFlowNode.MetroFactory.create(
              sessionGraphFactory = DefaultSessionGraphFactory.MetroFactory.create(appGraphFactory = InstanceFactory(thisGraphInstance)),
              imageLoaderHolder = defaultImageLoaderHolderProvider,
            )).invoke())
            // HomeserverResolver is built inline from dispatchers, the login compatibility checker
            // and the local network permission advisor. The presenter also receives the shared
            // change-server provider.
            put(key = SearchAccountProviderNode::class, value = SearchAccountProviderNode_AssistedFactory.Impl.create(SearchAccountProviderNode.MetroFactory.create(presenterFactory = SearchAccountProviderPresenter.MetroFactory.create(
              homeserverResolver = HomeserverResolver.MetroFactory.create(
                coroutineDispatchers = providesCoroutineDispatchersProvider,
                homeServerLoginCompatibilityChecker = rustHomeServerLoginCompatibilityCheckerProvider,
                localNetworkPermissionAdvisor = defaultLocalNetworkPermissionAdvisorProvider,
              ),
              changeServerPresenterFactory = changeServerPresenterProvider,
            ))).invoke())
            // The analytics service provider used here is the same one RootFlow consumes twice.
            put(key = AnalyticsOptInNode::class, value = AnalyticsOptInNode_AssistedFactory.Impl.create(AnalyticsOptInNode.MetroFactory.create(analyticsOptInPresenterFactory = AnalyticsOptInPresenter.MetroFactory.create(
              buildMeta = providesBuildMetaProvider,
              analyticsService = defaultAnalyticsServiceProvider,
            ))).invoke())
            // Shares the authentication service with CreateAccount and the account provider source
            // with the other login screens.
            put(key = LoginPasswordNode::class, value = LoginPasswordNode_AssistedFactory.Impl.create(LoginPasswordNode.MetroFactory.create(presenterFactory = LoginPasswordPresenter.Factory.Impl.create(LoginPasswordPresenter.MetroFactory.create(
              authenticationService = rustMatrixAuthenticationServiceProvider,
              accountProviderDataSource = accountProviderDataSourceProvider,
            )))).invoke())
            // The 29th and final entry, matching the capacity given to buildMap. The presenter
            // uses the enterprise service and the login mode presenter provider.
            put(key = ChooseAccountProviderNode::class, value = ChooseAccountProviderNode_AssistedFactory.Impl.create(ChooseAccountProviderNode.MetroFactory.create(presenterFactory = ChooseAccountProviderPresenter.MetroFactory.create(
              enterpriseService = defaultEnterpriseServiceProvider,
              loginModePresenterFactory = loginModePresenterProvider,
            ))).invoke())
          }
        }
    }
}
