/*
 * Wires the application-scoped object graph. AppGraph merges many binding interfaces and their
 * app-scope contribution interfaces into one type, and its nested Impl class supplies the Provider
 * objects behind them. Impl keeps one lateinit Provider field per binding, and all of them share
 * the single Context InstanceFactory it receives at construction. init3 fills a batch of those
 * fields by passing providers that are already assigned into MetroFactory.create calls, so each
 * factory holds the providers it needs and calls them later. Because each argument is read when
 * init3 runs, every field it reads must be assigned by then, and inside init3 a field must be set
 * before the lines that use it.
 */
package io.element.android.x.di

import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationManagerCompat
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.DependencyGraph
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.DoubleCheck
import dev.zacsweers.metro.internal.InstanceFactory
import dev.zacsweers.metro.internal.MetroImplMarker
import io.element.android.appnav.di.MatrixSessionCache
import io.element.android.features.cachecleaner.impl.CacheCleanerBindings
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.call.impl.di.CallBindings
import io.element.android.features.call.impl.notifications.RingingCallNotificationCreator
import io.element.android.features.call.impl.utils.DefaultActiveCallManager
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.car.impl.SessionIdProvider
import io.element.android.features.car.impl.audio.CarAudioRouter
import io.element.android.features.car.impl.di.CarBindings
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.location.impl.di.LocationBindings
import io.element.android.features.location.impl.live.service.LiveLocationSharingCoordinator
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.features.lockscreen.impl.unlock.di.PinUnlockBindings
import io.element.android.features.login.impl.di.QrCodeLoginGraph
import io.element.android.features.rageshake.impl.di.RageshakeBindings
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.dateformatter.impl.DateFormatters
import io.element.android.libraries.dateformatter.impl.DefaultLocaleChangeObserver
import io.element.android.libraries.dateformatter.impl.TimezoneProvider
import io.element.android.libraries.dateformatter.impl.di.DateFormatterModule
import io.element.android.libraries.deeplink.impl.DefaultDeepLinkCreator
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStoreFactory
import io.element.android.libraries.push.impl.PushDatabase
import io.element.android.libraries.push.impl.history.DefaultPushHistoryService
import io.element.android.libraries.push.impl.history.di.PushHistoryModule
import io.element.android.libraries.push.impl.notifications.DefaultActiveNotificationsProvider
import io.element.android.libraries.push.impl.notifications.DefaultCallNotificationEventResolver
import io.element.android.libraries.push.impl.notifications.DefaultNotificationBitmapLoader
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDataFactory
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDisplayer
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDrawerManager
import io.element.android.libraries.push.impl.notifications.DefaultOnMissedCallNotificationHandler
import io.element.android.libraries.push.impl.notifications.DefaultRoomGroupMessageCreator
import io.element.android.libraries.push.impl.notifications.DefaultSummaryGroupMessageCreator
import io.element.android.libraries.push.impl.notifications.FallbackNotificationFactory
import io.element.android.libraries.push.impl.notifications.NotificationActionIds
import io.element.android.libraries.push.impl.notifications.NotificationBroadcastReceiverBindings
import io.element.android.libraries.push.impl.notifications.NotificationRenderer
import io.element.android.libraries.push.impl.notifications.TestNotificationReceiverBinding
import io.element.android.libraries.push.impl.notifications.channels.DefaultNotificationChannels
import io.element.android.libraries.push.impl.notifications.factories.DefaultNotificationCreator
import io.element.android.libraries.push.impl.notifications.factories.PendingIntentFactory
import io.element.android.libraries.push.impl.notifications.factories.action.AcceptInvitationActionFactory
import io.element.android.libraries.push.impl.notifications.factories.action.MarkAsReadActionFactory
import io.element.android.libraries.push.impl.notifications.factories.action.QuickReplyActionFactory
import io.element.android.libraries.push.impl.notifications.factories.action.RejectInvitationActionFactory
import io.element.android.libraries.push.impl.push.DefaultFetchPushForegroundServiceManager
import io.element.android.libraries.push.impl.push.DefaultOnNotifiableEventReceived
import io.element.android.libraries.push.impl.troubleshoot.NotificationClickHandler
import io.element.android.libraries.pushproviders.ntfy.DefaultNtfyConnectionServiceManager
import io.element.android.libraries.pushproviders.ntfy.NtfyBootReceiverBindings
import io.element.android.libraries.pushproviders.ntfy.NtfyServiceBindings
import io.element.android.libraries.pushproviders.ntfy.SharedPreferencesNtfyStore
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.services.analytics.impl.DefaultAnalyticsService
import io.element.android.services.appnavstate.api.AppForegroundStateService
import io.element.android.services.appnavstate.impl.DefaultActiveRoomsHolder
import io.element.android.services.appnavstate.impl.DefaultAppNavigationStateService
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.x.intent.DefaultIntentProvider
import java.util.Locale
import kotlin.DeprecationLevel
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope

