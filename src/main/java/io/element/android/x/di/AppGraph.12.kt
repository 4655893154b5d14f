/*
 * Declares the application-wide Metro dependency graph and the objects that wire it together.
 * AppGraph is scoped to AppScope and is assembled by extending binding interfaces from many
 * features, most paired with their AppScope contribution interface. Its Impl holds providers for
 * shared services. The nested QrCodeLoginGraphImpl acts as a child graph under QrCodeLoginScope:
 * it keeps its own provider fields and reads every other dependency through a reference to the
 * parent Impl. The child builds one map from node class to assisted node factory by nesting
 * MetroFactory.create calls, so each screen's node, presenter and helpers are composed from
 * providers rather than constructed directly.
 */
package io.element.android.x.di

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
import io.element.android.appnav.intent.IntentResolver
import io.element.android.appnav.root.RootNavStateFlowFactory
import io.element.android.appnav.root.RootPresenter
import io.element.android.features.analytics.impl.AnalyticsOptInNode
import io.element.android.features.analytics.impl.AnalyticsOptInNode_AssistedFactory
import io.element.android.features.analytics.impl.AnalyticsOptInPresenter
import io.element.android.features.announcement.impl.AnnouncementPresenter
import io.element.android.features.announcement.impl.DefaultAnnouncementService
import io.element.android.features.announcement.impl.store.DefaultAnnouncementStore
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
import io.element.android.features.login.impl.changeserver.ChangeServerPresenter
import io.element.android.features.login.impl.di.QrCodeLoginBindings
import io.element.android.features.login.impl.di.QrCodeLoginGraph
import io.element.android.features.login.impl.di.QrCodeLoginScope
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.login.impl.qrcode.DefaultQrCodeLoginManager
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
import io.element.android.features.login.impl.screens.qrcode.confirmation.QrCodeConfirmationNode
import io.element.android.features.login.impl.screens.qrcode.confirmation.QrCodeConfirmationNode_AssistedFactory
import io.element.android.features.login.impl.screens.qrcode.confirmation.QrCodeConfirmationNode_Module
import io.element.android.features.login.impl.screens.qrcode.error.QrCodeErrorNode
import io.element.android.features.login.impl.screens.qrcode.error.QrCodeErrorNode_AssistedFactory
import io.element.android.features.login.impl.screens.qrcode.error.QrCodeErrorNode_Module
import io.element.android.features.login.impl.screens.qrcode.intro.QrCodeIntroNode
import io.element.android.features.login.impl.screens.qrcode.intro.QrCodeIntroNode_AssistedFactory
import io.element.android.features.login.impl.screens.qrcode.intro.QrCodeIntroNode_Module
import io.element.android.features.login.impl.screens.qrcode.intro.QrCodeIntroPresenter
import io.element.android.features.login.impl.screens.qrcode.scan.QrCodeScanNode
import io.element.android.features.login.impl.screens.qrcode.scan.QrCodeScanNode_AssistedFactory
import io.element.android.features.login.impl.screens.qrcode.scan.QrCodeScanNode_Module
import io.element.android.features.login.impl.screens.qrcode.scan.QrCodeScanPresenter
import io.element.android.features.login.impl.screens.searchaccountprovider.SearchAccountProviderNode
import io.element.android.features.login.impl.screens.searchaccountprovider.SearchAccountProviderNode_AssistedFactory
import io.element.android.features.login.impl.screens.searchaccountprovider.SearchAccountProviderPresenter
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
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.deeplink.impl.DefaultDeeplinkParser
import io.element.android.libraries.matrix.impl.RustClientBuilderProvider
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.impl.auth.RustHomeServerLoginCompatibilityChecker
import io.element.android.libraries.matrix.impl.auth.qrlogin.RustQrCodeLoginDataFactory
import io.element.android.libraries.matrix.impl.permalink.DefaultMatrixToConverter
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.oauth.impl.DefaultOAuthIntentResolver
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.libraries.permissions.impl.localnetwork.DefaultLocalNetworkPermissionAdvisor
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.push.impl.notifications.NotificationBroadcastReceiverBindings
import io.element.android.libraries.push.impl.notifications.TestNotificationReceiverBinding
import io.element.android.libraries.pushproviders.ntfy.NtfyBootReceiverBindings
import io.element.android.libraries.pushproviders.ntfy.NtfyServiceBindings
import io.element.android.libraries.wellknown.impl.DefaultWellknownRetriever
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import io.element.android.x.oidc.DefaultOAuthRedirectUrlProvider

