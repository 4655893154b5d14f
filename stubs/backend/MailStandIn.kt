/*
 * STAND-IN, not the real backend: the Mail endpoints of HisnBackendStandIn (/api/mobile/v1/mailbox).
 * Each signed-in account is provisioned a mailbox on [server], an in-memory mail host (stubs/src/main/
 * kotlin/io/element/android/stubs/mail) that the app's IMAP/SMTP stand-in reaches. The app password
 * endpoint mints a real password on that host, unless the mailbox takes only its own password.
 */
package io.element.android.stubs.backend

import io.element.android.stubs.mail.StandInMailServer
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

internal class MailStandIn(private val standIn: HisnBackendStandIn) {
    val server = StandInMailServer(HOST, IMAP_PORT, SMTP_PORT)

    /** Accounts whose mailbox refuses app passwords: the user types the mailbox password. */
    val ownPasswordOnly: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The mailbox of [account], provisioned on first use with a random mailbox password. */
    fun mailbox(account: String) = server.account(address(account))
        ?: server.addAccount(address(account), UUID.randomUUID().toString())

    fun address(account: String) = "$account@$DOMAIN"

    private fun endpoint(port: Int) = JSONObject().put("host", HOST).put("port", port).put("security", "none")

    fun register() {
        server.start()
        standIn.api("GET", MAILBOX) { _, account ->
            val box = mailbox(account)
            val used = box.folders.values.sumOf { folder -> folder.sumOf { it.size.toLong() } }
            JSONObject().put("address", box.address).put("displayName", account)
                .put("quotaUsedMb", used / (1024 * 1024)).put("quotaTotalMb", QUOTA_MB)
        }
        standIn.api("POST", "$MAILBOX/app-password") { _, account ->
            val box = mailbox(account)
            JSONObject().put("address", box.address).put("imap", endpoint(IMAP_PORT)).put("smtp", endpoint(SMTP_PORT))
                .apply { if (account !in ownPasswordOnly) put("password", server.mintAppPassword(box.address)) }
        }
    }

    companion object {
        const val MAILBOX = "/api/mobile/v1/mailbox"
        const val HOST = "mail.stand-in.test"
        const val DOMAIN = "corvana.example"
        const val IMAP_PORT = 143
        const val SMTP_PORT = 587
        const val QUOTA_MB = 1024L
    }
}
