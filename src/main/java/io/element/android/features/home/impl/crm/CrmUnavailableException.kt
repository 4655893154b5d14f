/*
 * An exception whose message falls back to a fixed default when none is passed.
 */
package io.element.android.features.home.impl.crm

class CrmUnavailableException(message: String = "Tashabook CRM is coming online") : Exception(message)
