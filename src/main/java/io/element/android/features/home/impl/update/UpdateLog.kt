package io.element.android.features.home.impl.update

/** Log tag for the update flow. */
internal object UpdateLog {
    /**
     * One shared tag for all update-flow log lines.
     */
    const val TAG = "TashabookUpdate"
}
