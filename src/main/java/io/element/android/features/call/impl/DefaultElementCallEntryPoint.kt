package io.element.android.features.call.impl

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import io.element.android.features.call.api.CallData
import io.element.android.features.call.api.ElementCallEntryPoint
import io.element.android.features.call.impl.utils.ActiveCallManager
import io.element.android.libraries.di.annotations.AppCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts a call by joining it in the [ActiveCallManager] (the call screen is not in this tree). */
@ContributesBinding(AppScope::class)
@Inject
class DefaultElementCallEntryPoint(
    @AppCoroutineScope private val appScope: CoroutineScope,
    private val activeCallManager: ActiveCallManager,
) : ElementCallEntryPoint {
    override fun startCall(callData: CallData) {
        appScope.launch { activeCallManager.joinedCall(callData) }
    }
}
