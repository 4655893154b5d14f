package io.element.android.features.home.impl.majlis

/** Top-level Majlis tabs. */
enum class MajlisTab { Hubs, Governance, Voices }
