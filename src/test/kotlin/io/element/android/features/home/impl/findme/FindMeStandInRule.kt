package io.element.android.features.home.impl.findme

import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.features.home.impl.backend.HisnOidc
import io.element.android.features.home.impl.backend.HisnOidcClient
import io.element.android.features.home.impl.backend.HisnTokenStore
import io.element.android.features.home.impl.backend.RealFindMeCommerceService
import io.element.android.stubs.backend.HisnBackendStandIn
import org.json.JSONObject
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment

/** The backend stand-in on this machine, with `member` signed in as the app's own session. */
class FindMeStandInRule : ExternalResource() {
    lateinit var standIn: HisnBackendStandIn
    val context get() = RuntimeEnvironment.getApplication()

    override fun before() {
        standIn = HisnBackendStandIn().start()
        System.setProperty(HisnBackendConfig.BACKEND_URL_PROPERTY, standIn.url)
        // The app's one SSO client outlives a test's application; each test starts with a new one.
        HisnOidc::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(HisnOidc, null)
        val tokens = standIn.issueTokens(standIn.member, HisnBackendConfig.OIDC_CLIENT_ID)
        HisnTokenStore(context).apply {
            accessToken = tokens.getString("access_token")
            refreshToken = tokens.getString("refresh_token")
            accessTokenExpiryEpochMs = System.currentTimeMillis() + 600_000
        }
    }

    override fun after() = standIn.close()

    /** The commerce controller as another account sees it, through the app's Real service. */
    fun controllerAs(account: String): FindMeCommerceController {
        val token = standIn.issueTokens(account, HisnBackendConfig.OIDC_CLIENT_ID).getString("access_token")
        val oidc = object : HisnOidcClient(context) {
            override suspend fun getFreshAccessToken() = token
        }
        return FindMeCommerceController(RealFindMeCommerceService(context, oidc))
    }

    fun listing(seller: String, title: String, smiles: Int? = 12, units: Int? = null): String = standIn.findMe.addListing(
        seller,
        JSONObject().put("title", title).put("price_type", if (smiles == null) "free" else "smiles").put("price_amount", smiles)
            .put("units", units).put("lat", 25.28).put("lng", 51.53),
    ).getString("id")
}
