package io.element.android.features.home.impl.people

import androidx.compose.runtime.Immutable

/**
 * UI state of the profile screen.
 *
 * - [Loading]: No profile data for this handle yet.
 * - [Loaded]: A profile is available.
 * - [Failed]: Loading the profile failed.
 * - [Hidden]: The profile is not shown.
 * - [Unavailable]: The profile is not available.
 * - [SignedOut]: No signed-in account.
 */
@Immutable
sealed interface ProfileState {
    data class Loading(val handle: String) : ProfileState
    /**
     * Follow flags default to false, so a newly loaded profile shows no pending or failed follow
     * change until one is set.
     */
    data class Loaded(
        val profile: PeopleProfile,
        /** A follow change is in flight. */
        val followInFlight: Boolean = false,
        /** The latest follow change failed. */
        val followError: Boolean = false,
    ) : ProfileState
    data class Failed(val handle: String) : ProfileState
    /**
     * Hidden and SignedOut carry no handle, unlike the other states without a profile.
     */
    data object Hidden : ProfileState
    data class Unavailable(val handle: String) : ProfileState
    data object SignedOut : ProfileState
}
