package io.element.android.features.home.impl.findme

/** The Find Me wing tabs, in order. */
enum class FindMeWingTab { Map, Souk, Hosts, Events, Orders, Inbox }
