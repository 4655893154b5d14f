/*
 * Wing is a fixed catalogue in which each constant carries the name shown to users, a one-line
 * pitch and a drawable resource id for its glyph, taken from the design system's R. Declaration
 * order is the ordinal order, so anything iterating entries or values() sees the wings in this
 * sequence. The isCore property is true for exactly one constant, the first.
 */
package io.element.android.features.home.impl.gate

import androidx.annotation.DrawableRes
import io.element.android.libraries.designsystem.R

/**
 * Every wing the citadel offers, with its display name, pitch and glyph.
 */
enum class Wing(val displayName: String, val pitch: String, @DrawableRes val glyphRes: Int) {
    /**
     * Hisn is the only constant for which isCore returns true, and its glyph is ic_hex_closed
     * rather than one of the ic_wing_ drawables.
     */
    Hisn("Tashabook", "Sovereign end-to-end messaging behind thick walls.", R.drawable.ic_hex_closed),
    /**
     * Display names are not unique by design here: several constants share a brand prefix, so code
     * that must tell wings apart should compare the enum constant itself, not displayName.
     */
    Ai("Sharqi", "Your Tashabook AI — @sharqi in your composer, nothing sold on (شرقي).", R.drawable.ic_wing_ai),
    Mail("Tashabook Mail", "White-label email on your own citadel domain.", R.drawable.ic_wing_mail),
    Vpn("Tashabook VPN", "A state, not a destination — sovereign tunnels.", R.drawable.ic_wing_vpn),
    Smiles("Smiles", "The community token you earn, never buy — keep them or tip them on.", R.drawable.ic_wing_wallet),
    Shorts("Tashabook Shorts", "The vertical majlis — short video from inside the walls (شورتس).", R.drawable.ic_wing_shorts),
    Live("Tashabook Live", "Live broadcasts from inside the walls — go on air or watch (مباشر).", R.drawable.ic_wing_live),
    FindMe("FindMe", "The members' map — hubs, majlises and friends near you (جدني).", R.drawable.ic_wing_findme),
    Learning("Tashabook Learning", "The i-Learning wing — lessons and an AI tutor from inside the walls (أتعلّم).", R.drawable.ic_wing_learning),
    Drive("Tashabook Drive", "Your files inside the walls — the member file space (ملفاتي).", R.drawable.ic_wing_drive),
    Shrqtube("Shrqtube", "The sovereign video library — Sharq Tube from inside the walls.", R.drawable.ic_wing_tube),
    Crm("Tashabook CRM", "The coordinator console — the network's relationships, read from inside the walls (علاقات).", R.drawable.ic_wing_crm),
    MediaStudio("Media Studio", "The coordinator AI studio — image, video and sound from inside the walls (الاستوديو).", R.drawable.ic_wing_studio),
    Summit("Sharq Summit", "Your badge, the program and new connections — the event day from inside the walls (القمة).", R.drawable.ic_wing_summit),
    Notifications("Tashabook Alerts", "Replies, mentions and milestones — the citadel's pulse from inside the walls (تنبيهات).", R.drawable.ic_wing_notifications),
    Majlis("The Majlis", "The community council — hubs, votes and wise voices from inside the walls (مجلس).", R.drawable.ic_wing_majlis),
    People("People", "People you should meet — the network inside the walls (الناس).", R.drawable.ic_wing_people),
    Esim("Lumen eSIM", "Your data line — install it on this device, or scan or copy its code.", R.drawable.ic_wing_esim),
    /**
     * Signature reuses ic_wing_shorts, the same glyph as Shorts, so the two render identically
     * wherever only glyphRes is drawn. The semicolon after it closes the constant list so that
     * members can follow.
     */
    Signature(
        "Signature Moments",
        "First-run value moments — city, permissions, and promise.",
        R.drawable.ic_wing_shorts,
    );

    /**
     * Computed on every access by an identity comparison with Hisn, with nothing stored per
     * constant. Every constant other than Hisn yields false.
     */
    val isCore: Boolean get() = this == Hisn
}
