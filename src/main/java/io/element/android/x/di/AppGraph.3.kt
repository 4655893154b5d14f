/*
 * Wires the application-wide dependency graph. The AppGraph interface gathers many feature binding
 * interfaces into one graph, and its nested Impl satisfies them from a set of Provider fields.
 * Android components that the system creates, such as broadcast receivers, services and the PIN
 * unlock activity, are filled in afterwards by the inject overloads through each class's generated
 * MetroMembersInjector setters. Other accessors either return a provider's instance or build a
 * small wrapper object on every call. Every lateinit provider must be assigned before any of these
 * methods runs.
 */
package io.element.android.x.di

import android.content.Context
import androidx.work.ListenableWorker

import com.bumble.appyx.core.node.Node

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.DependencyGraph
import dev.zacsweers.metro.Multibinds
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import dev.zacsweers.metro.internal.MetroImplMarker
import io.element.android.appnav.di.MatrixSessionCache
import io.element.android.features.api.MigrationEntryPoint
import io.element.android.features.cachecleaner.impl.CacheCleanerBindings
import io.element.android.features.call.impl.di.CallBindings
import io.element.android.features.call.impl.utils.ActiveCallManager
import io.element.android.features.car.impl.di.CarBindings
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.location.impl.di.LocationBindings
import io.element.android.features.lockscreen.api.LockScreenEntryPoint
import io.element.android.features.lockscreen.api.LockScreenService
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.unlock.PinUnlockHelper
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter
import io.element.android.features.lockscreen.impl.unlock.activity.PinUnlockActivity
import io.element.android.features.lockscreen.impl.unlock.di.PinUnlockBindings
import io.element.android.features.login.impl.di.QrCodeLoginGraph
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.features.migration.impl.DefaultMigrationEntryPoint
import io.element.android.features.migration.impl.MigrationPresenter
import io.element.android.features.networkmonitor.impl.DefaultNetworkMonitor
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.rageshake.impl.di.RageshakeBindings
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.platform.InitPlatformService
import io.element.android.libraries.matrix.api.tracing.TracingService
import io.element.android.libraries.matrix.impl.platform.RustInitPlatformService
import io.element.android.libraries.matrix.impl.tracing.RustTracingService
import io.element.android.libraries.matrix.impl.workmanager.VacuumDatabaseWorker
import io.element.android.libraries.preferences.api.store.AppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStoreFactory
import io.element.android.libraries.push.impl.history.DefaultPushHistoryService
import io.element.android.libraries.push.impl.notifications.AndroidReplyMessageExtractor
import io.element.android.libraries.push.impl.notifications.DefaultNotifiableEventResolver
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDrawerManager
import io.element.android.libraries.push.impl.notifications.DefaultNotificationResultProcessor
import io.element.android.libraries.push.impl.notifications.NotificationActionIds
import io.element.android.libraries.push.impl.notifications.NotificationBroadcastReceiver
import io.element.android.libraries.push.impl.notifications.NotificationBroadcastReceiverBindings
import io.element.android.libraries.push.impl.notifications.NotificationBroadcastReceiverHandler
import io.element.android.libraries.push.impl.notifications.TestNotificationReceiver
import io.element.android.libraries.push.impl.notifications.TestNotificationReceiverBinding
import io.element.android.libraries.push.impl.push.DefaultFetchPushForegroundServiceManager
import io.element.android.libraries.push.impl.push.DefaultOnNotifiableEventReceived
import io.element.android.libraries.push.impl.push.DefaultPushHandler
import io.element.android.libraries.push.impl.push.DefaultSyncOnNotifiableEvent
import io.element.android.libraries.push.impl.troubleshoot.NotificationClickHandler
import io.element.android.libraries.push.impl.workmanager.FetchPendingNotificationsWorker
import io.element.android.libraries.pushproviders.ntfy.DefaultNtfyConnectionServiceManager
import io.element.android.libraries.pushproviders.ntfy.NtfyBootReceiver
import io.element.android.libraries.pushproviders.ntfy.NtfyBootReceiverBindings
import io.element.android.libraries.pushproviders.ntfy.NtfyConnectionService
import io.element.android.libraries.pushproviders.ntfy.NtfyMessageParser
import io.element.android.libraries.pushproviders.ntfy.NtfyServiceBindings
import io.element.android.libraries.pushproviders.ntfy.SharedPreferencesNtfyStore
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.workmanager.api.di.MetroWorkerFactory
import io.element.android.services.analytics.impl.DefaultAnalyticsService
import io.element.android.services.analyticsproviders.sentry.di.SentryModule
import io.element.android.services.appnavstate.api.AppForegroundStateService
import io.element.android.services.appnavstate.impl.DefaultActiveRoomsHolder
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock

import kotlin.reflect.KClass

import kotlinx.coroutines.CoroutineScope

