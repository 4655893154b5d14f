/*
 * Robolectric tests of the rules behind the Majlis, alerts and people controllers. They cover
 * signed-out and refusal answers from the Majlis service, and how an alert's link picks where it
 * leads. They also cover cursor paging of alerts across a failed page and under the unread filter,
 * JSON nulls in a profile, and follow rollback. The real services run inside signedInStandIn()
 * blocks. Paging uses the in-file PagedAlerts, and following uses a MockPeopleService with a
 * failing setFollow.
 */
package io.element.android.features.home.impl

import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.HisnOidcClient
import io.element.android.features.home.impl.backend.RealTashabookMajlisService
import io.element.android.features.home.impl.backend.RealTashabookPeopleService
import io.element.android.features.home.impl.gate.Wing
import io.element.android.features.home.impl.majlis.GovernanceState
import io.element.android.features.home.impl.majlis.HubsState
import io.element.android.features.home.impl.majlis.MajlisController
import io.element.android.features.home.impl.majlis.MajlisNominateOutcome
import io.element.android.features.home.impl.majlis.ProposalSheet
import io.element.android.features.home.impl.majlis.VoteError
import io.element.android.features.home.impl.notifications.NotificationActor
import io.element.android.features.home.impl.notifications.NotificationTarget
import io.element.android.features.home.impl.notifications.NotificationsController
import io.element.android.features.home.impl.notifications.NotificationsPage
import io.element.android.features.home.impl.notifications.NotificationsService
import io.element.android.features.home.impl.notifications.NotificationsState
import io.element.android.features.home.impl.notifications.TashabookNotification
import io.element.android.features.home.impl.notifications.notificationTarget
import io.element.android.features.home.impl.people.MockPeopleService
import io.element.android.features.home.impl.people.PeopleController
import io.element.android.features.home.impl.people.PeopleService
import io.element.android.features.home.impl.people.ProfileState
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The rules the Majlis, Alerts and People jobs rest on. */
@RunWith(AndroidJUnit4::class)
class CommunityRulesTest {
    /**
     * This is a getter, so each use reads the application Robolectric set up for the running test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Only the id, link, actor handle and read flag are set; the other three fields are null.
     */
    private fun alert(id: String, href: String? = null, actor: String? = null, read: Boolean = false) =
        TashabookNotification(id, null, actor?.let { NotificationActor(it, null, null) }, null, href, read, null)

    @Test
    fun `majlis answers - no session, a closed vote, a missing proposal and a blank nomination`() = runBlocking {
        // With no session, the member is sent to sign in and the stream signs out.
        val signedOut = MajlisController(RealTashabookMajlisService(context, HisnOidcClient(context)))
        signedOut.loadHubs()
        assertEquals(HubsState.SignedOut, signedOut.hubs.value)

        signedInStandIn().use {
            val controller = MajlisController(RealTashabookMajlisService(context, HisnOidc.client(context)))
            controller.loadProposals()
            controller.openProposal("prop-summit-recap")
            // The vote error is read from the sheet of the proposal opened just before.
            controller.voteProposal("prop-summit-recap", "yes", 1)
            assertEquals(VoteError.VotingClosed, ((controller.governance.value as GovernanceState.Loaded).sheet as ProposalSheet.Loaded).voteError)
            // An unknown id leaves the sheet at NotFound.
            controller.openProposal("prop-unknown")
            assertEquals(ProposalSheet.NotFound, (controller.governance.value as GovernanceState.Loaded).sheet)
            // A first argument of a single space counts as blank and is refused as BadRequest.
            assertEquals(MajlisNominateOutcome.BadRequest, controller.nominateVoice(" ", "Field", "", null, emptyList()))
        }
    }

    @Test
    fun `an alert leads to the profile or wing its link names, else to its actor`() {
        // A link starting /u/@name gives that profile without the @, and /wallet leads to Smiles.
        // /summit ignores its query. An unmatched link falls back to the actor, and with no link
        // or actor the result is null.
        assertEquals(NotificationTarget.OpenProfile("noor"), notificationTarget(alert("1", href = "/u/@noor/posts")))
        assertEquals(NotificationTarget.OpenWing(Wing.Smiles), notificationTarget(alert("2", href = "/wallet")))
        assertEquals(NotificationTarget.OpenWing(Wing.Summit), notificationTarget(alert("3", href = "/summit?day=1")))
        assertEquals(NotificationTarget.OpenProfile("layla"), notificationTarget(alert("4", href = "/inbox/layla", actor = "layla")))
        assertNull(notificationTarget(alert("5")))
    }

