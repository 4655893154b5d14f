/*
 * Serves fixed, in-memory Tube data through the TubeService interface, so screens work without a
 * backend. Every query method filters the one ALL_CARDS list of six cards and keeps its order.
 * Each returns a TubePage with a null cursor, so callers see a single page and any cursor they
 * pass is ignored. getHome and getVideo return the prebuilt HOME and WATCH objects. The write
 * methods change nothing, so the next read returns the same data.
 */
package io.element.android.features.tube.impl

import io.element.android.features.tube.impl.model.TubeAuthor
import io.element.android.features.tube.impl.model.TubeCategory
import io.element.android.features.tube.impl.model.TubeCategoryShelf
import io.element.android.features.tube.impl.model.TubeComment
import io.element.android.features.tube.impl.model.TubeHome
import io.element.android.features.tube.impl.model.TubeHub
import io.element.android.features.tube.impl.model.TubeHubShelf
import io.element.android.features.tube.impl.model.TubePage
import io.element.android.features.tube.impl.model.TubeVideoCard
import io.element.android.features.tube.impl.model.TubeVideoDetail
import io.element.android.features.tube.impl.model.TubeWatchData

/**
 * Holds no instance state, so every instance reads the same companion data.
 */
class MockTubeService : TubeService {

    override suspend fun getHome(): TubeHome = HOME

    /**
     * Ignores id: any id, even an unknown one, gives the tube-1 detail with its two related cards
     * and one comment.
     */
    override suspend fun getVideo(id: String): TubeWatchData = WATCH

    /**
     * Case-insensitive title match. An empty query matches all six cards, in ALL_CARDS order.
     * "category:<key>" and "hub:<id>", the home's "see all" queries, list that category or hub.
     */
    override suspend fun search(query: String, cursor: String?): TubePage<TubeVideoCard> = when {
        // Passes the text after the prefix to getCategory, so "category:history" gives CARD_2 and
        // CARD_4. The prefix check is case-sensitive, so "Category:history" falls through to a
        // title search.
        query.startsWith("category:") -> getCategory(query.removePrefix("category:"), cursor)
        // Compares the text after "hub:" with each card's hub id. Cards with a null hub never
        // match, so "hub:hub-hisn" gives CARD_1, CARD_2, CARD_4 and CARD_6.
        query.startsWith("hub:") -> TubePage(ALL_CARDS.filter { it.hub?.id == query.removePrefix("hub:") }, null)
        else -> TubePage(ALL_CARDS.filter { it.title.contains(query, ignoreCase = true) }, null)
    }

    /**
     * Exact, case-sensitive match on the category key, so "culture" gives four cards and "Culture"
     * gives none.
     */
    override suspend fun getCategory(key: String, cursor: String?): TubePage<TubeVideoCard> =
        TubePage(ALL_CARDS.filter { it.category == key }, null)

    override suspend fun getChannel(handle: String, cursor: String?): TubePage<TubeVideoCard> =
        TubePage(ALL_CARDS.filter { it.author.handle == handle }, null)

    /**
     * Does nothing, so the view counts in HOME and WATCH stay fixed.
     */
    override suspend fun recordView(id: String) {
    }

    /**
     * No-op: liked stays false on the next getVideo.
     */
    override suspend fun setLiked(id: String, liked: Boolean) {
    }

    /**
     * Builds a new comment on each call, with the fixed id "comment-new" and TASHABOOK_AUTHOR as
     * author. The comment is not added to WATCH, so getVideo still lists one comment, and repeated
     * calls return the same id.
     */
    override suspend fun addComment(id: String, body: String): TubeComment =
        TubeComment(
            id = "comment-new",
            body = body,
            createdAt = "2025-01-01T00:00:00Z",
            author = TASHABOOK_AUTHOR,
        )

