/*
 * Enumerates a broadcaster's phases: Setup, Starting, OnAir and Failed.
 */
package io.element.android.features.home.impl.live

enum class BroadcasterPhase { Setup, Starting, OnAir, Failed }
