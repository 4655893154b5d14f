/*
 * Serves canned LiveService data from memory, with nothing held between calls. startBroadcast
 * builds a host-owned session from the caller's title and description and gets its join info by
 * calling joinToken, so both paths return the same connection values. The session it returns is
 * never added to SESSIONS, so listSessions returns the same four entries before and after any
 * broadcast.
 */
package io.element.android.features.home.impl.live

/**
 * Mock: a few sessions (one with an HLS playback URL), fixed join tokens,
 * no-op go-live/end. The session with `playbackUrl` loads Mux's public test
 * stream, so the ExoPlayer path is exercised without a server.
 */
class MockLiveService : LiveService {
    /**
     * Returns the same companion list on every call, so the viewer counts and live flags never
     * change over time.
     */
    override suspend fun listSessions(): List<LiveSession> = SESSIONS

    /**
     * sessionId and role are both ignored: any id with any role gets token "mock-token" and room
     * "mock-room".
     */
    override suspend fun joinToken(sessionId: String, role: LiveRole) = LiveJoinInfo(
        token = "mock-token",
        url = "wss://livekit.example",
        roomName = "mock-room",
    )

    /**
     * The own session has viewerCount 0 and a null playbackUrl, so observeRoomEvents can never
     * fall back to Hls for it.
     */
    override suspend fun startBroadcast(title: String, description: String?) = LiveBroadcastStart(
        session = LiveSession(
            id = "mock-own",
            title = title,
            hostName = "@you",
            viewerCount = 0,
            isLive = true,
            roomName = "mock-room",
            playbackUrl = null,
            description = description,
        ),
        joinInfo = joinToken("mock-own", LiveRole.Host),
    )

    override suspend fun goLive(sessionId: String) = Unit

    override suspend fun endBroadcast(sessionId: String) = Unit

    /**
     * A refresh returns exactly the value the first join gave, because joinToken is constant.
     */
    override suspend fun refreshHostToken(sessionId: String) = joinToken(sessionId, LiveRole.Host)

    private companion object {
        // The four entries cover each viewer case: live with an HLS URL, live without one, and two
        // not live with a null roomName.
        val SESSIONS = listOf(
            LiveSession(
                id = "mock-live-1",
                title = "مجلس المساء — أخبار اليوم من داخل الأسوار",
                hostName = "@eveningdesk",
                viewerCount = 214,
                isLive = true,
                roomName = "majlis-evening",
                // Public sample HLS stream (Mux) — exercised by the ExoPlayer path.
                playbackUrl = "https://test-streams.mux.dev/x36xhzz/x36xhzz.m3u8",
                description = "نقاش مفتوح حول أخبار اليوم.",
            ),
            LiveSession(
                id = "mock-live-2",
                title = "قهوة الصباح على الطريقة النجدية — بث مباشر",
                hostName = "@sahra",
                viewerCount = 87,
                isLive = true,
                roomName = "sahra-coffee",
                playbackUrl = null, // LiveKit-only session
            ),
            LiveSession(
                id = "mock-sched-1",
                title = "منارة العلا عند الغروب — جولة حيّة",
                hostName = "@manara",
                viewerCount = 0,
                isLive = false,
                roomName = null,
                playbackUrl = null,
            ),
            LiveSession(
                id = "mock-sched-2",
                title = "الخط الديواني — درس مباشر للمبتدئين",
                hostName = "@calligraphy",
                viewerCount = 0,
                isLive = false,
                roomName = null,
                playbackUrl = null,
            ),
        )
    }
}
