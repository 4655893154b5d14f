/*
 * Defines one troubleshooter check and a delegate that holds its observable state. The delegate's
 * state starts Idle with the default name and description. It becomes InProgress on start and
 * takes whatever status, description and name updateState is given. On reset it returns to the
 * initial value.
 */
package io.element.android.libraries.troubleshoot.api.test

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** One check of the notification troubleshooter; the screen runs the relevant ones by [order]. */
interface NotificationTroubleshootTest {
    val order: Int
    val state: StateFlow<NotificationTroubleshootTestState>
    /**
     * Decides from the current push provider's name, which may be null, whether this check
     * applies.
     */
    fun isRelevant(data: TestFilterData): Boolean
    suspend fun run(coroutineScope: CoroutineScope)
    suspend fun reset()
}

data class TestFilterData(val currentPushProviderName: String?)

data class NotificationTroubleshootTestState(
    val name: String,
    val description: String,
    val status: Status,
) {
    sealed interface Status {
        data object Idle : Status
        data object InProgress : Status
        data object Success : Status
        data class Failure(val hasQuickFix: Boolean = false) : Status
    }
}

/** Holds a test's state: idle, in progress once started, then its result after [fakeDelay] ms. */
class NotificationTroubleshootTestDelegate(
    private val defaultName: String,
    private val defaultDescription: String,
    private val hasQuickFix: Boolean,
    private val fakeDelay: Long = 0L,
) {
    /**
     * Start and reset both reuse this value, so both discard any name or description that an
     * earlier updateState set.
     */
    private val initial = NotificationTroubleshootTestState(defaultName, defaultDescription, NotificationTroubleshootTestState.Status.Idle)
    private val mutableState = MutableStateFlow(initial)
    val state: StateFlow<NotificationTroubleshootTestState> = mutableState

    fun start() {
        mutableState.value = initial.copy(status = NotificationTroubleshootTestState.Status.InProgress)
    }

    suspend fun updateState(status: NotificationTroubleshootTestState.Status, description: String, name: String = defaultName) {
        // The delay comes first, so observers keep seeing InProgress for fakeDelay ms. With the
        // default of 0, delay returns at once.
        delay(fakeDelay)
        mutableState.value = NotificationTroubleshootTestState(name, description, status)
    }

    fun reset() {
        mutableState.value = initial
    }
}
