package io.element.android.features.home.impl.people

/** A person, as a summary the screen can show or follow from a list. */
data class PeopleUserSummary(
    val id: String,
    val handle: String,
    val displayName: String,
    /** Avatar image, or null. */
    val image: String?,
)