/**
 * Scoping the graph to AppScope lets bindings contributed to that scope be resolved together with
 * the supertypes listed below into one application-level graph.
 */
@DependencyGraph(
    scope = AppScope::class,
)
/**
 * Most binding interfaces are listed twice, once directly and once through their nested
 * MetroContributionToAppScope type. QrCodeLoginGraph.Factory appears only through its contribution
 * type, and NodeFactoriesBindings appears only directly. Impl must override every inject method
 * and accessor that these supertypes declare.
 */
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
    // Graph implementation: member injection, accessors and the worker factory map.
    @MetroImplMarker
    internal class Impl private constructor(
        context: Context,
    ) : AppGraph {
        /**
         * Wraps the constructor's context in a fixed-value factory so it can be passed where a
         * Provider of Context is needed, as the two worker factories below do. The
         * ApplicationContext qualifier marks which Context binding it satisfies.
         */
        @ApplicationContext
        private val contextInstanceProvider: InstanceFactory<Context> = InstanceFactory(context)

        /**
         * All providers from here on are lateinit and hold no value after construction. Each must
         * be assigned before any inject, accessor or map-building method reads it, or Kotlin
         * throws UninitializedPropertyAccessException. Whether invoke() returns a shared or a new
         * instance depends on the provider that is stored.
         */
        private lateinit var notificationClickHandlerProvider: Provider<NotificationClickHandler>

        private lateinit var notificationActionIdsProvider: Provider<NotificationActionIds>

        private lateinit var androidStringProvider: Provider<AndroidStringProvider>

        private lateinit var defaultActiveRoomsHolderProvider: Provider<DefaultActiveRoomsHolder>

        private lateinit var defaultPushHistoryServiceProvider: Provider<DefaultPushHistoryService>

        private lateinit var defaultAnalyticsServiceProvider: Provider<DefaultAnalyticsService>

        private lateinit var provideAppForegroundStateServiceProvider: Provider<AppForegroundStateService>

        private lateinit var providesBuildMetaProvider: Provider<BuildMeta>

        private lateinit var provideSnackbarDispatcherProvider: Provider<SnackbarDispatcher>

        private lateinit var migrationPresenterProvider: Provider<MigrationPresenter>

        private lateinit var defaultSystemClockProvider: Provider<DefaultSystemClock>

        private lateinit var defaultEnterpriseServiceProvider: Provider<DefaultEnterpriseService>

        private lateinit var defaultSessionPreferencesStoreFactoryProvider: Provider<DefaultSessionPreferencesStoreFactory>

        private lateinit var rustTracingServiceProvider: Provider<RustTracingService>

        private lateinit var sharedPreferencesNtfyStoreProvider: Provider<SharedPreferencesNtfyStore>

        private lateinit var preferencesCrashDataStoreProvider: Provider<PreferencesCrashDataStore>

        private lateinit var defaultJsonProvider: Provider<DefaultJsonProvider>

        private lateinit var defaultPushHandlerProvider: Provider<DefaultPushHandler>

        private lateinit var defaultFetchPushForegroundServiceManagerProvider: Provider<DefaultFetchPushForegroundServiceManager>

        private lateinit var defaultNetworkMonitorProvider: Provider<DefaultNetworkMonitor>

        private lateinit var defaultOnNotifiableEventReceivedProvider: Provider<DefaultOnNotifiableEventReceived>

        private lateinit var defaultNotifiableEventResolverProvider: Provider<DefaultNotifiableEventResolver>

        private lateinit var defaultNotificationDrawerManagerProvider: Provider<DefaultNotificationDrawerManager>

        private lateinit var defaultNotificationResultProcessorProvider: Provider<DefaultNotificationResultProcessor>

        private lateinit var databaseSessionStoreProvider: Provider<DatabaseSessionStore>

        private lateinit var defaultAppPreferencesStoreProvider: Provider<DefaultAppPreferencesStore>

        private lateinit var defaultBiometricAuthenticatorManagerProvider: Provider<DefaultBiometricAuthenticatorManager>

        private lateinit var defaultFeatureFlagServiceProvider: Provider<DefaultFeatureFlagService>

        private lateinit var defaultLockScreenServiceProvider: Provider<DefaultLockScreenService>

        private lateinit var defaultNtfyConnectionServiceManagerProvider: Provider<DefaultNtfyConnectionServiceManager>

        private lateinit var defaultPinCodeManagerProvider: Provider<DefaultPinCodeManager>

        /**
         * Used by the notification handler, the logout use case, the sync-on-event factory and the
         * vacuum worker, so all of them see the same provider.
         */
        private lateinit var matrixSessionCacheProvider: Provider<MatrixSessionCache>

        /**
         * Supplies the long-lived scope handed to the notification handler and, lazily, to the PIN
         * unlock presenter factory.
         */
        private lateinit var providesAppCoroutineScopeProvider: Provider<CoroutineScope>

        private lateinit var providesCoroutineDispatchersProvider: Provider<CoroutineDispatchers>

        /**
         * Builds a new NotificationBroadcastReceiverHandler on every call and resolves all ten of
         * its arguments eagerly from their providers. Their order must match the handler's
         * constructor parameters. AndroidReplyMessageExtractor is created directly because it
         * takes no dependencies.
         */
        override fun inject(receiver: NotificationBroadcastReceiver) {
            NotificationBroadcastReceiver.MetroMembersInjector.injectNotificationBroadcastReceiverHandler(
                receiver,
                NotificationBroadcastReceiverHandler(
                    providesAppCoroutineScopeProvider.invoke(),
                    matrixSessionCacheProvider.invoke(),
                    defaultSessionPreferencesStoreFactoryProvider.invoke(),
                    defaultNotificationDrawerManagerProvider.invoke(),
                    notificationActionIdsProvider.invoke(),
                    defaultSystemClockProvider.invoke(),
                    defaultOnNotifiableEventReceivedProvider.invoke(),
                    androidStringProvider.invoke(),
                    AndroidReplyMessageExtractor(),
                    defaultActiveRoomsHolderProvider.invoke(),
                ),
            )
        }

        /**
         * Sets the receiver's single injected member, the notification click handler, taking the
         * value from its provider at the time of the call.
         */
        override fun inject(service: TestNotificationReceiver) {
            TestNotificationReceiver.MetroMembersInjector.injectNotificationClickHandler(
                service,
                notificationClickHandlerProvider.invoke(),
            )
        }

        /**
         * Sets two independent members, the ntfy store and the connection service manager. Neither
         * setter depends on the other having run.
         */
        override fun inject(receiver: NtfyBootReceiver) {
            NtfyBootReceiver.MetroMembersInjector.injectNtfyStore(
                receiver,
                sharedPreferencesNtfyStoreProvider.invoke(),
            )
            NtfyBootReceiver.MetroMembersInjector.injectNtfyConnectionServiceManager(
                receiver,
                defaultNtfyConnectionServiceManagerProvider.invoke(),
            )
        }

        /**
         * Fills five members of the ntfy connection service, each resolved when this method runs.
         * The message parser is the only member built here, as a new NtfyMessageParser around the
         * JSON provider's instance.
         */
        override fun inject(service: NtfyConnectionService) {
            NtfyConnectionService.MetroMembersInjector.injectNtfyStore(
                service,
                sharedPreferencesNtfyStoreProvider.invoke(),
            )
            // A new parser is created on every inject call, so separate service instances never
            // share one.
            NtfyConnectionService.MetroMembersInjector.injectMessageParser(
                service,
                NtfyMessageParser(defaultJsonProvider.invoke()),
            )
            NtfyConnectionService.MetroMembersInjector.injectPushHandler(
                service,
                defaultPushHandlerProvider.invoke(),
            )
            NtfyConnectionService.MetroMembersInjector.injectFetchPushForegroundServiceManager(
                service,
                defaultFetchPushForegroundServiceManagerProvider.invoke(),
            )
            NtfyConnectionService.MetroMembersInjector.injectNetworkMonitor(
                service,
                defaultNetworkMonitorProvider.invoke(),
            )
        }

        /**
         * ActiveCallManager declares no injectable members, but a supertype requires this
         * overload, so the body stays empty.
         */
        override fun inject(activeCallManager: ActiveCallManager) {
            // No members to inject.
        }

        /**
         * The presenter factory takes providers rather than resolved values, so the PIN code
         * manager, biometric manager, logout use case and helper are resolved only when a
         * presenter is created. Both managers are passed twice, to the presenter and to
         * PinUnlockHelper, in the parameter order each constructor expects. The outer invoke()
         * turns the provider returned by Factory.Impl.create into the factory instance that gets
         * injected.
         */
        override fun inject(activity: PinUnlockActivity) {
            PinUnlockActivity.MetroMembersInjector.injectPresenterFactory(
                activity,
                PinUnlockPresenter.Factory.Impl.create(PinUnlockPresenter.MetroFactory.create(
                    defaultPinCodeManagerProvider,
                    defaultBiometricAuthenticatorManagerProvider,
                    DefaultLogoutUseCase.MetroFactory.create(
                            databaseSessionStoreProvider,
                            matrixSessionCacheProvider,
                        ),
                    providesAppCoroutineScopeProvider,
                    PinUnlockHelper.MetroFactory.create(
                            defaultBiometricAuthenticatorManagerProvider,
                            defaultPinCodeManagerProvider,
                        ),
                )).invoke(),
            )
            // The remaining five members are resolved eagerly, each from its own provider, at the
            // time of injection.
            PinUnlockActivity.MetroMembersInjector.injectLockScreenService(
                activity,
                defaultLockScreenServiceProvider.invoke(),
            )
            PinUnlockActivity.MetroMembersInjector.injectAppPreferencesStore(
                activity,
                defaultAppPreferencesStoreProvider.invoke(),
            )
            PinUnlockActivity.MetroMembersInjector.injectFeatureFlagService(
                activity,
                defaultFeatureFlagServiceProvider.invoke(),
            )
            PinUnlockActivity.MetroMembersInjector.injectEnterpriseService(
                activity,
                defaultEnterpriseServiceProvider.invoke(),
            )
            PinUnlockActivity.MetroMembersInjector.injectBuildMeta(
                activity,
                providesBuildMetaProvider.invoke(),
            )
        }

        /**
         * Maps each worker class to the assisted factory that can create it. The capacity hint of
         * 2 matches the two entries. Every call builds a new map and new factory objects, and
         * Map.get returns null for any worker class not listed here.
         */
        private fun getMapOfKClass_out_ListenableWorker_ToWorkerInstanceFactory___():
                Map<KClass<out ListenableWorker>, @JvmSuppressWildcards MetroWorkerFactory.WorkerInstanceFactory<*>> =
            buildMap<KClass<out ListenableWorker>, MetroWorkerFactory.WorkerInstanceFactory<*>>(2) {
                // The fetch worker's factory receives providers, not instances, so its nine
                // dependencies are resolved only when a worker is created. The sync-on-event
                // dependency is itself a nested factory built from four more providers.
                put(
                    FetchPendingNotificationsWorker::class,
                    FetchPendingNotificationsWorker.Factory.Impl.create(FetchPendingNotificationsWorker.MetroFactory.create(
                        contextInstanceProvider,
                        defaultPushHistoryServiceProvider,
                        defaultNetworkMonitorProvider,
                        defaultNotifiableEventResolverProvider,
                        DefaultSyncOnNotifiableEvent.MetroFactory.create(
                                matrixSessionCacheProvider,
                                defaultFeatureFlagServiceProvider,
                                provideAppForegroundStateServiceProvider,
                                providesCoroutineDispatchersProvider,
                            ),
                        defaultNotificationResultProcessorProvider,
                        defaultAnalyticsServiceProvider,
                        defaultSystemClockProvider,
                        defaultFetchPushForegroundServiceManagerProvider,
                    )).invoke(),
                )
                // The vacuum worker needs only the application context, the session cache and the
                // analytics service, all passed as providers.
                put(
                    VacuumDatabaseWorker::class,
                    VacuumDatabaseWorker.Factory.Impl.create(VacuumDatabaseWorker.MetroFactory.create(
                        contextInstanceProvider,
                        matrixSessionCacheProvider,
                        defaultAnalyticsServiceProvider,
                    )).invoke(),
                )
            }

        /**
         * Constructs a new RustInitPlatformService on each call from the current build metadata,
         * instead of returning a cached instance.
         */
        override fun platformService(): InitPlatformService =
            RustInitPlatformService(providesBuildMetaProvider.invoke())

        /**
         * Exposes the implementation through its LockScreenService interface, so callers never
         * depend on DefaultLockScreenService.
         */
        override fun lockScreenService(): LockScreenService = defaultLockScreenServiceProvider.invoke()

        override fun snackbarDispatcher(): SnackbarDispatcher = provideSnackbarDispatcherProvider.invoke()

        /**
         * Wraps the migration presenter in a new DefaultMigrationEntryPoint each time, so repeated
         * calls return distinct entry points.
         */
        override fun migrationEntryPoint(): MigrationEntryPoint = DefaultMigrationEntryPoint(migrationPresenterProvider.invoke())

        override fun tracingService(): TracingService = rustTracingServiceProvider.invoke()

        override fun preferencesStore(): AppPreferencesStore = defaultAppPreferencesStoreProvider.invoke()

        /**
         * A new DefaultLockScreenEntryPoint is created on every call and needs no dependencies.
         */
        override fun lockScreenEntryPoint(): LockScreenEntryPoint = DefaultLockScreenEntryPoint()

        override fun preferencesCrashDataStore(): PreferencesCrashDataStore = preferencesCrashDataStoreProvider.invoke()

        /**
         * Delegates to SentryModule's static provider, and the return type is inferred from that
         * call.
         */
        override fun sentrySdkDsn() = SentryModule.provideSentrySdkDsn()

        /**
         * Declared as a multibound map keyed by Node class, so entries contributed to AppScope are
         * collected into it. The map an empty set of contributions yields is allowed rather than
         * an error. Each call delegates to the map-building helper.
         */
        @Multibinds
        override fun nodeFactories(): Map<KClass<out Node>, AssistedNodeFactory<*>> = getMapOfKClass_out_Node_ToAssistedNodeFactory___()
    }
}
