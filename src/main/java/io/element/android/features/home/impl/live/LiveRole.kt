package io.element.android.features.home.impl.live

/** The role sent to the live backend when asking for a join token. */
public enum class LiveRole(val wireValue: String) {
    /**
     * wireValue is the exact string sent; renaming a constant leaves it unchanged.
     */
    Host("host"),
    Viewer("viewer"),
}