    /**
     * Cards, HOME and WATCH hold references to the same author, hub and card objects, so entries
     * that look equal are the same instance.
     */
    private companion object {
        private val TASHABOOK_AUTHOR = TubeAuthor(
            id = "author-tashabook",
            handle = "@tashabook",
            displayName = "Tashabook",
            image = null,
        )
        private val MANARA_AUTHOR = TubeAuthor(
            id = "author-manara",
            handle = "@manara",
            displayName = "Manara AlUla",
            image = null,
        )
        // The only hub. CARD_3 and CARD_5 have a null hub, so no hub query or hub shelf includes
        // them.
        private val HISN_HUB = TubeHub(id = "hub-hisn", name = "Hisn")
        private val HISTORY_CATEGORY = TubeCategory(
            key = "history",
            nameAr = "تاريخ",
            nameEn = "History",
            kind = "tube",
        )
        private val CULTURE_CATEGORY = TubeCategory(
            key = "culture",
            nameAr = "ثقافة",
            nameEn = "Culture",
            kind = "tube",
        )

        private val CARD_1 = TubeVideoCard(
            id = "tube-1",
            title = "Welcome to Shrqtube",
            thumbnailUrl = null,
            durationSec = 120,
            viewCount = 12000,
            likeCount = 840,
            createdAt = "2025-01-01T00:00:00Z",
            category = "culture",
            author = TASHABOOK_AUTHOR,
            hub = HISN_HUB,
        )
        private val CARD_2 = TubeVideoCard(
            id = "tube-2",
            title = "Sunset at Hegra",
            thumbnailUrl = null,
            durationSec = 180,
            viewCount = 8500,
            likeCount = 620,
            createdAt = "2025-01-02T00:00:00Z",
            category = "history",
            author = MANARA_AUTHOR,
            hub = HISN_HUB,
        )
        private val CARD_3 = TubeVideoCard(
            id = "tube-3",
            title = "Najdi Coffee Ritual",
            thumbnailUrl = null,
            durationSec = 90,
            viewCount = 5200,
            likeCount = 310,
            createdAt = "2025-01-03T00:00:00Z",
            category = "culture",
            author = TASHABOOK_AUTHOR,
            hub = null,
        )
        private val CARD_4 = TubeVideoCard(
            id = "tube-4",
            title = "Falcon Flight Over Hisn",
            thumbnailUrl = null,
            durationSec = 240,
            viewCount = 15000,
            likeCount = 1200,
            createdAt = "2025-01-04T00:00:00Z",
            category = "history",
            author = MANARA_AUTHOR,
            hub = HISN_HUB,
        )
        private val CARD_5 = TubeVideoCard(
            id = "tube-5",
            title = "Diwani Calligraphy",
            thumbnailUrl = null,
            durationSec = 150,
            viewCount = 3400,
            likeCount = 190,
            createdAt = "2025-01-05T00:00:00Z",
            category = "culture",
            author = TASHABOOK_AUTHOR,
            hub = null,
        )
        private val CARD_6 = TubeVideoCard(
            id = "tube-6",
            title = "Desert Nights: Oud and Moon",
            thumbnailUrl = null,
            durationSec = 300,
            viewCount = 6700,
            likeCount = 450,
            createdAt = "2025-01-06T00:00:00Z",
            category = "culture",
            author = MANARA_AUTHOR,
            hub = HISN_HUB,
        )

        // This order sets the result order of search, getCategory and getChannel. A card left out
        // of this list can still appear in HOME or WATCH, but never in those results.
        private val ALL_CARDS = listOf(CARD_1, CARD_2, CARD_3, CARD_4, CARD_5, CARD_6)

        // Only the culture shelf exists, so history cards reach Home only through trending,
        // leaderboard and the hub shelf.
        private val HOME = TubeHome(
            trending = listOf(CARD_1, CARD_2),
            leaderboard = listOf(CARD_4, CARD_6),
            recommended = listOf(CARD_3, CARD_5),
            byCategory = listOf(
                TubeCategoryShelf(
                    category = CULTURE_CATEGORY,
                    videos = listOf(CARD_1, CARD_3, CARD_5, CARD_6),
                ),
            ),
            byHub = listOf(
                TubeHubShelf(
                    hub = HISN_HUB,
                    videos = listOf(CARD_1, CARD_2, CARD_4, CARD_6),
                ),
            ),
        )

        // Copies CARD_1's id, title, counts, author and hub, and adds a description, a playback
        // URL and liked = false. Its related list leaves out tube-1 itself.
        private val WATCH = TubeWatchData(
            video = TubeVideoDetail(
                id = "tube-1",
                title = "Welcome to Shrqtube",
                description = "A first look at the Shrqtube video wing inside Tashabook.",
                category = "culture",
                hlsUrl =
                    "https://storage.googleapis.com/exoplayer-test-media-1/mp4/frame-counter-one-hour.mp4",
                thumbnailUrl = null,
                durationSec = 120,
                viewCount = 12000,
                likeCount = 840,
                createdAt = "2025-01-01T00:00:00Z",
                liked = false,
                author = TASHABOOK_AUTHOR,
                hub = HISN_HUB,
            ),
            related = listOf(CARD_2, CARD_3),
            comments = listOf(
                TubeComment(
                    id = "comment-1",
                    body = "Great introduction!",
                    createdAt = "2025-01-01T12:00:00Z",
                    author = MANARA_AUTHOR,
                ),
            ),
        )
    }
}
