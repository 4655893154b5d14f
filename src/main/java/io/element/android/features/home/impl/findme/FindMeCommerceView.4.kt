package io.element.android.features.home.impl.findme

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Callbacks of the commerce screens: each one runs its controller call in the screen's coroutine scope.

private fun soukState(state: State<FindMeSoukState>): FindMeSoukState {
    // Reading value while composition runs subscribes the caller, so a new state triggers
    // recomposition.
    val thisValue = state
    return thisValue.value
}

private fun refreshSouk(scope: CoroutineScope, controller: FindMeCommerceController) {
    // Returns at once; the call runs in its own coroutine and stops if the scope is cancelled,
    // such as when the screen leaves composition.
    scope.launch { controller.refreshSouk() }
}

private fun loadMoreSouk(scope: CoroutineScope, controller: FindMeCommerceController) {
    // Each call starts a separate coroutine. Nothing here waits for or cancels an earlier one, so
    // repeated taps can run at the same time.
    scope.launch { controller.loadMoreSouk() }
}

private fun createListing(scope: CoroutineScope, controller: FindMeCommerceController, it: FindMeListingDraft) {
    // The draft is passed as given. Any checks on its fields happen in the controller.
    scope.launch { controller.createListing(it) }
}

private fun clearSoukMessage(scope: CoroutineScope, controller: FindMeCommerceController) {
    scope.launch { controller.clearSoukMessage() }
}

private fun hostsState(state: State<FindMeHostsState>): FindMeHostsState {
    val thisValue = state
    return thisValue.value
}

private fun refreshHosts(scope: CoroutineScope, controller: FindMeCommerceController) {
    scope.launch { controller.refreshHosts() }
}

private fun loadMoreHosts(scope: CoroutineScope, controller: FindMeCommerceController) {
    scope.launch { controller.loadMoreHosts() }
}

private fun createStay(scope: CoroutineScope, controller: FindMeCommerceController, it: FindMeStayDraft) {
    scope.launch { controller.createStay(it) }
}

private fun respondToStayRequest(
    scope: CoroutineScope,
    controller: FindMeCommerceController,
    request: FindMeStayRequest,
    accept: Boolean,
) {
    // The same request reaches the controller with accept set to true or false. Which answer is
    // sent depends only on that flag.
    scope.launch { controller.respondToStayRequest(request, accept) }
}

private fun refreshStayRequests(scope: CoroutineScope, controller: FindMeCommerceController) {
    scope.launch { controller.refreshStayRequests() }
}

private fun clearHostsMessage(scope: CoroutineScope, controller: FindMeCommerceController) {
    scope.launch { controller.clearHostsMessage() }
}

private fun eventsState(state: State<FindMeEventsState>): FindMeEventsState {
    val thisValue = state
    return thisValue.value
}

private fun eventDetailState(detailState: State<FindMeEventDetailState>): FindMeEventDetailState {
    val thisValue = detailState
    return thisValue.value
}

private fun refreshEvents(scope: CoroutineScope, controller: FindMeCommerceController) {
    scope.launch { controller.refreshEvents() }
}

private fun loadMoreEvents(scope: CoroutineScope, controller: FindMeCommerceController) {
    scope.launch { controller.loadMoreEvents() }
}

private fun openEvent(scope: CoroutineScope, controller: FindMeCommerceController, it: FindMeEvent) {
    scope.launch { controller.openEvent(it) }
}

/**
 * The controller gets no event here; the going flag alone is passed.
 */
private fun rsvpEvent(scope: CoroutineScope, controller: FindMeCommerceController, going: Boolean) {
    scope.launch { controller.rsvpEvent(going) }
}

private fun closeEvent(scope: CoroutineScope, controller: FindMeCommerceController) {
    scope.launch { controller.closeEvent() }
}

private fun ordersState(state: State<FindMeOrdersState>): FindMeOrdersState {
    val thisValue = state
    return thisValue.value
}

private fun refreshOrders(scope: CoroutineScope, controller: FindMeCommerceController) {
    scope.launch { controller.refreshOrders() }
}

private fun loadMoreOrders(scope: CoroutineScope, controller: FindMeCommerceController) {
    scope.launch { controller.loadMoreOrders() }
}

private fun updateOrder(
    scope: CoroutineScope,
    controller: FindMeCommerceController,
    order: FindMeOrder,
    asBuyer: Boolean,
    action: FindMeOrderAction,
) {
    // The controller receives only the order and the action.
    scope.launch { controller.updateOrder(order, action) }
}

private fun clearOrdersMessage(scope: CoroutineScope, controller: FindMeCommerceController) {
    scope.launch { controller.clearOrdersMessage() }
}

private fun inboxState(state: State<FindMeInboxState>): FindMeInboxState {
    val thisValue = state
    return thisValue.value
}

private fun threadState(threadState: State<FindMeThreadState>): FindMeThreadState {
    val thisValue = threadState
    return thisValue.value
}

private fun refreshInbox(scope: CoroutineScope, controller: FindMeCommerceController) {
    scope.launch { controller.refreshInbox() }
}

private fun loadMoreInbox(scope: CoroutineScope, controller: FindMeCommerceController) {
    scope.launch { controller.loadMoreInbox() }
}

private fun openThread(scope: CoroutineScope, controller: FindMeCommerceController, it: FindMeThread) {
    scope.launch { controller.openThread(it) }
}

private fun closeThread(scope: CoroutineScope, controller: FindMeCommerceController) {
    scope.launch { controller.closeThread() }
}

private fun refreshThread(scope: CoroutineScope, controller: FindMeCommerceController) {
    scope.launch { controller.refreshThread() }
}

/**
 * The text is passed unchanged, so an empty string still reaches the controller.
 */
private fun sendMessage(scope: CoroutineScope, controller: FindMeCommerceController, it: String) {
    scope.launch { controller.sendMessage(it) }
}

@Composable
fun FindMeLoadingState() {
    // Filling the whole size keeps the spinner centred in all of the space given to this screen.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator()
    }
}
