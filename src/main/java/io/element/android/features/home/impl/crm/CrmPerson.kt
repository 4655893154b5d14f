package io.element.android.features.home.impl.crm

/** A CRM contact. */
data class CrmPerson(
    val id: String,
    val name: String,
    /** Primary email; null if none on file. */
    val email: String?,
    /** Linked organisation's name; null if none. */
    val company: String?,
)
