/*
 * Unit-tests four controllers with no UI: CrmController, DriveController, WalletController and
 * EsimInstallController. Each test builds a controller over a scripted or Mock service, calls its
 * suspend actions inside runTest, and reads the state flow after each call. The assertions rely on
 * each action having settled its state by the time it returns. Failures are injected by swapping
 * lambdas or flags that the service reads, so one controller instance is walked through several
 * states in order.
 */
package io.element.android.features.home.impl.wings

import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.features.home.impl.backend.HisnAuthRequiredException
import io.element.android.features.home.impl.crm.CrmAccess
import io.element.android.features.home.impl.crm.CrmController
import io.element.android.features.home.impl.crm.CrmOpportunity
import io.element.android.features.home.impl.crm.CrmPerson
import io.element.android.features.home.impl.crm.CrmService
import io.element.android.features.home.impl.crm.CrmState
import io.element.android.features.home.impl.crm.CrmUnavailableException
import io.element.android.features.home.impl.drive.DriveController
import io.element.android.features.home.impl.drive.DriveNotice
import io.element.android.features.home.impl.drive.DriveState
import io.element.android.features.home.impl.drive.MockDriveService
import io.element.android.features.home.impl.esim.CeremonyState
import io.element.android.features.home.impl.esim.EsimInstallController
import io.element.android.features.home.impl.esim.MockEsimService
import io.element.android.features.home.impl.esim.isPlaceholderLpa
import io.element.android.features.home.impl.wallet.MockWalletService
import io.element.android.features.home.impl.wallet.SmilesWallet
import io.element.android.features.home.impl.wallet.TipResult
import io.element.android.features.home.impl.wallet.WalletController
import io.element.android.features.home.impl.wallet.WalletLoadState
import io.element.android.features.home.impl.wallet.WalletService
import java.io.IOException
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class WingControllersTest {
    /** A CRM whose answers the test sets; [opportunities] fails when [failPipeline] is set. */
    private class ScriptedCrm(var access: () -> CrmAccess, var failPipeline: Exception? = null) : CrmService {
        /**
         * Counts pipeline requests, so the test can show that a member's load never asks for
         * opportunities.
         */
        var pipelineCalls = 0
        /**
         * Calls the current lambda each time, so swapping access between loads changes the next
         * answer or makes it throw.
         */
        override suspend fun access() = access.invoke()
        override suspend fun opportunities(limit: Int, offset: Int): List<CrmOpportunity> {
            pipelineCalls++
            failPipeline?.let { throw it }
            return listOf(CrmOpportunity("o1", "Residency", "Proposal", 10.0, "SAR", null, null, null))
        }
        /**
         * People never fail here. Only the pipeline call can be made to throw.
         */
        override suspend fun people(limit: Int, offset: Int) = listOf(CrmPerson("p1", "Layla", null, null))
    }

    @Test
    fun `crm pulls no data for members, keeps content on a failed refresh and maps typed failures`() = runTest {
        val crm = ScriptedCrm({ CrmAccess(access = false, role = "member") })
        val controller = CrmController(crm)
        controller.load()
        // access = false ends in CoordinatorsOnly without any data call, as the zero pipelineCalls
        // shows.
        assertEquals(CrmState.CoordinatorsOnly, controller.state.value)
        assertEquals(0, crm.pipelineCalls)

        crm.access = { CrmAccess(access = true, role = "coordinator") }
        controller.load()
        // The cast fails the test if the coordinator's load did not reach Loaded.
        val loaded = controller.state.value as CrmState.Loaded
        crm.failPipeline = IOException("offline")
        controller.refresh()
        // A plain IOException during refresh keeps the loaded content instead of replacing it with
        // a failure.
        assertEquals(loaded, controller.state.value)

        crm.failPipeline = CrmUnavailableException()
        controller.refresh()
        // CrmUnavailableException during refresh does change the state, to ComingOnline.
        assertEquals(CrmState.ComingOnline, controller.state.value)
        crm.access = { throw HisnAuthRequiredException() }
        controller.load()
        // An auth exception thrown from access maps to SignedOut.
        assertEquals(CrmState.SignedOut, controller.state.value)
        crm.access = { throw IOException("down") }
        controller.load()
        // Any other exception maps to Failed carrying its message, here "down".
        assertEquals(CrmState.Failed("down"), controller.state.value)
    }

    @Test
    fun `drive uploads into the current folder, and a failed upload becomes a notice`() = runTest {
        val controller = DriveController(MockDriveService())
        controller.load()
        // Entry keys are full paths, with a trailing slash for folders, so the upload below lands
        // under "Documents/".
        controller.openFolder((controller.state.value as DriveState.Loaded).entries.first { it.key == "Documents/" })
        val progress = mutableListOf<Float>()
        // Collects every state on an unconfined dispatcher in the background scope, so
        // intermediate upload fractions are caught as they are emitted. The collector is cancelled
        // when the test ends.
        backgroundScope.launch(UnconfinedTestDispatcher(testScheduler)) {
            controller.state.collect { s -> (s as? DriveState.Loaded)?.upload?.let { progress += it.fraction } }
        }
        // The declared size of 5 matches the five bytes of "hello".
        controller.upload("notes.txt", 5, "text/plain") { "hello".byteInputStream() }
        val folder = controller.state.value as DriveState.Loaded
        assertEquals(listOf("Documents — مستندات"), folder.breadcrumbs)
        assertTrue(folder.entries.any { it.key == "Documents/notes.txt" })
        // The upload field is null again after completion, while the collected fractions show that
        // progress was reported along the way.
        assertEquals(null, folder.upload)
        assertTrue(progress.isNotEmpty())

        // An opener that throws becomes an UPLOAD_FAILED notice on the Loaded state rather than an
        // exception out of upload.
        controller.upload("broken.bin", 10, "") { throw IOException("gone") }
        assertEquals(DriveNotice.UPLOAD_FAILED, (controller.state.value as DriveState.Loaded).notice)
        controller.clearNotice()
        controller.navigateUp()
        // Back at the root, the path is empty and canNavigateUp turns false.
        assertEquals("", (controller.state.value as DriveState.Loaded).path)
        assertEquals(false, controller.canNavigateUp())
    }

    @Test
    fun `wallet retries after a failure, and a refused or failing tip leaves the balance alone`() = runTest {
        var fail = true
        // A lambda, so each step below can swap the tip's answer: first refused, then throwing,
        // then accepted.
        var tip: () -> TipResult = { TipResult(ok = false, newBalance = 1L) }
        val service = object : WalletService {
            override suspend fun getWallet(): SmilesWallet {
                if (fail) throw IOException("no network")
                return SmilesWallet(balance = 40, lifetimeEarned = 90, entries = emptyList())
            }
            override suspend fun sendTip(toUserId: String, amount: Long) = tip()
        }
        val controller = WalletController(service)
        controller.load()
        assertEquals(WalletLoadState.Failed("no network"), controller.loadState.value)
        fail = false
        controller.load()
        assertEquals(WalletLoadState.Ready, controller.loadState.value)
        // A refused tip reports ok = false. The balance check after the next call shows its
        // newBalance of 1 was not applied.
        assertEquals(false, controller.sendTip("u1", 5).ok)
        tip = { throw HisnAuthRequiredException() }
        // An auth exception from sendTip comes back as ok = false instead of propagating.
        assertEquals(false, controller.sendTip("u1", 5).ok)
        assertEquals(40L, controller.wallet.value?.balance)
        tip = { TipResult(ok = true, newBalance = 35L) }
        controller.sendTip("u1", 5)
        // Only an accepted tip applies newBalance, taking the balance from 40 to 35.
        assertEquals(35L, controller.wallet.value?.balance)
    }

    @Test
    fun `esim without an eUICC reports the QR path, and a simulated install connects as a preview`() = runTest {
        // A plain Robolectric activity. canInstallDirectly reports false for it, which sends the
        // install down the QR path.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val profile = MockEsimService().getProfiles().single()
        // The Mock profile's activation code is one that isPlaceholderLpa recognises.
        assertTrue(isPlaceholderLpa(profile.activationCode))
        val controller = EsimInstallController()
        assertEquals(false, controller.canInstallDirectly(activity))
        controller.install(activity, profile.activationCode, simulate = false)
        assertEquals(CeremonyState.Failed("This device can't write an eSIM directly — use the QR code."), controller.state.value)
        // Clears the failure before the next attempt.
        controller.reset()
        controller.install(activity, profile.activationCode, simulate = true)
        // simulate = true ends Connected with preview set, even on this device with no eUICC.
        assertEquals(CeremonyState.Connected(preview = true), controller.state.value)
    }
}