import kotlin.DeprecationLevel
import kotlin.reflect.KClass

/**
 * Each feature binding interface here is paired with its MetroContributionToAppScope counterpart,
 * with two exceptions: NodeFactoriesBindings appears alone, and QrCodeLoginGraph.Factory is
 * present only through its contribution interface. AppGraph's members are whatever these
 * interfaces declare, so removing either half of a pair removes that interface's members from the
 * graph.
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
     * Concrete implementation of AppGraph. DeprecationLevel.HIDDEN makes the class invisible to
     * Kotlin callers, so code works through the AppGraph type instead of naming Impl.
     * QrCodeLoginGraphImpl below keeps a reference to an instance of this class and reads its
     * parent dependencies from it.
     */
    @MetroImplMarker
    @Deprecated(level = DeprecationLevel.HIDDEN, message = "This synthesized declaration should not be used directly")
    class Impl : AppGraph {
        /**
         * These providers are lateinit, so reading any of them before assignment throws
         * UninitializedPropertyAccessException. QrCodeLoginGraphImpl has a field with the same
         * name for each of them. The one exception is factoryProvider, whose type differs in the
         * child graph.
         */
        private lateinit var changeServerPresenterProvider: Provider<ChangeServerPresenter>
        private lateinit var defaultAccountProviderAccessControlProvider: Provider<DefaultAccountProviderAccessControl>
        private lateinit var defaultAnnouncementStoreProvider: Provider<DefaultAnnouncementStore>
        private lateinit var defaultBuildVersionSdkIntProvider: Provider<DefaultBuildVersionSdkIntProvider>
        private lateinit var defaultEnterpriseServiceProvider: Provider<DefaultEnterpriseService>
        private lateinit var defaultLocalNetworkPermissionAdvisorProvider: Provider<DefaultLocalNetworkPermissionAdvisor>
        private lateinit var defaultRageshakeFeatureAvailabilityProvider: Provider<DefaultRageshakeFeatureAvailability>
        private lateinit var defaultRageshakePreferencesPresenterProvider: Provider<DefaultRageshakePreferencesPresenter>
        /**
         * This field holds a DefaultWellknownRetriever.Factory provider. The same name in
         * QrCodeLoginGraphImpl holds a DefaultPermissionsPresenter.Factory provider instead.
         * QrCodeLoginGraphImpl is nested rather than inner, so an unqualified factoryProvider
         * there means the child's own field.
         */
        private lateinit var factoryProvider: Provider<DefaultWellknownRetriever.Factory>
        private lateinit var loginModePresenterProvider: Provider<LoginModePresenter>
        private lateinit var preferencesCrashDataStoreProvider: Provider<PreferencesCrashDataStore>
        private lateinit var rustClientBuilderProvider: Provider<RustClientBuilderProvider>

        /**
         * Configures the child graph. The listed binding containers contribute the QR code login
         * manager and the modules of the confirmation, error, intro and scan nodes. Bindings
         * scoped to QrCodeLoginScope belong to this graph rather than to AppScope.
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
         * Implements QrCodeLoginGraph together with QrCodeLoginBindings' QrCodeLoginScope
         * contribution. Being a nested class, it cannot read Impl's fields implicitly, so every
         * parent dependency is reached as appGraphImpl.something.
         */
        private class QrCodeLoginGraphImpl :
            QrCodeLoginGraph,
            QrCodeLoginBindings.MetroContributionToQrCodeLoginScope {
            // Back-reference to the parent graph. It is lateinit, so building the node map before
            // this is assigned throws UninitializedPropertyAccessException. The parent object
            // itself is also passed, wrapped in InstanceFactory, to QrCodeLoginFlowNode and to
            // DefaultSessionGraphFactory.
            private lateinit var appGraphImpl: AppGraph.Impl
            // Within the node map, only QrCodeScanPresenter uses this provider.
            private val defaultQrCodeLoginManagerProvider: Provider<DefaultQrCodeLoginManager>
            // Permissions presenter factory shared by QrCodeIntroPresenter and
            // NotificationsOptInPresenter.
            private val factoryProvider: Provider<DefaultPermissionsPresenter.Factory>
            // Shared by the onboarding, change-account-provider and choose-account-provider
            // presenters.
            private val defaultEnterpriseServiceProvider: Provider<DefaultEnterpriseService>
            // Used in the map only through RustHomeServerLoginCompatibilityChecker, inside the
            // HomeserverResolver that serves account provider search.
            private val rustClientBuilderProvider: Provider<RustClientBuilderProvider>
            // Consumed by OnBoardingPresenter and, directly, by RootFlowNode.
            private val defaultAccountProviderAccessControlProvider: Provider<DefaultAccountProviderAccessControl>
            // Shared by OnBoardingPresenter and DefaultCrashDetectionPresenter.
            private val defaultRageshakeFeatureAvailabilityProvider: Provider<DefaultRageshakeFeatureAvailability>
            // Shared by NotificationsOptInPresenter and by AndroidFileSizeFormatter in the folder
            // viewer.
            private val defaultBuildVersionSdkIntProvider: Provider<DefaultBuildVersionSdkIntProvider>
            // Feeds HomeserverResolver, which is used by account provider search.
            private val defaultLocalNetworkPermissionAdvisorProvider: Provider<DefaultLocalNetworkPermissionAdvisor>
            // Shared by four presenters: onboarding, confirm account provider, login with classic
            // and choose account provider. Changing this binding affects all four screens.
            private val loginModePresenterProvider: Provider<LoginModePresenter>
            // Used by both the change-account-provider and the search-account-provider presenters.
            private val changeServerPresenterProvider: Provider<ChangeServerPresenter>
            // Read by both BugReportPresenter and DefaultCrashDetectionPresenter, so bug reporting
            // and crash detection draw on the same store provider.
            private val preferencesCrashDataStoreProvider: Provider<PreferencesCrashDataStore>
            // Shared by AppDeveloperSettingsPresenter and DefaultRageshakeDetectionPresenter.
            private val defaultRageshakePreferencesPresenterProvider: Provider<DefaultRageshakePreferencesPresenter>
            // Passed both to DefaultAnnouncementService and to the AnnouncementPresenter built
            // inside that service's factory.
            private val defaultAnnouncementStoreProvider: Provider<DefaultAnnouncementStore>

            // Assisted factory of every node reachable from this graph, keyed by node class.
            private fun getMapOfKClass_out_Node_ToAssistedNodeFactory___(): Map<KClass<out Node>, AssistedNodeFactory<*>> =
                buildMap(33) {
                    // buildMap(33) is sized for exactly the 33 entries below, and each call builds
                    // a new map with new factory objects. The keys are all distinct; a repeated
                    // key would replace the earlier entry. Every entry has the same shape.
                    // Node.MetroFactory.create takes the node's dependency providers, and
                    // _AssistedFactory.Impl.create wraps that factory. The trailing () then
                    // invokes the result to get the AssistedNodeFactory stored as the value.
                    // Presenters wrapped in Factory.Impl.create, such as CreateAccountPresenter
                    // here, hand the node a presenter factory rather than a presenter instance.
                    put(
                        CreateAccountNode::class,
                        CreateAccountNode_AssistedFactory.Impl.create(CreateAccountNode.MetroFactory.create(CreateAccountPresenter.Factory.Impl.create(CreateAccountPresenter.MetroFactory.create(appGraphImpl.rustMatrixAuthenticationServiceProvider,
                            DefaultMessageParser.MetroFactory.create(appGraphImpl.accountProviderDataSourceProvider,
                                appGraphImpl.defaultJsonProvider), appGraphImpl.providesBuildMetaProvider))))(),
                    )
                    // DependenciesDetailsNode has no injected dependencies, so its
                    // MetroFactory.create takes no arguments. The same holds for
                    // ViewFolderFlowNode, DependenciesFlowNode, RootNode and
                    // QrCodeConfirmationNode.
                    put(
                        DependenciesDetailsNode::class,
                        DependenciesDetailsNode_AssistedFactory.Impl.create(DependenciesDetailsNode.MetroFactory.create())(),
                    )
                    // QrCodeIntroPresenter gets build metadata and this graph's own
                    // factoryProvider. That is the permissions presenter factory, not the parent's
                    // well-known retriever factory.
                    put(
                        QrCodeIntroNode::class,
                        QrCodeIntroNode_AssistedFactory.Impl.create(QrCodeIntroNode.MetroFactory.create(QrCodeIntroPresenter.MetroFactory.create(appGraphImpl.providesBuildMetaProvider,
                            factoryProvider)))(),
                    )
                    // Entry for the folder viewer flow. The ViewFolderNode and ViewFileNode it
                    // relates to are registered separately further down the map.
                    put(
                        ViewFolderFlowNode::class,
                        ViewFolderFlowNode_AssistedFactory.Impl.create(ViewFolderFlowNode.MetroFactory.create())(),
                    )
                    // DefaultPreferencesEntryPoint is built inline, so each map build creates a
                    // new entry point factory. The account provider data source, OAuth action
                    // flow, app coroutine scope and classic connection all come from the parent
                    // graph.
                    put(
                        LoginFlowNode::class,
                        LoginFlowNode_AssistedFactory.Impl.create(LoginFlowNode.MetroFactory.create(appGraphImpl.accountProviderDataSourceProvider,
                            appGraphImpl.defaultOAuthActionFlowProvider, appGraphImpl.providesAppCoroutineScopeProvider,
                            appGraphImpl.defaultElementClassicConnectionProvider,
                            DefaultPreferencesEntryPoint.MetroFactory.create()))(),
                    )
                    // AssetLicensesProvider receives the parent's Android context wrapped in
                    // InstanceFactory, so an existing object fits where a provider is expected. It
                    // also receives the coroutine dispatchers. The list presenter then reads from
                    // that licenses provider.
                    put(
                        DependencyLicensesListNode::class,
                        DependencyLicensesListNode_AssistedFactory.Impl.create(DependencyLicensesListNode.MetroFactory.create(DependencyLicensesListPresenter.MetroFactory.create(AssetLicensesProvider.MetroFactory.create(InstanceFactory(appGraphImpl.contextInstance),
                            appGraphImpl.providesCoroutineDispatchersProvider))))(),
                    )
                    // NotLoggedInFlowNode gets DefaultLoginEntryPoint built inline, plus the image
                    // loader holder and the analytics cold-start watcher from the parent.
                    put(
                        NotLoggedInFlowNode::class,
                        NotLoggedInFlowNode_AssistedFactory.Impl.create(NotLoggedInFlowNode.MetroFactory.create(DefaultLoginEntryPoint.MetroFactory.create(),
                            appGraphImpl.defaultImageLoaderHolderProvider,
                            appGraphImpl.defaultAnalyticsColdStartWatcherProvider))(),
                    )
                    // AccountSelectPresenter depends only on the database session store provider.
                    put(
                        AccountSelectNode::class,
                        AccountSelectNode_AssistedFactory.Impl.create(AccountSelectNode.MetroFactory.create(AccountSelectPresenter.MetroFactory.create(appGraphImpl.databaseSessionStoreProvider)))(),
                    )
                    // BugReportFlowNode is given the view-folder feature's entry point, built
                    // inline with no arguments.
                    put(
                        BugReportFlowNode::class,
                        BugReportFlowNode_AssistedFactory.Impl.create(BugReportFlowNode.MetroFactory.create(DefaultViewFolderEntryPoint.MetroFactory.create()))(),
                    )
                    // Like the details node, DependenciesFlowNode has no injected dependencies.
                    put(
                        DependenciesFlowNode::class,
                        DependenciesFlowNode_AssistedFactory.Impl.create(DependenciesFlowNode.MetroFactory.create())(),
                    )
                    // OnBoardingPresenter takes four of this graph's own providers: enterprise
                    // service, access control, rageshake availability and login mode presenter.
                    // Build metadata, session store and account provider data source come from the
                    // parent. The logo resource provider is built inline from the context.
                    put(
                        OnBoardingNode::class,
                        OnBoardingNode_AssistedFactory.Impl.create(OnBoardingNode.MetroFactory.create(OnBoardingPresenter.Factory.Impl.create(OnBoardingPresenter.MetroFactory.create(appGraphImpl.providesBuildMetaProvider,
                            defaultEnterpriseServiceProvider, defaultAccountProviderAccessControlProvider,
                            defaultRageshakeFeatureAvailabilityProvider, loginModePresenterProvider,
                            DefaultOnBoardingLogoResIdProvider.MetroFactory.create(InstanceFactory(appGraphImpl.contextInstance)),
                            appGraphImpl.databaseSessionStoreProvider, appGraphImpl.accountProviderDataSourceProvider))))(),
                    )
                    // ClassicFlowNodeHelper combines the classic connection and session store
                    // providers. The node receives that helper rather than those providers
                    // directly.
                    put(
                        ClassicFlowNode::class,
                        ClassicFlowNode_AssistedFactory.Impl.create(ClassicFlowNode.MetroFactory.create(ClassicFlowNodeHelper.MetroFactory.create(appGraphImpl.defaultElementClassicConnectionProvider,
                            appGraphImpl.databaseSessionStoreProvider)))(),
                    )
                    // ChangeAccountProviderPresenter pairs the change-server presenter with the
                    // enterprise service, both taken from this graph's own fields.
                    put(
                        ChangeAccountProviderNode::class,
                        ChangeAccountProviderNode_AssistedFactory.Impl.create(ChangeAccountProviderNode.MetroFactory.create(ChangeAccountProviderPresenter.MetroFactory.create(changeServerPresenterProvider,
                            defaultEnterpriseServiceProvider)))(),
                    )
                    // The node gets a presenter factory for NotificationsOptInPresenter. The
                    // permissions factory and SDK-version provider come from the child graph. The
                    // app coroutine scope and permission state come from the parent.
                    put(
                        NotificationsOptInNode::class,
                        NotificationsOptInNode_AssistedFactory.Impl.create(NotificationsOptInNode.MetroFactory.create(NotificationsOptInPresenter.Factory.Impl.create(NotificationsOptInPresenter.MetroFactory.create(factoryProvider,
                            appGraphImpl.providesAppCoroutineScopeProvider, appGraphImpl.defaultPermissionStateProvider,
                            defaultBuildVersionSdkIntProvider))))(),
                    )
                    // ConfirmAccountProviderPresenter is also reached through a presenter factory.
                    // It uses the login mode presenter shared with onboarding, login-with-classic
                    // and choose-account-provider.
                    put(
                        ConfirmAccountProviderNode::class,
                        ConfirmAccountProviderNode_AssistedFactory.Impl.create(ConfirmAccountProviderNode.MetroFactory.create(ConfirmAccountProviderPresenter.Factory.Impl.create(ConfirmAccountProviderPresenter.MetroFactory.create(appGraphImpl.accountProviderDataSourceProvider,
                            loginModePresenterProvider))))(),
                    )
                    // MissingKeyBackupPresenter needs only build metadata.
                    put(
                        MissingKeyBackupNode::class,
                        MissingKeyBackupNode_AssistedFactory.Impl.create(MissingKeyBackupNode.MetroFactory.create(MissingKeyBackupPresenter.MetroFactory.create(appGraphImpl.providesBuildMetaProvider)))(),
                    )
                    // This is the only entry that uses the QR code login manager.
                    // RustQrCodeLoginDataFactory is built inline with no arguments, and
                    // dispatchers come from the parent.
                    put(
                        QrCodeScanNode::class,
                        QrCodeScanNode_AssistedFactory.Impl.create(QrCodeScanNode.MetroFactory.create(QrCodeScanPresenter.MetroFactory.create(RustQrCodeLoginDataFactory.MetroFactory.create(),
                            defaultQrCodeLoginManagerProvider, appGraphImpl.providesCoroutineDispatchersProvider)))(),
                    )
                    // ViewFilePresenter composes a content reader, a share helper and a save
                    // helper, each taking the dispatchers. Share and save also get the context
                    // through InstanceFactory. Only share additionally takes build metadata.
                    put(
                        ViewFileNode::class,
                        ViewFileNode_AssistedFactory.Impl.create(ViewFileNode.MetroFactory.create(ViewFilePresenter.Factory.Impl.create(ViewFilePresenter.MetroFactory.create(DefaultFileContentReader.MetroFactory.create(appGraphImpl.providesCoroutineDispatchersProvider),
                            DefaultFileShare.MetroFactory.create(InstanceFactory(appGraphImpl.contextInstance),
                                appGraphImpl.providesCoroutineDispatchersProvider, appGraphImpl.providesBuildMetaProvider),
                            DefaultFileSave.MetroFactory.create(InstanceFactory(appGraphImpl.contextInstance),
                                appGraphImpl.providesCoroutineDispatchersProvider)))))(),
                    )
                    // QrCodeLoginFlowNode receives the parent graph object itself through
                    // InstanceFactory rather than individual providers, plus the coroutine
                    // dispatchers.
                    put(
                        QrCodeLoginFlowNode::class,
                        QrCodeLoginFlowNode_AssistedFactory.Impl.create(QrCodeLoginFlowNode.MetroFactory.create(InstanceFactory(appGraphImpl),
                            appGraphImpl.providesCoroutineDispatchersProvider))(),
                    )
                    // LoginWithClassicPresenter goes through a presenter factory. It draws on
                    // login mode, classic connection, account provider data and build metadata.
                    put(
                        LoginWithClassicNode::class,
                        LoginWithClassicNode_AssistedFactory.Impl.create(LoginWithClassicNode.MetroFactory.create(LoginWithClassicPresenter.Factory.Impl.create(LoginWithClassicPresenter.MetroFactory.create(loginModePresenterProvider,
                            appGraphImpl.defaultElementClassicConnectionProvider,
                            appGraphImpl.accountProviderDataSourceProvider, appGraphImpl.providesBuildMetaProvider))))(),
                    )
                    // Folder listing nests three levels. AndroidFileSizeFormatter (context and
                    // SDK-version provider) feeds DefaultFolderExplorer (plus dispatchers), which
                    // feeds ViewFolderPresenter alongside build metadata.
                    put(
                        ViewFolderNode::class,
                        ViewFolderNode_AssistedFactory.Impl.create(ViewFolderNode.MetroFactory.create(ViewFolderPresenter.Factory.Impl.create(ViewFolderPresenter.MetroFactory.create(DefaultFolderExplorer.MetroFactory.create(AndroidFileSizeFormatter.MetroFactory.create(InstanceFactory(appGraphImpl.contextInstance),
                            defaultBuildVersionSdkIntProvider),
                            appGraphImpl.providesCoroutineDispatchersProvider), appGraphImpl.providesBuildMetaProvider))))(),
                    )
                    // RootNode from the classic login package has no injected dependencies.
                    put(
                        RootNode::class,
                        RootNode_AssistedFactory.Impl.create(RootNode.MetroFactory.create())(),
                    )
                    // SignedOutPresenter sits behind a presenter factory and reads the session
                    // store and build metadata.
                    put(
                        SignedOutNode::class,
                        SignedOutNode_AssistedFactory.Impl.create(SignedOutNode.MetroFactory.create(SignedOutPresenter.Factory.Impl.create(SignedOutPresenter.MetroFactory.create(appGraphImpl.databaseSessionStoreProvider,
                            appGraphImpl.providesBuildMetaProvider))))(),
                    )
                    // QrCodeErrorNode takes build metadata directly, with no presenter layer in
                    // this entry.
                    put(
                        QrCodeErrorNode::class,
                        QrCodeErrorNode_AssistedFactory.Impl.create(QrCodeErrorNode.MetroFactory.create(appGraphImpl.providesBuildMetaProvider))(),
                    )
                    // defaultBugReporterProvider is passed twice: once into BugReportPresenter and
                    // once into the node itself. The presenter also gets the crash data store
                    // shared with crash detection, the screenshot holder and the app coroutine
                    // scope.
                    put(
                        BugReportNode::class,
                        BugReportNode_AssistedFactory.Impl.create(BugReportNode.MetroFactory.create(BugReportPresenter.MetroFactory.create(appGraphImpl.defaultBugReporterProvider,
                            preferencesCrashDataStoreProvider, appGraphImpl.defaultScreenshotHolderProvider,
                            appGraphImpl.providesAppCoroutineScopeProvider), appGraphImpl.defaultBugReporterProvider))(),
                    )
                    // AppDeveloperSettingsPresenter receives build metadata twice: directly, and
                    // inside DefaultAppPreferencesStore, which is built inline from it and the
                    // preferences data store factory. The node also takes
                    // NoopExtraDeveloperOptionsRenderer, built with no arguments.
                    put(
                        AppDeveloperSettingsNode::class,
                        AppDeveloperSettingsNode_AssistedFactory.Impl.create(AppDeveloperSettingsNode.MetroFactory.create(AppDeveloperSettingsPresenter.MetroFactory.create(appGraphImpl.defaultFeatureFlagServiceProvider,
                            defaultRageshakePreferencesPresenterProvider,
                            DefaultAppPreferencesStore.MetroFactory.create(appGraphImpl.providesBuildMetaProvider,
                                appGraphImpl.defaultPreferencesDataStoreFactoryProvider),
                            appGraphImpl.providesBuildMetaProvider),
                            NoopExtraDeveloperOptionsRenderer.MetroFactory.create()))(),
                    )
                    // RootFlowNode is the largest entry. It and its RootNavStateFlowFactory both
                    // take the session store and session cache providers. RootPresenter combines
                    // crash detection, rageshake detection, the app error state service, analytics
                    // and RustSdkMetadata. Bug report, signed-out and account-select entry points
                    // are built inline. Then come the IntentResolver and announcement service,
                    // followed by OAuth action flow, feature flags, analytics, cold-start watcher
                    // and app scope. Arguments are positional, so their order must match
                    // RootFlowNode.MetroFactory.create's parameters.
                    put(
                        RootFlowNode::class,
                        RootFlowNode_AssistedFactory.Impl.create(RootFlowNode.MetroFactory.create(appGraphImpl.databaseSessionStoreProvider,
                            defaultAccountProviderAccessControlProvider,
                            RootNavStateFlowFactory.MetroFactory.create(appGraphImpl.databaseSessionStoreProvider,
                                appGraphImpl.defaultCacheServiceProvider, appGraphImpl.matrixSessionCacheProvider,
                                appGraphImpl.defaultImageLoaderHolderProvider,
                                appGraphImpl.defaultSessionPreferencesStoreFactoryProvider),
                            appGraphImpl.matrixSessionCacheProvider,
                            RootPresenter.MetroFactory.create(DefaultCrashDetectionPresenter.MetroFactory.create(appGraphImpl.providesBuildMetaProvider,
                                preferencesCrashDataStoreProvider,
                                defaultRageshakeFeatureAvailabilityProvider),
                                DefaultRageshakeDetectionPresenter.MetroFactory.create(appGraphImpl.defaultScreenshotHolderProvider,
                                    appGraphImpl.defaultRageShakeProvider, defaultRageshakePreferencesPresenterProvider),
                                appGraphImpl.defaultAppErrorStateServiceProvider, appGraphImpl.defaultAnalyticsServiceProvider,
                                RustSdkMetadata.MetroFactory.create()),
                            DefaultBugReportEntryPoint.MetroFactory.create(),
                            DefaultSignedOutEntryPoint.MetroFactory.create(),
                            DefaultAccountSelectEntryPoint.MetroFactory.create(),
                            IntentResolver.MetroFactory.create(DefaultDeeplinkParser.MetroFactory.create(),
                                DefaultLoginIntentResolver.MetroFactory.create(),
                                DefaultOAuthIntentResolver.MetroFactory.create(DefaultOAuthUrlParser.MetroFactory.create(DefaultOAuthRedirectUrlProvider.MetroFactory.create(AndroidStringProvider.MetroFactory.create(AppModule.ProvidesResourcesMetroFactory.create(InstanceFactory(appGraphImpl.contextInstance)))))),
                                DefaultPermalinkParser.MetroFactory.create(DefaultMatrixToConverter.MetroFactory.create()),
                                DefaultShareIntentHandler.MetroFactory.create(InstanceFactory(appGraphImpl.contextInstance))),
                            appGraphImpl.defaultOAuthActionFlowProvider, appGraphImpl.defaultFeatureFlagServiceProvider,
                            DefaultAnnouncementService.MetroFactory.create(defaultAnnouncementStoreProvider,
                                AnnouncementPresenter.MetroFactory.create(defaultAnnouncementStoreProvider)),
                            appGraphImpl.defaultAnalyticsServiceProvider,
                            appGraphImpl.defaultAnalyticsColdStartWatcherProvider,
                            appGraphImpl.providesAppCoroutineScopeProvider))(),
                    )
                    // DefaultSessionGraphFactory is built from the parent graph object via
                    // InstanceFactory, so it receives the app graph instance rather than
                    // individual providers. The node also takes the image loader holder.
                    put(
                        LoggedInAppScopeFlowNode::class,
                        LoggedInAppScopeFlowNode_AssistedFactory.Impl.create(LoggedInAppScopeFlowNode.MetroFactory.create(DefaultSessionGraphFactory.MetroFactory.create(InstanceFactory(appGraphImpl)),
                            appGraphImpl.defaultImageLoaderHolderProvider))(),
                    )
                    // HomeserverResolver combines the dispatchers, a compatibility checker built
                    // on the Rust client builder provider, and the local network permission
                    // advisor. The search presenter also takes the change-server presenter.
                    put(
                        SearchAccountProviderNode::class,
                        SearchAccountProviderNode_AssistedFactory.Impl.create(SearchAccountProviderNode.MetroFactory.create(SearchAccountProviderPresenter.MetroFactory.create(HomeserverResolver.MetroFactory.create(appGraphImpl.providesCoroutineDispatchersProvider,
                            RustHomeServerLoginCompatibilityChecker.MetroFactory.create(rustClientBuilderProvider),
                            defaultLocalNetworkPermissionAdvisorProvider),
                            changeServerPresenterProvider)))(),
                    )
                    // AnalyticsOptInPresenter reads build metadata and the analytics service, both
                    // from the parent.
                    put(
                        AnalyticsOptInNode::class,
                        AnalyticsOptInNode_AssistedFactory.Impl.create(AnalyticsOptInNode.MetroFactory.create(AnalyticsOptInPresenter.MetroFactory.create(appGraphImpl.providesBuildMetaProvider,
                            appGraphImpl.defaultAnalyticsServiceProvider)))(),
                    )
                    // QrCodeConfirmationNode has no injected dependencies here, while its module
                    // is listed among this graph's binding containers.
                    put(
                        QrCodeConfirmationNode::class,
                        QrCodeConfirmationNode_AssistedFactory.Impl.create(QrCodeConfirmationNode.MetroFactory.create())(),
                    )
                    // LoginPasswordPresenter sits behind a presenter factory. It shares the
                    // authentication service provider and the account provider data source with
                    // other login entries.
                    put(
                        LoginPasswordNode::class,
                        LoginPasswordNode_AssistedFactory.Impl.create(LoginPasswordNode.MetroFactory.create(LoginPasswordPresenter.Factory.Impl.create(LoginPasswordPresenter.MetroFactory.create(appGraphImpl.rustMatrixAuthenticationServiceProvider,
                            appGraphImpl.accountProviderDataSourceProvider))))(),
                    )
                    // Last of the 33 entries. ChooseAccountProviderPresenter uses the same
                    // enterprise service as ChangeAccountProviderPresenter, but takes the login
                    // mode presenter in place of the change-server presenter.
                    put(
                        ChooseAccountProviderNode::class,
                        ChooseAccountProviderNode_AssistedFactory.Impl.create(ChooseAccountProviderNode.MetroFactory.create(ChooseAccountProviderPresenter.MetroFactory.create(defaultEnterpriseServiceProvider,
                            loginModePresenterProvider)))(),
                    )
                }
        }
    }
}
