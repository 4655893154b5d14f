/*
 * Serves a fixed, in-memory Shorts feed and comment thread so the Shorts screens can run without a
 * server. Every method ignores the video id it is given, so each video shows the same comments.
 * Only comment loading pages: its cursor is a plain decimal offset into one shared list. Likes and
 * new comments are echoed back to the caller and never stored, so later calls return the same
 * seeded data.
 */
package io.element.android.features.home.impl.shorts

/**
 * Local placeholder feed used when the real backend is not enabled. Some entries play
 * publicly available sample clips; the others have no video.
 */
class MockShortsService : ShortsService {
    /**
     * The page token is ignored, so every call returns the whole FEED with a null next token,
     * which ends paging after the first page.
     */
    override suspend fun getFeed(pageToken: String?): ShortsFeedPage =
        ShortsFeedPage(videos = FEED, nextPageToken = null)

    /**
     * Returns the requested state unchanged with a null count, and nothing is recorded, so FEED
     * like counts never move.
     */
    override suspend fun setLiked(videoId: String, liked: Boolean): ShortsLikeResult =
        ShortsLikeResult(liked = liked, likeCount = null)

    /**
     * The cursor this returns is the decimal index of the next unread comment in COMMENTS, and
     * callers pass it back unchanged.
     */
    override suspend fun getComments(videoId: String, cursor: String?): ShortsCommentsPage {
        // A null or non-numeric cursor restarts from the first comment.
        val start = cursor?.toIntOrNull() ?: 0
        val page = COMMENTS.drop(start).take(COMMENTS_PAGE_SIZE)
        // With 7 comments and a page size of 4, start 0 yields 4 comments and cursor "4". Start 4
        // then yields the last 3, and next becomes 7, equal to the size, so the cursor is null.
        val next = start + page.size
        return ShortsCommentsPage(page, if (next < COMMENTS.size) next.toString() else null)
    }

    /**
     * The id comes from the body's hash, so two posts with the same text get the same id. The
     * comment is not added to COMMENTS, so it never shows up in a later getComments call.
     */
    override suspend fun postComment(videoId: String, body: String): ShortsComment =
        ShortsComment(
            id = "mock-local-${body.hashCode()}",
            author = "@you",
            body = body,
            createdAt = "الآن",
        )

    /**
     * Shared by every instance; holds only read-only lists.
     */
    private companion object {
        // Maximum number of comments that one getComments call returns.
        const val COMMENTS_PAGE_SIZE = 4

        // A handful of seeded comments so the sheet never looks empty. Arabic + English mix.
        val COMMENTS = listOf(
            ShortsComment("mc-1", "@noura", "ما شاء الله، لقطة تسرّ الخاطر.", "قبل ساعتين"),
            ShortsComment("mc-2", "@khalid", "العلا في مثل هذا الوقت من اليوم شيء آخر.", "قبل ٥ ساعات"),
            ShortsComment("mc-3", "@sara", "Great shot — where exactly is this?", "قبل يوم"),
            ShortsComment("mc-4", "@fahad", "الله يبارك، استمر.", "قبل يومين"),
            ShortsComment("mc-5", "@laila", "وصلتني من صديق، والمكان يستاهل الزيارة.", "قبل ٣ أيام"),
            ShortsComment("mc-6", "@omar", "تصوير نظيف وصوت واضح.", "قبل أسبوع"),
            ShortsComment("mc-7", "@desertfm", "العود في الخلفية لمسة موفقة.", "قبل أسبوعين"),
        )

        // Eight entries with distinct ids; only three have a video URL. The poster colours are
        // ARGB values with full alpha, and the like and comment counts are display values that
        // setLiked and postComment never change.
        val FEED = listOf(
            ShortsVideo(
                id = "mock-1",
                authorHandle = "@tashabook",
                caption = "أهلاً بك في شورتس — الفيديو القصير من داخل القلعة.",
                videoUrl = "https://storage.googleapis.com/exoplayer-test-media-1/mp4/frame-counter-one-hour.mp4",
                posterStartColorArgb = 0xFF0E7C66,
                posterEndColorArgb = 0xFF14332B,
                likeCount = 1284,
                commentCount = 96,
            ),
            ShortsVideo(
                id = "mock-2",
                authorHandle = "@manara",
                caption = "منارة العلا عند الغروب — لقطة عمودية واحدة.",
                videoUrl = "https://storage.googleapis.com/exoplayer-test-media-0/BigBuckBunny_320x180.mp4",
                posterStartColorArgb = 0xFFC8A24B,
                posterEndColorArgb = 0xFF5C4416,
                likeCount = 862,
                commentCount = 41,
            ),
            ShortsVideo(
                id = "mock-3",
                authorHandle = "@hisn",
                caption = "خلف أسوارك: رسائلك ملكك وحدك.",
                videoUrl = null, // no playable asset
                posterStartColorArgb = 0xFF3E2F6B,
                posterEndColorArgb = 0xFF17102E,
                likeCount = 512,
                commentCount = 18,
            ),
            ShortsVideo(
                id = "mock-4",
                authorHandle = "@sahra",
                caption = "قهوة الصباح على الطريقة النجدية — الخطوة الأولى.",
                videoUrl = "https://commondatastorage.googleapis.com/gtv-videos-bucket/sample/ForBiggerBlazes.mp4",
                posterStartColorArgb = 0xFF7A4A21,
                posterEndColorArgb = 0xFF2E1B0B,
                likeCount = 2210,
                commentCount = 203,
            ),
            ShortsVideo(
                id = "mock-5",
                authorHandle = "@falcon",
                caption = "صقر الحرّة يحلّق فوق الحِسن.",
                videoUrl = null,
                posterStartColorArgb = 0xFF0E5C7C,
                posterEndColorArgb = 0xFF0B2430,
                likeCount = 340,
                commentCount = 12,
            ),
            ShortsVideo(
                id = "mock-6",
                authorHandle = "@calligraphy",
                caption = "الخط الديواني — حرف «الطاء» بضربة واحدة.",
                videoUrl = null,
                posterStartColorArgb = 0xFF0E7C66,
                posterEndColorArgb = 0xFF0B3A30,
                likeCount = 1905,
                commentCount = 154,
            ),
            ShortsVideo(
                id = "mock-7",
                authorHandle = "@desertfm",
                caption = "ليلة صحراوية: عودٌ وقمرٌ كامل.",
                videoUrl = null,
                posterStartColorArgb = 0xFF6B5A2E,
                posterEndColorArgb = 0xFF241D0D,
                likeCount = 678,
                commentCount = 57,
            ),
            ShortsVideo(
                id = "mock-8",
                authorHandle = "@tashabook",
                caption = "شورتس يعمل بالبيانات التجريبية الآن — الخادم الحقيقي قادم.",
                videoUrl = null,
                posterStartColorArgb = 0xFF8C6B1F,
                posterEndColorArgb = 0xFF0E7C66,
                likeCount = 99,
                commentCount = 7,
            ),
        )
    }
}
