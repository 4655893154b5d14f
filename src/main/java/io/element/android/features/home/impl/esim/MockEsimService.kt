package io.element.android.features.home.impl.esim

/**
 * Mock: one placeholder, NOT-INSTALLED data line (10 GB). Lets the whole Activate + eUICC install
 * flow run offline.
 *
 * The LPA string is in the GSMA `LPA:1$<host>$<matchingId>` form but targets `smdp.example.com`
 * and carries a test token, so [isPlaceholderLpa] flags it.
 */
class MockEsimService : EsimService {
    override suspend fun getProfiles(): List<EsimProfile> = listOf(
        EsimProfile(
            esimTranNo = "",
            label = "Sampleco Mobile — 10 GB",
            activationCode = "LPA:1\$smdp.example.com\$TESTTOKEN",
            dataAllowanceBytes = 10L * 1024 * 1024 * 1024, // 10 GiB
            dataUsedBytes = 0L,
            expiry = "",
            state = EsimProfileState.NotInstalled,
        ),
    )
}
