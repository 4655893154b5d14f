package io.element.android.libraries.ui.strings

/** The shared strings, under the name the screens use. */
typealias CommonStrings = R.string