// Application-wide dependency graph; the nested Impl class wires the provider fields together.
@DependencyGraph(AppScope::class)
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
     * DeprecationLevel.HIDDEN makes Impl unresolvable from Kotlin source, so code reaches it only
     * as an AppGraph. The constructor takes the Context wrapped in an InstanceFactory, and every
     * factory below reads that same object.
     */
    @MetroImplMarker
    @Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
    class Impl (
        private val contextInstanceProvider: InstanceFactory<Context>,
    ) : AppGraph {
        /**
         * Every Provider field is lateinit, so reading one before it is assigned throws
         * UninitializedPropertyAccessException. Passing a field as a factory argument counts as a
         * read, which is why the order of assignments matters.
         */
        private lateinit var androidStringProvider: Provider<AndroidStringProvider>
        /**
         * Read twice in init3, by NotificationRenderer and by the CarBindings session-id factory,
         * so both share this one store provider.
         */
        private lateinit var databaseSessionStoreProvider: Provider<DatabaseSessionStore>

        /**
         * Wrapped in DoubleCheck in init3, so every holder of this provider gets one shared
         * manager. It must be set before defaultElementCallEntryPointProvider, which takes it as
         * an argument.
         */
        private lateinit var defaultActiveCallManagerProvider: Provider<DefaultActiveCallManager>

        /**
         * Built from a factory with no arguments and memoised, so the graph shares one holder.
         */
        private lateinit var defaultActiveRoomsHolderProvider: Provider<DefaultActiveRoomsHolder>

        private lateinit var defaultAnalyticsServiceProvider: Provider<DefaultAnalyticsService>

        private lateinit var defaultAppNavigationStateServiceProvider:
                Provider<DefaultAppNavigationStateService>

        private lateinit var defaultCurrentCallServiceProvider: Provider<DefaultCurrentCallService>
        private lateinit var defaultElementCallEntryPointProvider:
                Provider<DefaultElementCallEntryPoint>

        private lateinit var defaultEnterpriseServiceProvider: Provider<DefaultEnterpriseService>

        private lateinit var defaultFetchPushForegroundServiceManagerProvider:
                Provider<DefaultFetchPushForegroundServiceManager>

        private lateinit var defaultImageLoaderHolderProvider: Provider<DefaultImageLoaderHolder>
        /**
         * Not memoised. The DefaultDeepLinkCreator factory it wraps is created inline and is held
         * only by this provider.
         */
        private lateinit var defaultIntentProvider: Provider<DefaultIntentProvider>
        private lateinit var defaultJsonProvider: Provider<DefaultJsonProvider>
        private lateinit var defaultLocaleChangeObserverProvider:
                Provider<DefaultLocaleChangeObserver>

        private lateinit var defaultLockScreenServiceProvider: Provider<DefaultLockScreenService>
        /**
         * Read in three places in init3: by DefaultNotificationCreator,
         * DefaultRoomGroupMessageCreator and RingingCallNotificationCreator.
         */
        private lateinit var defaultNotificationBitmapLoaderProvider:
                Provider<DefaultNotificationBitmapLoader>

        private lateinit var defaultNotificationChannelsProvider:
                Provider<DefaultNotificationChannels>

        /**
         * Not wrapped in DoubleCheck. It is passed to the data factory and to both group message
         * creators, so each of them calls it on its own.
         */
        private lateinit var defaultNotificationCreatorProvider:
                Provider<DefaultNotificationCreator>

        /**
         * Passed twice in init3, once to the drawer manager and once to NotificationRenderer, so
         * both reach the same displayer provider.
         */
        private lateinit var defaultNotificationDisplayerProvider:
                Provider<DefaultNotificationDisplayer>

        /**
         * Memoised. The single drawer manager is reused by the missed-call handler and by
         * DefaultOnNotifiableEventReceived.
         */
        private lateinit var defaultNotificationDrawerManagerProvider:
                Provider<DefaultNotificationDrawerManager>

        private lateinit var defaultNtfyConnectionServiceManagerProvider:
                Provider<DefaultNtfyConnectionServiceManager>

        /**
         * Not memoised, but it wraps the memoised drawer manager provider, so every instance still
         * reaches the same drawer manager.
         */
        private lateinit var defaultOnNotifiableEventReceivedProvider:
                Provider<DefaultOnNotifiableEventReceived>

        private lateinit var defaultPushHistoryServiceProvider:
                Provider<DefaultPushHistoryService>

        private lateinit var defaultSessionPreferencesStoreFactoryProvider:
                Provider<DefaultSessionPreferencesStoreFactory>

        /**
         * The most widely read field here. It goes to PendingIntentFactory, the four action
         * factories, the active call manager, the live-location coordinator, push history and the
         * fallback notification factory.
         */
        private lateinit var defaultSystemClockProvider: Provider<DefaultSystemClock>
        private lateinit var liveLocationSharingCoordinatorProvider:
                Provider<LiveLocationSharingCoordinator>

        /**
         * Read by the drawer manager, the missed-call handler, the ringing-call creator and the
         * active call manager, so all four share one cache provider.
         */
        private lateinit var matrixSessionCacheProvider: Provider<MatrixSessionCache>
        /**
         * Built from the build-meta provider. PendingIntentFactory and the four action factories
         * all read it.
         */
        private lateinit var notificationActionIdsProvider: Provider<NotificationActionIds>
        private lateinit var notificationClickHandlerProvider: Provider<NotificationClickHandler>
        private lateinit var provideAppForegroundStateServiceProvider:
                Provider<AppForegroundStateService>

        private lateinit var provideCarAudioRouterProvider: Provider<CarAudioRouter>
        private lateinit var provideSessionIdProvider: Provider<SessionIdProvider>

        /**
         * Passed only to DefaultActiveCallManager in init3.
         */
        private lateinit var provideNotificationCompatManagerProvider:
                Provider<NotificationManagerCompat>

        /**
         * Memoised, so every push history service built by the unmemoised history factory uses one
         * database.
         */
        private lateinit var providePushDatabaseProvider: Provider<PushDatabase>
        /**
         * Memoised and assigned last in init3, because it reads four providers assigned just above
         * it.
         */
        private lateinit var dateFormattersProvider: Provider<DateFormatters>
        private lateinit var defaultCallNotificationEventResolverProvider:
                Provider<DefaultCallNotificationEventResolver>

        private lateinit var defaultSessionObserverProvider: Provider<DefaultSessionObserver>
        private lateinit var fallbackNotificationFactoryProvider:
                Provider<FallbackNotificationFactory>

        /**
         * Read by the drawer manager, the active call manager and
         * DefaultOnNotifiableEventReceived, so all three share this scope provider.
         */
        private lateinit var providesAppCoroutineScopeProvider: Provider<CoroutineScope>
        /**
         * Read by NotificationActionIds and DefaultNotificationCreator. It must be assigned before
         * init3 runs.
         */
        private lateinit var providesBuildMetaProvider: Provider<BuildMeta>
        private lateinit var providesLocaleProvider: Provider<Locale>
        private lateinit var providesSharedPreferencesProvider: Provider<SharedPreferences>
        private lateinit var providesTimezoneProvider: Provider<TimezoneProvider>
        /**
         * Read both by the data factory inside the renderer chain and by the drawer manager
         * itself.
         */
        private lateinit var defaultActiveNotificationsProvider: Provider<DefaultActiveNotificationsProvider>
        /**
         * This is a kotlin.time.Clock from DateFormatterModule, distinct from
         * defaultSystemClockProvider. Here it is used only by DateFormatters.
         */
        private lateinit var providesClockProvider: Provider<Clock>
        /**
         * Not memoised. It reads the shared-preferences provider and the context.
         */
        private lateinit var sharedPreferencesNtfyStoreProvider:
                Provider<SharedPreferencesNtfyStore>

        // Builds the next batch of providers; scoped bindings are wrapped in DoubleCheck.
        private fun init3() {
            // Assigned first, because PendingIntentFactory in the next assignment reads this
            // field.
            defaultIntentProvider =
                DefaultIntentProvider.MetroFactory.create(contextInstanceProvider, DefaultDeepLinkCreator.MetroFactory.create())
            // Must come before defaultNotificationCreatorProvider, whose PendingIntentFactory and
            // four action factories each take this provider.
            notificationActionIdsProvider = NotificationActionIds.MetroFactory.create(providesBuildMetaProvider)
            // The pending-intent factory and the mark-as-read, quick-reply, accept and reject
            // action factories are created inline, so only this creator holds them.
            defaultNotificationCreatorProvider =
                DefaultNotificationCreator.MetroFactory.create(
                    contextInstanceProvider,
                    defaultNotificationChannelsProvider,
                    androidStringProvider,
                    providesBuildMetaProvider,
                    PendingIntentFactory.MetroFactory.create(contextInstanceProvider, defaultIntentProvider, defaultSystemClockProvider, notificationActionIdsProvider),
                    MarkAsReadActionFactory.MetroFactory.create(contextInstanceProvider, notificationActionIdsProvider, androidStringProvider, defaultSystemClockProvider),
                    QuickReplyActionFactory.MetroFactory.create(contextInstanceProvider, notificationActionIdsProvider, androidStringProvider, defaultSystemClockProvider),
                    defaultNotificationBitmapLoaderProvider,
                    AcceptInvitationActionFactory.MetroFactory.create(contextInstanceProvider, notificationActionIdsProvider, androidStringProvider, defaultSystemClockProvider),
                    RejectInvitationActionFactory.MetroFactory.create(contextInstanceProvider, notificationActionIdsProvider, androidStringProvider, defaultSystemClockProvider),
                )
            // The renderer, data factory and both group message creators exist only inside this
            // chain. DoubleCheck makes one drawer manager for the whole graph, and it needs the
            // notification creator assigned just above.
            defaultNotificationDrawerManagerProvider = DoubleCheck.provider(
                DefaultNotificationDrawerManager.MetroFactory.create(
                    defaultNotificationDisplayerProvider,
                    NotificationRenderer.MetroFactory.create(
                        defaultNotificationDisplayerProvider,
                        DefaultNotificationDataFactory.MetroFactory.create(
                            defaultNotificationCreatorProvider,
                            DefaultRoomGroupMessageCreator.MetroFactory.create(
                                defaultNotificationBitmapLoaderProvider,
                                androidStringProvider,
                                defaultNotificationCreatorProvider,
                            ),
                            DefaultSummaryGroupMessageCreator.MetroFactory.create(
                                androidStringProvider,
                                defaultNotificationCreatorProvider,
                            ),
                            defaultActiveNotificationsProvider,
                        ),
                        defaultEnterpriseServiceProvider,
                        databaseSessionStoreProvider,
                        defaultAnalyticsServiceProvider,
                    ),
                    defaultAppNavigationStateServiceProvider,
                    providesAppCoroutineScopeProvider,
                    matrixSessionCacheProvider,
                    defaultImageLoaderHolderProvider,
                    defaultActiveNotificationsProvider,
                    defaultLockScreenServiceProvider,
                    defaultSessionObserverProvider,
                ),
            )
            // Must follow the drawer manager, because DefaultOnMissedCallNotificationHandler reads
            // it. The missed-call handler and the ringing-call creator are built inline and are
            // reachable only through this manager.
            defaultActiveCallManagerProvider = DoubleCheck.provider(
                DefaultActiveCallManager.MetroFactory.create(
                    contextInstanceProvider,
                    providesAppCoroutineScopeProvider,
                    DefaultOnMissedCallNotificationHandler.MetroFactory.create(
                        matrixSessionCacheProvider,
                        defaultNotificationDrawerManagerProvider,
                        defaultCallNotificationEventResolverProvider,
                    ),
                    RingingCallNotificationCreator.MetroFactory.create(
                        contextInstanceProvider,
                        matrixSessionCacheProvider,
                        defaultImageLoaderHolderProvider,
                        defaultNotificationBitmapLoaderProvider,
                    ),
                    provideNotificationCompatManagerProvider,
                    matrixSessionCacheProvider,
                    defaultCurrentCallServiceProvider,
                    provideAppForegroundStateServiceProvider,
                    defaultImageLoaderHolderProvider,
                    defaultSystemClockProvider,
                ),
            )
            // The holder and the JSON provider take no dependencies. Both are memoised, so each
            // has one instance in the graph.
            defaultActiveRoomsHolderProvider = DoubleCheck.provider(DefaultActiveRoomsHolder.MetroFactory.create())
            defaultJsonProvider = DoubleCheck.provider(DefaultJsonProvider.MetroFactory.create())
            // Not memoised. It reads defaultActiveCallManagerProvider, so it must stay after that
            // assignment; all entry points still share the one memoised manager.
            defaultElementCallEntryPointProvider =
                DefaultElementCallEntryPoint.MetroFactory.create(
                        contextInstanceProvider,
                        defaultActiveCallManagerProvider,
                    )
            // Both car bindings come from CarBindings companion factories and are memoised. The
            // session-id one reads the session store, and the audio router reads only the context.
            provideSessionIdProvider = DoubleCheck.provider(CarBindings.Companion.ProvideSessionIdProviderMetroFactory.Companion.create(databaseSessionStoreProvider))
            provideCarAudioRouterProvider =
                DoubleCheck.provider(
                        CarBindings.Companion.ProvideCarAudioRouterMetroFactory.Companion.create(contextInstanceProvider),
                    )
            // Memoised, with the context and the system clock as its only inputs.
            liveLocationSharingCoordinatorProvider =
                DoubleCheck.provider(
                        LiveLocationSharingCoordinator.MetroFactory.create(contextInstanceProvider, defaultSystemClockProvider),
                    )
            // Memoised, so one preferences store factory serves the graph. It takes the context
            // and the session observer.
            defaultSessionPreferencesStoreFactoryProvider =
                DoubleCheck.provider(
                        DefaultSessionPreferencesStoreFactory.MetroFactory.create(contextInstanceProvider, defaultSessionObserverProvider),
                    )
            // Reads the drawer manager assigned above, so it has to come after it.
            defaultOnNotifiableEventReceivedProvider =
                DefaultOnNotifiableEventReceived.MetroFactory.create(
                        defaultNotificationDrawerManagerProvider,
                        providesAppCoroutineScopeProvider,
                    )
            // The click handler and the ntfy connection manager are memoised. The connection
            // manager needs only the context.
            notificationClickHandlerProvider = DoubleCheck.provider(NotificationClickHandler.MetroFactory.create())
            defaultNtfyConnectionServiceManagerProvider =
                DoubleCheck.provider(
                        DefaultNtfyConnectionServiceManager.MetroFactory.create(contextInstanceProvider),
                    )
            // Left unmemoised. It reads providesSharedPreferencesProvider, which must already be
            // assigned.
            sharedPreferencesNtfyStoreProvider =
                SharedPreferencesNtfyStore.MetroFactory.create(contextInstanceProvider, providesSharedPreferencesProvider)
            // Memoised, with only the context as input.
            defaultFetchPushForegroundServiceManagerProvider =
                DoubleCheck.provider(
                        DefaultFetchPushForegroundServiceManager.MetroFactory.create(contextInstanceProvider),
                    )
            // Assigned before the history service, which takes this field as its first argument.
            providePushDatabaseProvider = DoubleCheck.provider(PushHistoryModule.ProvidePushDatabaseMetroFactory.create(contextInstanceProvider))
            // Not memoised, so each get can yield a new service. All of them share the memoised
            // database, the system clock and the context.
            defaultPushHistoryServiceProvider =
                DefaultPushHistoryService.MetroFactory.create(
                        providePushDatabaseProvider,
                        defaultSystemClockProvider,
                        contextInstanceProvider,
                    )
            // Not memoised. Its only input is the system clock.
            fallbackNotificationFactoryProvider =
                FallbackNotificationFactory.MetroFactory.create(defaultSystemClockProvider)
            // Memoised and assigned before dateFormattersProvider, which reads it.
            defaultLocaleChangeObserverProvider =
                DoubleCheck.provider(
                        DefaultLocaleChangeObserver.MetroFactory.create(contextInstanceProvider),
                    )
            // The timezone, locale and clock providers from DateFormatterModule are not memoised
            // here. They must be set before dateFormattersProvider, which reads all three.
            providesTimezoneProvider = DateFormatterModule.ProvidesTimezoneMetroFactory.create()
            providesLocaleProvider = DateFormatterModule.ProvidesLocaleMetroFactory.create()
            providesClockProvider = DateFormatterModule.ProvidesClockMetroFactory.create()
            // Memoised, so one DateFormatters built from the locale observer, clock, timezone and
            // locale providers serves the whole graph.
            dateFormattersProvider =
                DoubleCheck.provider(
                        DateFormatters.MetroFactory.create(defaultLocaleChangeObserverProvider, providesClockProvider, providesTimezoneProvider, providesLocaleProvider),
                    )
        }
    }
}
