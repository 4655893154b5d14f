package io.element.android.features.car.impl

import androidx.car.app.CarAppService
import androidx.car.app.Session
import androidx.car.app.validation.HostValidator
import dev.zacsweers.metro.Inject
import io.element.android.features.car.impl.di.CarBindings
import io.element.android.libraries.architecture.bindings

/**
 * Entry point for the Android-Auto-hosted experience. The OS binds to this
 * service when it renders Tashabook on an in-dash head unit.
 *
 * Session creation is delegated to [TashabookCarSession.Factory].
 *
 * This class is constructed by the Android framework, so its dependencies
 * are field-injected through [CarBindings].
 */
class TashabookCarAppService : CarAppService() {

    @Inject
    lateinit var sessionFactory: TashabookCarSession.Factory

    override fun onCreate() {
        super.onCreate()
        bindings<CarBindings>().inject(this)
    }

    override fun createHostValidator(): HostValidator {
        return HostValidator.Builder(applicationContext)
            .addAllowedHosts(androidx.car.app.R.array.hosts_allowlist_sample)
            .build()
    }

    override fun onCreateSession(): Session = sessionFactory.create()
}
