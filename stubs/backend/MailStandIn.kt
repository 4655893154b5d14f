/*
 * STAND-IN, not the real backend: the Mail endpoints of HisnBackendStandIn (/api/mobile/v1/mailbox).
 * Each signed-in account is provisioned a mailbox on [server], a GreenMail IMAP and SMTP server on
 * loopback that the app's mail client reaches. GreenMail keeps one password a mailbox, so the app
 * password endpoint mints a fresh one in its place, unless the mailbox takes only its own password.
 */
package io.element.android.stubs.backend

import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.icegreen.greenmail.util.ServerSetupTest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

internal class MailStandIn(private val standIn: HisnBackendStandIn) {
    val server = GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP))

    /** Accounts whose mailbox refuses app passwords: the user types the mailbox password. */
    val ownPasswordOnly: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The mailbox of [account], provisioned on first use with a random mailbox password. */
    fun mailbox(account: String) = server.userManager.getUserByEmail(address(account))
        ?: server.setUser(address(account), address(account), UUID.randomUUID().toString())

    fun address(account: String) = "$account@$DOMAIN"

    private fun endpoint(port: Int) = JSONObject().put("host", HOST).put("port", port).put("security", "none")

    fun register() {
        server.start()
        standIn.api("GET", MAILBOX) { _, account ->
            val box = mailbox(account)
            val used = server.managers.imapHostManager.getInbox(box).messages.sumOf { it.mimeMessage.size.toLong() }
            JSONObject().put("address", box.email).put("displayName", account)
                .put("quotaUsedMb", used / (1024 * 1024)).put("quotaTotalMb", QUOTA_MB)
        }
        standIn.api("POST", "$MAILBOX/app-password") { _, account ->
            val box = mailbox(account)
            JSONObject().put("address", box.email).put("imap", endpoint(server.imap.port)).put("smtp", endpoint(server.smtp.port))
                .apply { if (account !in ownPasswordOnly) put("password", UUID.randomUUID().toString().also { box.password = it }) }
        }
    }

    companion object {
        const val MAILBOX = "/api/mobile/v1/mailbox"
        const val HOST = "127.0.0.1"
        const val DOMAIN = "corvana.example"
        const val QUOTA_MB = 1024L
    }
}
