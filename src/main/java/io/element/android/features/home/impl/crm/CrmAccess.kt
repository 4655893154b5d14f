/*
 * Pairs a yes/no access flag with a role string that can be null.
 */
package io.element.android.features.home.impl.crm

data class CrmAccess(
    val access: Boolean,
    val role: String?,
)
