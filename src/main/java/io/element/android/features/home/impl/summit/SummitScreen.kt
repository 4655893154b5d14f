package io.element.android.features.home.impl.summit

/** The summit hub's destinations. */
enum class SummitScreen { Home, Badge, Scanner, Program, Connections }
