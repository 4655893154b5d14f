package io.element.android.features.home.impl.ai

/**
 * The Sharqi orb's animation state: resting while idle, [Thinking] while a
 * reply is in flight, and [Done] once a reply has landed.
 */
enum class SharqiOrbState { Idle, Thinking, Done }
