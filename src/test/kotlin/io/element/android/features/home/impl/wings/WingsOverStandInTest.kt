package io.element.android.features.home.impl.wings

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.backend.dropSharedOidcClient
import io.element.android.features.home.impl.backend.signedInStandIn
import io.element.android.features.home.impl.crm.CrmController
import io.element.android.features.home.impl.crm.CrmState
import io.element.android.features.home.impl.crm.HisnCrm
import io.element.android.features.home.impl.drive.DriveController
import io.element.android.features.home.impl.drive.DriveState
import io.element.android.features.home.impl.drive.HisnDrive
import io.element.android.features.home.impl.esim.EsimInstallView
import io.element.android.features.home.impl.esim.HisnEsim
import io.element.android.features.home.impl.wallet.HisnWallet
import io.element.android.features.home.impl.wallet.WalletController
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The CRM, Drive, Smiles and eSIM wings over their Real services and the backend stand-in. */
@RunWith(AndroidJUnit4::class)
class WingsOverStandInTest {
    @get:Rule
    val rule = createComposeRule()
    private val standIn = signedInStandIn()
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        // Both run after every test, so the next test starts with its own server and a newly built
        // client.
        standIn.close()
        dropSharedOidcClient()
    }

    @Test
    fun `the CRM is for coordinators only, who then see the pipeline and people`() = runBlocking {
        val controller = CrmController(HisnCrm.default(context))
        controller.load()
        // Before the member is among the coordinators, load yields CoordinatorsOnly rather than
        // any data.
        assertEquals(CrmState.CoordinatorsOnly, controller.state.value)
        standIn.crmDriveWalletEsim.coordinators += standIn.member
        controller.refresh()
        val loaded = controller.state.value as CrmState.Loaded
        assertEquals("coordinator", loaded.role)
        assertEquals(48_000.0, loaded.opportunities.first().amount)
        assertEquals(listOf("Samir Aziz", "Noura Saleh"), loaded.people.map { it.name })
    }

    @Test
    fun `an upload shows in its folder and its download link serves the bytes`() = runBlocking {
        val service = HisnDrive.default(context)
        // Uploads through the service before any controller exists, so the first load already
        // finds a Photos folder; the declared size 3 matches the three bytes of "abc".
        service.upload("Photos/", "dune.jpg", 3, "image/jpeg", { "abc".byteInputStream() }) {}
        val controller = DriveController(service)
        controller.load()
        // single() requires the root to hold only the Photos folder.
        val photos = (controller.state.value as DriveState.Loaded).entries.single()
        assertTrue(photos.isDir)
        controller.openFolder(photos)
        // After openFolder, an upload through the controller lands in the opened folder next to
        // dune.jpg.
        controller.upload("notes.txt", 5, "text/plain") { "hello".byteInputStream() }
        val folder = controller.state.value as DriveState.Loaded
        assertEquals(listOf("Photos"), folder.breadcrumbs)
        // Sizes are the lengths passed to upload: 3 for dune.jpg and 5 for notes.txt.
        assertEquals(listOf("dune.jpg" to 3L, "notes.txt" to 5L), folder.entries.map { it.name to it.size })
        // requestDownload puts a share URL into the state, and fetching that URL over HTTP returns
        // the uploaded text.
        controller.requestDownload(folder.entries.last())
        assertEquals("hello", URL((controller.state.value as DriveState.Loaded).shareUrl).readText())
    }

    @Test
    fun `a tip moves Smiles to the other member and shows in the ledger`() = runBlocking {
        // A credit of 10 gives the balance that the tips below draw on.
        standIn.crmDriveWalletEsim.credit(standIn.member, 10, "Welcome")
        val controller = WalletController(HisnWallet.default(context))
        controller.load()
        // 11 is more than the balance of 10, so the tip is refused.
        assertFalse(controller.sendTip("@friend", 11).ok)
        // 10 minus 3 leaves 7; lifetime earned stays 10, and the ledger lists the tip of -3 before
        // the credit of 10.
        assertEquals(7L, controller.sendTip("@friend", 3).newBalance)
        val wallet = controller.wallet.value!!
        assertEquals(10L, wallet.lifetimeEarned)
        assertEquals(listOf(-3L, 10L), wallet.entries.map { it.amount })
        assertEquals("Tip to @friend", wallet.entries.first().reason)
    }

    @Test
    fun `an eSIM line shows only once the eSIM service is paid for`() = runBlocking {
        val service = HisnEsim.default(context)
        // The list stays empty until the member pays for the eSIM service.
        assertTrue(service.getProfiles().isEmpty())
        standIn.services[standIn.member] = mutableSetOf("kawkavesim")
        val profile = service.getProfiles().single()
        assertTrue(profile.activationCode.startsWith("LPA:1$") && profile.activationCode.endsWith(profile.esimTranNo))
        // 5L shl 30 is 5 GiB, written out in bytes.
        assertEquals(5L shl 30, profile.dataAllowanceBytes)
        // A second read returns an equal profile, so reading does not make a new line each time.
        assertEquals(profile, service.getProfiles().single())
    }

    @Test
    fun `a line added by hand shows its usage once the carrier has it in use`() {
        standIn.services[standIn.member] = mutableSetOf("kawkavesim")
        // The carrier reports 1 GiB in use on the line, found by its activation code; 5 GiB minus
        // 1 leaves the 4.0 GB that the view must show.
        standIn.crmDriveWalletEsim.carrierInUse(runBlocking { HisnEsim.default(context).getProfiles().single().activationCode }, 1L shl 30)
        rule.setContent { ElementTheme { EsimInstallView(onBack = {}) } }
        // Polls for up to 30 seconds because the view loads its usage asynchronously.
        rule.waitUntil(30_000) { rule.onAllNodesWithText("4.0 GB left of 5.0 GB").fetchSemanticsNodes().isNotEmpty() }
    }
}
