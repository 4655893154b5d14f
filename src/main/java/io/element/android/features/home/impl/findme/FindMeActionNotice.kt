package io.element.android.features.home.impl.findme

/** The inline notice a failed action leaves on a tab, until dismissed. */
enum class FindMeActionNotice { NotYours, OutOfSync, Failed }
