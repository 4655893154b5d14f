/*
 * Two alert severities; Info is declared first, so it comes before Critical in ordinal order.
 */
package io.element.android.libraries.designsystem.atomic.molecules

enum class ComposerAlertLevel { Info, Critical }
