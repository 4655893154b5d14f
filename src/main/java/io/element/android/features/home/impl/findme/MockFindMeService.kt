package io.element.android.features.home.impl.findme

/**
 * Deterministic stand-in [FindMeService]: a fixed set of named points of interest
 * in Madrid, Doha and Istanbul. Honours [bbox] and [limit] like the real service so
 * it behaves consistently.
 */
class MockFindMeService : FindMeService {
    /**
     * Filtering runs before take, so limit counts only points inside bbox, and list order decides
     * which survive. For example, a Doha bbox with limit 2 gives hub-doha and event-souq. A null
     * bbox keeps every point, and a negative limit makes take throw.
     */
    @Suppress("MagicNumber")
    override suspend fun getPois(bbox: FindMeBBox?, limit: Int): List<FindMePoi> =
        POIS
            .filter { bbox == null || bbox.contains(it.lat, it.lon) }
            .take(limit)

    private companion object {
        // Order matters: each city lists its hub first.
        val POIS = listOf(
            // Madrid
            FindMePoi("hub-madrid", "Lantern Madrid Hub", FindMePoiKind.HUB, 40.4168, -3.7038),
            FindMePoi("event-retiro", "Open Majlis — El Retiro", FindMePoiKind.EVENT, 40.4153, -3.6845),
            FindMePoi("member-lavapies", "@manara in Lavapiés", FindMePoiKind.MEMBER, 40.4088, -3.7008),
            // Doha
            FindMePoi("hub-doha", "Lantern Doha Hub — مشرب الدوحة", FindMePoiKind.HUB, 25.2854, 51.5310),
            FindMePoi("event-souq", "سوق واقف — أمسية مفتوحة", FindMePoiKind.EVENT, 25.2872, 51.5333),
            FindMePoi("member-corniche", "@hisn on the Corniche — الكورنيش", FindMePoiKind.MEMBER, 25.3196, 51.5386),
            FindMePoi("event-katara", "Al Sharq Market — Katara", FindMePoiKind.EVENT, 25.3596, 51.5260),
            // Istanbul
            FindMePoi("hub-istanbul", "Lantern Istanbul Hub", FindMePoiKind.HUB, 41.0082, 28.9784),
            FindMePoi("event-hagia", "Open Majlis — Hagia Sophia", FindMePoiKind.EVENT, 41.0054, 28.9768),
            FindMePoi("member-galata", "@manara at Galata Tower", FindMePoiKind.MEMBER, 41.0256, 28.9741),
        )
    }
}
