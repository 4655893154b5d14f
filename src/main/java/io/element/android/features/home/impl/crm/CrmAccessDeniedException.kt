package io.element.android.features.home.impl.crm

/** The user is not a coordinator — render [CrmState.CoordinatorsOnly]. */
class CrmAccessDeniedException(message: String = "Tashabook CRM is for coordinators") : Exception(message)
