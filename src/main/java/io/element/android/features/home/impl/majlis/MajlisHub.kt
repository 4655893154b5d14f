/*
 * Holds one hub's listing data (location, languages, member count and the current user's
 * membership) as an immutable value; HubsState.Loaded keeps a list of these.
 */
package io.element.android.features.home.impl.majlis

data class MajlisHub(
    val slug: String,
    val name: String,
    val description: String?,
    val image: String?,
    val status: String,
    val joinPolicy: String?,
    val memberCount: Int,
    val region: String?,
    val city: String?,
    val country: String?,
    val languages: List<String>,
    /** The current user's membership in this hub. */
    val myMembership: MajlisMembership,
)
