package io.element.android.features.home.impl.majlis

/**
 * Everything the Majlis Commons screen needs, pre-loaded for preview
 * composition: the visible [tab] plus the hubs, governance and voices states.
 */
data class MajlisPreviewSnapshot(
    val tab: MajlisTab,
    val hubs: HubsState,
    val governance: GovernanceState,
    val voices: VoicesState,
)
