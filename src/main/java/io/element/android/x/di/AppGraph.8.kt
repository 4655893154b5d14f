/*
 * Builds the application-wide dependency graph. AppGraph merges the listed binding interfaces into
 * one graph scoped to AppScope, and its nested Impl keeps providers in lateinit fields so that
 * many factories can share them. Impl receives only the Android Context; every other object is
 * obtained by calling get() on a provider made by a MetroFactory.create call that takes other
 * providers as arguments. init4 assigns a group of these fields in dependency order, so a field
 * must be assigned before any later line passes it on. Providers wrapped in DoubleCheck.provider
 * keep the first instance they create, while the bare factories are not memoized here.
 */
package io.element.android.x.di

import android.content.Context
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.DependencyGraph
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.DoubleCheck
import dev.zacsweers.metro.internal.InstanceFactory
import dev.zacsweers.metro.internal.MetroImplMarker
import io.element.android.appnav.di.MatrixSessionCache
import io.element.android.features.announcement.impl.AnnouncementPresenter
import io.element.android.features.announcement.impl.DefaultAnnouncementService
import io.element.android.features.announcement.impl.store.DefaultAnnouncementStore
import io.element.android.features.cachecleaner.impl.CacheCleanerBindings
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.call.impl.di.CallBindings
import io.element.android.features.car.impl.di.CarBindings
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.invite.impl.DefaultSeenInvitesStoreFactory
import io.element.android.features.location.impl.di.LocationBindings
import io.element.android.features.lockscreen.impl.device.DeviceUnlockCallbackHolder
import io.element.android.features.lockscreen.impl.unlock.di.PinUnlockBindings
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.login.impl.classic.DefaultElementClassicConnection
import io.element.android.features.login.impl.di.QrCodeLoginGraph
import io.element.android.features.migration.impl.DefaultMigrationStore
import io.element.android.features.migration.impl.MigrationPresenter
import io.element.android.features.migration.impl.migrations.AppMigration01
import io.element.android.features.networkmonitor.impl.DefaultNetworkMonitor
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.rageshake.impl.di.RageshakeBindings
import io.element.android.features.rageshake.impl.logs.DefaultLogFilesRemover
import io.element.android.features.rageshake.impl.reporter.DefaultBugReportAppNameProvider
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporter
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporterUrlProvider
import io.element.android.features.rageshake.impl.screenshot.DefaultScreenshotHolder
import io.element.android.libraries.androidutils.service.DefaultServiceBinder
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.dateformatter.impl.DateFormatterFull
import io.element.android.libraries.dateformatter.impl.DateFormatterMonth
import io.element.android.libraries.dateformatter.impl.DateFormatterTime
import io.element.android.libraries.dateformatter.impl.DateFormatterTimeOnly
import io.element.android.libraries.dateformatter.impl.DateFormatters
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatterDay
import io.element.android.libraries.dateformatter.impl.LocalDateTimeProvider
import io.element.android.libraries.dateformatter.impl.TimezoneProvider
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.impl.RustClientBuilderProvider
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.impl.auth.RustHomeServerLoginCompatibilityChecker
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.matrix.impl.tracing.RustTracingService
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.push.impl.PushDatabase
import io.element.android.libraries.push.impl.history.DefaultPushHistoryService
import io.element.android.libraries.push.impl.notifications.DefaultActiveNotificationsProvider
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDisplayer
import io.element.android.libraries.push.impl.notifications.DefaultNotificationResultProcessor
import io.element.android.libraries.push.impl.notifications.FallbackNotificationFactory
import io.element.android.libraries.push.impl.notifications.NotificationBroadcastReceiverBindings
import io.element.android.libraries.push.impl.notifications.TestNotificationReceiverBinding
import io.element.android.libraries.push.impl.notifications.channels.DefaultNotificationChannels
import io.element.android.libraries.push.impl.push.DefaultIncrementPushDataStore
import io.element.android.libraries.push.impl.push.DefaultMutableBatteryOptimizationStore
import io.element.android.libraries.push.impl.push.DefaultOnNotifiableEventReceived
import io.element.android.libraries.push.impl.push.DefaultOnRedactedEventReceived
import io.element.android.libraries.push.impl.push.DefaultPushHandler
import io.element.android.libraries.push.impl.store.DefaultPushDataStore
import io.element.android.libraries.push.impl.troubleshoot.DiagnosticPushHandler
import io.element.android.libraries.push.impl.workmanager.DefaultSyncPendingNotificationsRequestBuilder
import io.element.android.libraries.pushproviders.ntfy.NtfyBootReceiverBindings
import io.element.android.libraries.pushproviders.ntfy.NtfyServiceBindings
import io.element.android.libraries.pushstore.impl.DefaultUserPushStoreFactory
import io.element.android.libraries.pushstore.impl.clientsecret.DataStorePushClientSecretStore
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecretFactory
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.workmanager.impl.DefaultWorkManagerScheduler
import io.element.android.services.analytics.impl.DefaultAnalyticsService
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import kotlin.DeprecationLevel
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient

