/*
 * Declares the application-wide Metro dependency graph, scoped to AppScope, from which app-level
 * objects are obtained. The graph is built through its Factory from the application Context.
 * Callers then either read services from its accessors or pass Android components to it to fill in
 * their fields. Because it extends the binding interfaces, the graph also exposes every accessor
 * those interfaces declare, so one graph instance serves all of them.
 */
package io.element.android.x.di

import android.content.Context

import androidx.work.ListenableWorker

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.DependencyGraph
import dev.zacsweers.metro.Provides
import io.element.android.features.cachecleaner.api.CacheCleaner
import io.element.android.features.cachecleaner.impl.CacheCleanerBindings
import io.element.android.features.call.impl.di.CallBindings
import io.element.android.features.call.impl.receivers.DeclineCallBroadcastReceiver
import io.element.android.features.call.impl.ui.ElementCallActivity
import io.element.android.features.call.impl.ui.IncomingCallActivity
import io.element.android.features.car.impl.TashabookCarAppService
import io.element.android.features.car.impl.di.CarBindings
import io.element.android.features.enterprise.api.EnterpriseService
import io.element.android.features.location.impl.di.LocationBindings
import io.element.android.features.location.impl.live.service.LiveLocationSharingService
import io.element.android.features.lockscreen.impl.unlock.di.PinUnlockBindings
import io.element.android.features.login.impl.di.QrCodeLoginGraph
import io.element.android.features.rageshake.api.reporter.BugReporter
import io.element.android.features.rageshake.impl.di.RageshakeBindings
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.di.annotations.ApplicationContext
import io.element.android.libraries.featureflag.api.FeatureFlagService
import io.element.android.libraries.push.impl.notifications.NotificationBroadcastReceiverBindings
import io.element.android.libraries.push.impl.notifications.TestNotificationReceiverBinding
import io.element.android.libraries.pushproviders.ntfy.NtfyBootReceiverBindings
import io.element.android.libraries.pushproviders.ntfy.NtfyServiceBindings
import io.element.android.libraries.workmanager.api.di.MetroWorkerFactory
import io.element.android.services.analytics.api.AnalyticsService

import kotlin.reflect.KClass

/**
 * Bindings scoped to AppScope are shared within a single graph instance, so building a second
 * graph would produce separate copies of them.
 */
@DependencyGraph(scope = AppScope::class)
internal interface AppGraph :
    NodeFactoriesBindings,
    AppBindings,
    CacheCleanerBindings,
    CallBindings,
    CarBindings,
    LocationBindings,
    PinUnlockBindings,
    RageshakeBindings,
    QrCodeLoginGraph.Factory,
    NotificationBroadcastReceiverBindings,
    TestNotificationReceiverBinding,
    NtfyBootReceiverBindings,
    NtfyServiceBindings {

    /**
     * These are members-injection entry points: the Android system creates these components, not
     * the graph. Each component must therefore call the matching inject with itself before it
     * reads any injected member.
     */
    fun inject(service: TashabookCarAppService)
    fun inject(service: LiveLocationSharingService)
    fun inject(declineCallBroadcastReceiver: DeclineCallBroadcastReceiver)
    fun inject(callActivity: ElementCallActivity)
    fun inject(callActivity: IncomingCallActivity)

    /**
     * These accessors expose bindings to code that holds the graph but cannot use constructor
     * injection; each call returns whatever the graph binds for that type.
     */
    fun analyticsService(): AnalyticsService
    fun enterpriseService(): EnterpriseService
    fun bugReporter(): BugReporter
    fun buildMeta(): BuildMeta
    fun cacheCleaner(): CacheCleaner
    fun featureFlagService(): FeatureFlagService
    val sessionGraphFactory: SessionGraph.Factory
    /**
     * The map is keyed by worker class, so looking up a ListenableWorker subclass that has no
     * entry returns null.
     */
    val workerProviders: Map<KClass<out ListenableWorker>, MetroWorkerFactory.WorkerInstanceFactory<*>>

    // Creates the graph from the application context
    @DependencyGraph.Factory
    interface Factory {
        // The Context passed here becomes the graph's binding for Context qualified with
        // ApplicationContext, so any dependency that asks for that qualified Context receives this
        // instance.
        fun create(@Provides @ApplicationContext context: Context): AppGraph
    }
}
