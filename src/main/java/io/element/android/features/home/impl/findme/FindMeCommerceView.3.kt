package io.element.android.features.home.impl.findme

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import kotlinx.coroutines.launch

// Commerce wing: header, tab chips and the content of the selected tab.
@Composable
fun FindMeCommerceContent(
    tab: FindMeWingTab,
    onSelectTab: (FindMeWingTab) -> Unit,
    onBack: () -> Unit,
    controller: FindMeCommerceController,
    lastFixProvider: () -> Pair<Double, Double>?,
    modifier: Modifier = Modifier,
) {
    // Coroutines launched here are cancelled when this content leaves composition, so in-flight
    // controller calls stop with it.
    val scope = rememberCoroutineScope()
    Column(modifier = modifier.fillMaxSize()) {
        FindMeCommerceHeader(onBack = onBack)
        FindMeTabChips(selected = tab, onSelect = onSelectTab)
        // The weight gives the tab content all the height left under the header and chips.
        Box(Modifier.weight(1f)) {
            when (tab) {
                // The Map tab has no content here.
                FindMeWingTab.Map -> Unit
                FindMeWingTab.Souk -> {
                    // Each tab collects its own flow inside its branch, so only the selected tab's
                    // state is observed and recomposes this content.
                    val state by controller.souk.collectAsState()
                    FindMeSoukContent(
                        state = state,
                        onRefresh = { scope.launch { controller.refreshSouk() } },
                        onLoadMore = { scope.launch { controller.loadMoreSouk() } },
                        onSetShowMap = { show -> controller.setSoukShowMap(show) },
                        onPublish = { draft -> scope.launch { controller.publishListing(draft) } },
                        onStartBuyOrDm = { listing, intent ->
                            controller.dismissNotice()
                            when {
                                // A blank message starts no inquiry and only switches to the Inbox
                                // tab.
                                intent.isBlank() -> onSelectTab(FindMeWingTab.Inbox)
                                else -> scope.launch {
                                    // A null root means no thread was started, so the Souk tab
                                    // stays selected.
                                    val root = controller.startInquiry(listing, intent)
                                    if (root != null) {
                                        // The tab switches only after openThread returns, so the
                                        // Inbox opens with this thread already requested.
                                        controller.openThread(root)
                                        onSelectTab(FindMeWingTab.Inbox)
                                    }
                                }
                            }
                        },
                        onPlaceOrder = { listing, units -> controller.placeOrder(listing.id, units) },
                        onOpenMyOrders = { controller.dismissNotice(); onSelectTab(FindMeWingTab.Orders) },
                        onOpenMyListings = { scope.launch { controller.loadMyListings() } },
                        onDismissNotice = { controller.dismissNotice() },
                        lastFixProvider = lastFixProvider,
                    )
                }
                // Only DM opening switches tabs; the other Hosts actions stay on this tab.
                FindMeWingTab.Hosts -> {
                    val state by controller.hosts.collectAsState()
                    FindMeHostsContent(
                        state = state,
                        onRefresh = { scope.launch { controller.refreshHosts() } },
                        onRegisterHome = { scope.launch { controller.registerHome() } },
                        onAuthorStayRequest = { draft -> scope.launch { controller.authorStayRequest(draft) } },
                        onApplyToHost = { request, accepted ->
                            scope.launch { controller.applyToHost(request, accepted) }
                        },
                        onStayDmHost = { host, intent ->
                            // A blank message just opens the inbox.
                            controller.dismissNotice()
                            when {
                                // The notice is dismissed before this branch, so a blank message
                                // still clears it.
                                intent.isBlank() -> onSelectTab(FindMeWingTab.Inbox)
                                else -> scope.launch {
                                    // The message is sent as both the intent and the body of the
                                    // new peer DM.
                                    val root = controller.startPeerDm(
                                        peerUserId = host.hostUserId,
                                        displayName = host.hostDisplayName,
                                        intent = intent,
                                        body = intent,
                                    )
                                    // A null root means no DM thread exists, so the Hosts tab
                                    // stays selected.
                                    if (root != null) {
                                        controller.openThread(root)
                                        onSelectTab(FindMeWingTab.Inbox)
                                    }
                                }
                            }
                        },
                        onConfirmApplication = {
                            scope.launch { controller.confirmAssignmentStay() }
                        },
                        onConfirmStay = {
                            scope.launch { controller.confirmStay() }
                        },
                        onDismissNotice = { controller.dismissNotice() },
                    )
                }
                // Closing an event is not launched, while opening, RSVP and ride start run in the
                // scope.
                FindMeWingTab.Events -> {
                    val state by controller.events.collectAsState()
                    // The event list and the open event are separate flows, and a change to either
                    // recomposes this tab.
                    val detail by controller.eventDetail.collectAsState()
                    FindMeEventsContent(
                        state = state,
                        detail = detail,
                        onRefresh = { scope.launch { controller.refreshEvents() } },
                        onPublish = { scope.launch { controller.publishEvent() } },
                        onOpen = { event -> scope.launch { controller.openEvent(event) } },
                        onClose = { controller.closeEvent() },
                        onRsvp = { accepted -> scope.launch { controller.rsvpToOpenEvent(accepted) } },
                        onStartRideToSensedEvent = {
                            scope.launch { controller.startRideToOpenEvent() }
                        },
                        onDismissNotice = { controller.dismissNotice() },
                    )
                }
                // Orders are reached from the Souk tab's "my orders" action as well as from the
                // chips.
                FindMeWingTab.Orders -> {
                    val state by controller.orders.collectAsState()
                    FindMeOrdersContent(
                        state = state,
                        onRefresh = { scope.launch { controller.refreshOrders() } },
                        onFulfillmentChosen = { scope.launch { controller.chooseFulfillment() } },
                        onOrderAction = { order, showProgress, action ->
                            scope.launch { controller.orderAction(order, showProgress, action) }
                        },
                        onStartDeliveryIntake = {
                            scope.launch { controller.startDeliveryIntake() }
                        },
                        onDismissNotice = { controller.dismissNotice() },
                    )
                }
                // The Souk and Hosts tabs switch here after opening a thread, or straight away for
                // a blank message.
                FindMeWingTab.Inbox -> {
                    val inbox by controller.inbox.collectAsState()
                    // The thread list and the open thread are collected separately, and the Inbox
                    // shows both.
                    val detail by controller.thread.collectAsState()
                    FindMeInboxContent(
                        inbox = inbox,
                        detail = detail,
                        onRefresh = { scope.launch { controller.refreshInbox() } },
                        onOpen = { thread -> scope.launch { controller.openThread(thread) } },
                        onClose = { controller.closeThread() },
                        onSend = { text -> scope.launch { controller.sendInThread(text) } },
                        onAuthorizeSteward = { scope.launch { controller.authorizeStewardForOpenThread() } },
                        onFlakyCheck = { scope.launch { controller.maybeFlakyCheckIn() } },
                        onImpersonateFlaky = {
                            scope.launch { controller.publishImpersonatedFlakyCheckIn() }
                        },
                    )
                }
            }
        }
    }
}