    /** Pages of two over [rows]; the cursor is an offset. */
    private class PagedAlerts(val rows: MutableList<TashabookNotification>, var failNext: Boolean = false) : NotificationsService {
        /**
         * Traced with five unread rows. A null cursor returns rows 1 and 2 with next "2". "2"
         * returns rows 3 and 4 with next "4". "4" returns row 5 with next null, since 6 is not
         * below 5.
         */
        override suspend fun notifications(cursor: String?, limit: Int, unreadOnly: Boolean): NotificationsPage {
            // Throws before reading anything, and keeps failing until the test clears failNext.
            if (failNext) throw IOException("offline")
            val from = cursor?.toInt() ?: 0
            val all = rows.filter { !unreadOnly || !it.read }
            val next = (from + 2).takeIf { it < all.size }?.toString()
            // The unread total counts every unread row, whatever the filter or the page.
            return NotificationsPage(all.drop(from).take(2), rows.count { !it.read }, next)
        }
        override suspend fun unreadCount() = rows.count { !it.read }
        override suspend fun markRead(ids: List<String>): Int {
            // Unknown ids are ignored; the result is the new unread total.
            rows.replaceAll { if (it.id in ids) it.copy(read = true) else it }
            return unreadCount()
        }
        override suspend fun markAllRead() = markRead(rows.map { it.id })
    }

    @Test
    fun `alerts page by cursor, keep their rows when a page fails, and drop read rows under the unread filter`() = runBlocking {
        val service = PagedAlerts((1..5).map { alert("a$it") }.toMutableList())
        val controller = NotificationsController(service)
        // The first loadMore is expected to bring a3 and a4, so switching the filter already loads
        // a1 and a2.
        controller.setUnreadOnly(true)
        controller.loadMore()
        service.failNext = true
        // This page fails. The assertions check that the four loaded rows stay and that
        // loadingMore is cleared.
        controller.loadMore()
        var state = controller.state.value as NotificationsState.Loaded
        assertEquals(listOf("a1", "a2", "a3", "a4"), state.notifications.map { it.id })
        assertFalse(state.loadingMore)
        service.failNext = false
        controller.loadMore()
        // Once a5 has arrived the cursor is null, and the assertions expect this call to leave it
        // null.
        controller.loadMore()
        // Under the unread filter a2 leaves the list, and the unread total drops from 5 to 4.
        controller.markRead("a2")
        state = controller.state.value as NotificationsState.Loaded
        assertEquals(listOf("a1", "a3", "a4", "a5"), state.notifications.map { it.id })
        assertEquals(4, state.unreadCount)
        assertNull(state.nextCursor)
    }

    @Test
    fun `a profile whose image and bio come as JSON null has neither`() = runBlocking {
        signedInStandIn().use { standIn ->
            standIn.api("GET", "/api/mobile/v1/profile/quiet") { _, _ ->
                JSONObject().put("user", JSONObject().put("handle", "quiet").put("image", JSONObject.NULL).put("bio", JSONObject.NULL))
            }
            val profile = RealTashabookPeopleService(context, HisnOidc.client(context)).profile("quiet")
            assertNull(profile.image)
            assertNull(profile.bio)
        }
    }

    @Test
    fun `a failed follow rolls back and says so, and your own profile is never followed`() = runBlocking {
        val controller = PeopleController(
            object : PeopleService by MockPeopleService() {
                override suspend fun setFollow(handle: String, follow: Boolean) = throw IOException("offline")
            },
            ownHandle = MockPeopleService.OWN_HANDLE,
        )
        controller.openProfile("omar")
        // After the failed toggle, omar is not followed, followers reads 96 and followError is
        // set.
        controller.toggleFollow("omar")
        val omar = controller.profile.value as ProfileState.Loaded
        assertFalse(omar.profile.isFollowing)
        assertEquals(96, omar.profile.followers)
        assertTrue(omar.followError)

        controller.openProfile("@me")
        // Since setFollow always throws, the absence of a followError means no follow was
        // attempted for the user's own profile.
        controller.toggleFollow("me")
        assertFalse((controller.profile.value as ProfileState.Loaded).followError)
        // The own handle is expected to match regardless of case. The profile was opened as @me
        // and toggled as me.
        assertTrue(controller.isSelf("Me"))
    }
}