/**
 * Scoped to AppScope, so any provider wrapped in DoubleCheck inside Impl holds one instance for as
 * long as the Impl object lives. Each binding interface is listed together with its
 * MetroContributionToAppScope counterpart, and AppBindings is listed the same way.
 */
@DependencyGraph(scope = AppScope::class)
public abstract interface AppGraph : NodeFactoriesBindings,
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
   * DeprecationLevel.HIDDEN makes Impl unusable from Kotlin source, so callers have to go through
   * the AppGraph interface instead of this class.
   */
  @MetroImplMarker
  @Deprecated(
    message = "This synthesized declaration should not be used directly",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * The Context arrives already wrapped as an InstanceFactory, so it can be passed straight into
   * factories such as DefaultUserPushStoreFactory, DefaultScreenshotHolder, DefaultBugReporter and
   * DefaultServiceBinder as a Provider<Context>.
   */
  internal class Impl(
    private val contextInstanceProvider: InstanceFactory<Context>,
  ) : AppGraph {
    /**
     * Every field here is lateinit. Reading one before it has been assigned throws
     * UninitializedPropertyAccessException, and passing a field into create() counts as a read.
     * For that reason the order of assignments matters both within init4 and relative to the code
     * that fills the fields init4 depends on.
     */
    private lateinit var accountProviderDataSourceProvider: Provider<AccountProviderDataSource>

    private lateinit var androidStringProvider: Provider<AndroidStringProvider>

    private lateinit var appMigration01Provider: Provider<AppMigration01>

    private lateinit var dataStorePushClientSecretStoreProvider: Provider<DataStorePushClientSecretStore>

    private lateinit var databaseSessionStoreProvider: Provider<DatabaseSessionStore>

    private lateinit var dateFormattersProvider: Provider<DateFormatters>

    private lateinit var defaultActiveNotificationsProvider: Provider<DefaultActiveNotificationsProvider>

    private lateinit var defaultAnalyticsServiceProvider: Provider<DefaultAnalyticsService>

    private lateinit var defaultAnnouncementServiceProvider: Provider<DefaultAnnouncementService>

    private lateinit var defaultAnnouncementStoreProvider: Provider<DefaultAnnouncementStore>

    private lateinit var defaultBugReporterProvider: Provider<DefaultBugReporter>

    private lateinit var defaultBugReporterUrlProvider: Provider<DefaultBugReporterUrlProvider>

    private lateinit var defaultBuildVersionSdkIntProvider: Provider<DefaultBuildVersionSdkIntProvider>

    private lateinit var defaultDateFormatterDayProvider: Provider<DefaultDateFormatterDay>

    private lateinit var defaultElementCallEntryPointProvider: Provider<DefaultElementCallEntryPoint>

    private lateinit var defaultElementClassicConnectionProvider: Provider<DefaultElementClassicConnection>

    private lateinit var defaultEnterpriseServiceProvider: Provider<DefaultEnterpriseService>

    private lateinit var defaultFeatureFlagServiceProvider: Provider<DefaultFeatureFlagService>

    private lateinit var defaultLogFilesRemoverProvider: Provider<DefaultLogFilesRemover>

    /**
     * The modifier is split over two lines only because the type name is long. It is still a plain
     * private lateinit field of the same kind as its neighbours.
     */
    private
        lateinit var defaultMutableBatteryOptimizationStoreProvider: Provider<DefaultMutableBatteryOptimizationStore>

    private lateinit var defaultNetworkMonitorProvider: Provider<DefaultNetworkMonitor>

    private lateinit var defaultNotificationChannelsProvider: Provider<DefaultNotificationChannels>

    private lateinit var defaultNotificationDisplayerProvider: Provider<DefaultNotificationDisplayer>

    private
        lateinit var
        defaultNotificationResultProcessorProvider: Provider<DefaultNotificationResultProcessor>

    private
        lateinit var defaultOnNotifiableEventReceivedProvider: Provider<DefaultOnNotifiableEventReceived>

    private
        lateinit var defaultPreferencesDataStoreFactoryProvider: Provider<DefaultPreferencesDataStoreFactory>

    private lateinit var defaultPushClientSecretProvider: Provider<DefaultPushClientSecret>

    private lateinit var defaultPushDataStoreProvider: Provider<DefaultPushDataStore>

    private lateinit var defaultPushHandlerProvider: Provider<DefaultPushHandler>

    private lateinit var defaultPushHistoryServiceProvider: Provider<DefaultPushHistoryService>

    private lateinit var defaultScreenshotHolderProvider: Provider<DefaultScreenshotHolder>

    private
        lateinit var
        defaultSeenInvitesStoreFactoryProvider: Provider<DefaultSeenInvitesStoreFactory>

    private lateinit var defaultSessionObserverProvider: Provider<DefaultSessionObserver>

    private lateinit var defaultSystemClockProvider: Provider<DefaultSystemClock>

    private lateinit var defaultUserAgentProvider: Provider<DefaultUserAgentProvider>

    private lateinit var defaultUserPushStoreFactoryProvider: Provider<DefaultUserPushStoreFactory>

    private
        lateinit var defaultWorkManagerSchedulerProvider: Provider<DefaultWorkManagerScheduler>

    private lateinit var deviceUnlockCallbackHolderProvider: Provider<DeviceUnlockCallbackHolder>

    private lateinit var diagnosticPushHandlerProvider: Provider<DiagnosticPushHandler>

    private
        lateinit var fallbackNotificationFactoryProvider: Provider<FallbackNotificationFactory>

    private lateinit var localDateTimeProvider: Provider<LocalDateTimeProvider>

    /**
     * init4 reads this field only once, to hand it to DefaultBugReporter as matrixSessionCache. It
     * must therefore already be assigned by the time init4 runs.
     */
    private lateinit var matrixSessionCacheProvider: Provider<MatrixSessionCache>

    private lateinit var migrationPresenterProvider: Provider<MigrationPresenter>

    private lateinit var preferencesCrashDataStoreProvider: Provider<PreferencesCrashDataStore>

    /**
     * init4 passes this provider to DefaultPushDataStore without assigning it. Like the other
     * provides-prefixed fields, it has to be set before init4 is called.
     */
    private lateinit var providePushDatabaseProvider: Provider<PushDatabase>

    /**
     * init4 uses this one scope provider in several roles: appCoroutineScope for the notification
     * result processor, and sessionCoroutineScope for both the bug reporter and the classic
     * connection.
     */
    private lateinit var providesAppCoroutineScopeProvider: Provider<CoroutineScope>

    private lateinit var providesBuildMetaProvider: Provider<BuildMeta>

    private lateinit var providesClockProvider: Provider<Clock>

    private
        lateinit var
        providesCoroutineDispatchersProvider: Provider<CoroutineDispatchers>

    private lateinit var providesOkHttpClientProvider: Provider<OkHttpClient>

    private lateinit var providesTimezoneProvider: Provider<TimezoneProvider>

    private lateinit var rustClientBuilderProvider: Provider<RustClientBuilderProvider>

    private
        lateinit var
        rustHomeServerLoginCompatibilityCheckerProvider:
            Provider<RustHomeServerLoginCompatibilityChecker>

    private
        lateinit var
        rustMatrixAuthenticationServiceProvider:
            Provider<RustMatrixAuthenticationService>

    private lateinit var rustSdkMetadataProvider: Provider<RustSdkMetadata>

    private lateinit var rustTracingServiceProvider: Provider<RustTracingService>

    // Fourth initialization step: wires the date formatting, push, rageshake, migration and login providers.
    private fun init4() {
      // Has to be assigned first in init4. The day formatter and all four date formatters built
      // inside the DefaultPushDataStore wiring take this field as their clock argument.
      localDateTimeProvider = LocalDateTimeProvider.MetroFactory.create(
          clock = providesClockProvider,
          timezone = providesTimezoneProvider,
        )
      // Depends on localDateTimeProvider from the line above. This provider is handed to
      // DateFormatterFull and also directly to DefaultDateFormatter, so both receive the same
      // provider object.
      defaultDateFormatterDayProvider =
          DefaultDateFormatterDay.MetroFactory.create(
          clock = localDateTimeProvider,
          dateFormatters = dateFormattersProvider,
        )
      // The DefaultDateFormatter and its four parts (full, month, time, timeOnly) are built inline
      // and never stored in a field. They can therefore only be reached through this provider.
      // Each part receives the same localDateTimeProvider and dateFormattersProvider. This field
      // is not memoized here, yet it is passed on twice: to the battery optimization store and to
      // DefaultIncrementPushDataStore.
      defaultPushDataStoreProvider =
          DefaultPushDataStore.MetroFactory.create(
          database = providePushDatabaseProvider,
          dateFormatter = DefaultDateFormatter.MetroFactory.create(
          full = DateFormatterFull.MetroFactory.create(
          androidStringProvider = androidStringProvider,
          clock = localDateTimeProvider,
          dateFormatters = dateFormattersProvider,
          defaultDateFormatterDay = defaultDateFormatterDayProvider,
        ),
          month = DateFormatterMonth.MetroFactory.create(
          androidStringProvider = androidStringProvider,
          clock = localDateTimeProvider,
          dateFormatters = dateFormattersProvider,
        ),
          defaultDateFormatterDay = defaultDateFormatterDayProvider,
          time = DateFormatterTime.MetroFactory.create(
          clock = localDateTimeProvider,
          dateFormatters = dateFormattersProvider,
        ),
          timeOnly = DateFormatterTimeOnly.MetroFactory.create(
          clock = localDateTimeProvider,
          dateFormatters = dateFormattersProvider,
        ),
        ),
          coroutineDispatchers = providesCoroutineDispatchersProvider,
          preferencesDataStoreFactory = defaultPreferencesDataStoreFactoryProvider,
        )
      // Reads defaultPushDataStoreProvider, so it must stay below that assignment. The
      // notification result processor then receives it as batteryOptimizationStore.
      defaultMutableBatteryOptimizationStoreProvider =
          DefaultMutableBatteryOptimizationStore.MetroFactory.create(store = defaultPushDataStoreProvider)
      // Wrapped in DoubleCheck. As a result, the notification result processor and the push
      // handler, which both take userPushStoreFactory, are given the same cached instance.
      defaultUserPushStoreFactoryProvider = DoubleCheck.provider(
          DefaultUserPushStoreFactory.MetroFactory.create(
          context = contextInstanceProvider,
          preferencesDataStoreFactory = defaultPreferencesDataStoreFactoryProvider,
        ),
        )
      // Must come after the battery optimization store and the user push store factory lines,
      // because it reads both fields. DefaultOnRedactedEventReceived is created inline and is not
      // stored in any field. All the other arguments are fields that must already be assigned
      // before init4 runs.
      defaultNotificationResultProcessorProvider = DoubleCheck.provider(
          DefaultNotificationResultProcessor.MetroFactory.create(
          pushHistoryService = defaultPushHistoryServiceProvider,
          batteryOptimizationStore = defaultMutableBatteryOptimizationStoreProvider,
          fallbackNotificationFactory = fallbackNotificationFactoryProvider,
          userPushStoreFactory = defaultUserPushStoreFactoryProvider,
          onRedactedEventReceived = DefaultOnRedactedEventReceived.MetroFactory.create(
          activeNotificationsProvider = defaultActiveNotificationsProvider,
          notificationDisplayer = defaultNotificationDisplayerProvider,
          context = contextInstanceProvider,
          androidStringProvider = androidStringProvider,
        ),
          onNotifiableEventReceived = defaultOnNotifiableEventReceivedProvider,
          elementCallEntryPoint = defaultElementCallEntryPointProvider,
          notificationChannels = defaultNotificationChannelsProvider,
          appCoroutineScope = providesAppCoroutineScopeProvider,
        ),
        )
      // The factory takes no arguments. DoubleCheck makes the push handler reuse a single
      // DiagnosticPushHandler for the whole life of the graph.
      diagnosticPushHandlerProvider = DoubleCheck.provider(DiagnosticPushHandler.MetroFactory.create())
      // Receives the preferences data store factory positionally. defaultPushClientSecretProvider
      // on the next assignment reads this field, so the two lines cannot be swapped.
      dataStorePushClientSecretStoreProvider =
          DataStorePushClientSecretStore.MetroFactory.create(defaultPreferencesDataStoreFactoryProvider)
      // Pairs a freshly created DefaultPushClientSecretFactory with the store assigned on the line
      // above. The push handler below takes the result as pushClientSecret.
      defaultPushClientSecretProvider = DefaultPushClientSecret.MetroFactory.create(
          pushClientSecretFactory = DefaultPushClientSecretFactory.MetroFactory.create(),
          pushClientSecretStore = dataStorePushClientSecretStoreProvider,
        )
      // This is the last push provider in the chain. It reads the data store (267), the client
      // secret (324), the diagnostic handler (321), the user push store factory (297) and the
      // result processor (303), so it must stay below all of them. DefaultIncrementPushDataStore
      // is built inline from the same defaultPushDataStoreProvider that the battery optimization
      // store uses.
      defaultPushHandlerProvider = DoubleCheck.provider(
          DefaultPushHandler.MetroFactory.create(
          incrementPushDataStore = DefaultIncrementPushDataStore.MetroFactory.create(defaultPushDataStoreProvider),
          pushClientSecret = defaultPushClientSecretProvider,
          buildMeta = providesBuildMetaProvider,
          diagnosticPushHandler = diagnosticPushHandlerProvider,
          pushHistoryService = defaultPushHistoryServiceProvider,
          userPushStoreFactory = defaultUserPushStoreFactoryProvider,
          analyticsService = defaultAnalyticsServiceProvider,
          systemClock = defaultSystemClockProvider,
          workManagerScheduler = defaultWorkManagerSchedulerProvider,
          syncPendingNotificationsRequestBuilderFactory = DefaultSyncPendingNotificationsRequestBuilder.Factory.Impl.create(DefaultSyncPendingNotificationsRequestBuilder.MetroFactory.create(
          buildVersionSdkIntProvider = defaultBuildVersionSdkIntProvider,
          networkMonitor = defaultNetworkMonitorProvider,
          featureFlagService = defaultFeatureFlagServiceProvider,
        )),
          notificationResultProcessor = defaultNotificationResultProcessorProvider,
          coroutineDispatchers = providesCoroutineDispatchersProvider,
        ),
        )
      // Reads the shared preferences data store factory. DefaultBugReporter below takes it as
      // crashDataProvider, so it must be assigned before that line.
      preferencesCrashDataStoreProvider =
          PreferencesCrashDataStore.MetroFactory.create(defaultPreferencesDataStoreFactoryProvider)
      // DefaultBugReportAppNameProvider is created inline with no arguments. The session store and
      // enterprise service fields must already be assigned, because init4 reads them here without
      // assigning them.
      defaultBugReporterUrlProvider = DefaultBugReporterUrlProvider.MetroFactory.create(
          appNameProvider = DefaultBugReportAppNameProvider.MetroFactory.create(),
          enterpriseService = defaultEnterpriseServiceProvider,
          sessionStore = databaseSessionStoreProvider,
        )
      // Memoized with DoubleCheck, so the bug reporter gets back the same DefaultScreenshotHolder
      // instance on every get().
      defaultScreenshotHolderProvider =
          DoubleCheck.provider(DefaultScreenshotHolder.MetroFactory.create(context = contextInstanceProvider))
      // Not memoized here. It must be assigned before the bug reporter, which takes it as
      // tracingService.
      rustTracingServiceProvider =
          RustTracingService.MetroFactory.create(buildMeta = providesBuildMetaProvider)
      // Needs the screenshot holder, crash data store, URL provider and tracing service from the
      // four assignments above it. DoubleCheck keeps one reporter: for example, two get() calls
      // return the same object, whereas two get() calls on defaultPushDataStoreProvider each run
      // its factory.
      defaultBugReporterProvider = DoubleCheck.provider(
          DefaultBugReporter.MetroFactory.create(
          context = contextInstanceProvider,
          sessionCoroutineScope = providesAppCoroutineScopeProvider,
          screenshotHolder = defaultScreenshotHolderProvider,
          crashDataProvider = preferencesCrashDataStoreProvider,
          coroutineDispatchers = providesCoroutineDispatchersProvider,
          okHttpClient = providesOkHttpClientProvider,
          userAgentProvider = defaultUserAgentProvider,
          sessionStore = databaseSessionStoreProvider,
          buildMeta = providesBuildMetaProvider,
          bugReporterUrlProvider = defaultBugReporterUrlProvider,
          rustSdkMetadata = rustSdkMetadataProvider,
          matrixSessionCache = matrixSessionCacheProvider,
          tracingService = rustTracingServiceProvider,
        ),
        )
      // Chains on from the memoized bug reporter. AppMigration01 on the next line reads this
      // field, so the order bug reporter, log remover, migration cannot change.
      defaultLogFilesRemoverProvider =
          DefaultLogFilesRemover.MetroFactory.create(defaultBugReporterProvider)
      appMigration01Provider =
          AppMigration01.MetroFactory.create(defaultLogFilesRemoverProvider)
      // Both the announcement service and the AnnouncementPresenter built on the next assignment
      // receive this same store provider object.
      defaultAnnouncementStoreProvider =
          DefaultAnnouncementStore.MetroFactory.create(defaultPreferencesDataStoreFactoryProvider)
      // AnnouncementPresenter is created inline and handed only to this service. It is never
      // stored in a field.
      defaultAnnouncementServiceProvider = DefaultAnnouncementService.MetroFactory.create(
          store = defaultAnnouncementStoreProvider,
          announcementPresenter = AnnouncementPresenter.MetroFactory.create(store = defaultAnnouncementStoreProvider),
        )
      // Memoized with DoubleCheck. DefaultMigrationStore is built inline from the preferences data
      // store factory, and the migration set comes from a call made while init4 is running.
      migrationPresenterProvider = DoubleCheck.provider(
          MigrationPresenter.MetroFactory.create(
          migrationStore = DefaultMigrationStore.MetroFactory.create(preferencesDataStoreFactory = defaultPreferencesDataStoreFactoryProvider),
          migrations = getSetOfAppMigrationProvider(),
        ),
        )
      // Memoized with DoubleCheck. It combines the Context with the session observer field, which
      // init4 reads but does not assign.
      defaultSeenInvitesStoreFactoryProvider = DoubleCheck.provider(
          DefaultSeenInvitesStoreFactory.MetroFactory.create(
          context = contextInstanceProvider,
          sessionObserver = defaultSessionObserverProvider,
        ),
        )
      // Takes no dependencies. DoubleCheck keeps a single holder instance, so any consumer that
      // asks this provider gets the same callbacks object back.
      deviceUnlockCallbackHolderProvider =
          DoubleCheck.provider(DeviceUnlockCallbackHolder.MetroFactory.create())
      // Memoized with DoubleCheck, so one AccountProviderDataSource built with the enterprise
      // service is shared across the graph.
      accountProviderDataSourceProvider = DoubleCheck.provider(
          AccountProviderDataSource.MetroFactory.create(enterpriseService = defaultEnterpriseServiceProvider))
      // Not memoized. The builder provider is passed under the parameter name
      // rustMatrixClientFactoryProvider. The classic connection below reads this field, so it has
      // to be assigned first.
      rustHomeServerLoginCompatibilityCheckerProvider =
          RustHomeServerLoginCompatibilityChecker.MetroFactory.create(rustMatrixClientFactoryProvider = rustClientBuilderProvider)
      // Must stay last among these assignments because it reads the compatibility checker from the
      // line above. DefaultServiceBinder is created inline from the Context, and the
      // authentication service field has to be assigned before init4 runs.
      defaultElementClassicConnectionProvider = DoubleCheck.provider(
          DefaultElementClassicConnection.MetroFactory.create(
          serviceBinder = DefaultServiceBinder.MetroFactory.create(context = contextInstanceProvider),
          sessionCoroutineScope = providesAppCoroutineScopeProvider,
          authenticationService = rustMatrixAuthenticationServiceProvider,
          compatibilityChecker = rustHomeServerLoginCompatibilityCheckerProvider,
        ),
        )
    }
  }
}
