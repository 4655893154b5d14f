package io.element.android.features.home.impl.shorts

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each settled pager index to [onPageSelected].
 */
internal class PageSelectedCollector(
    private val onPageSelected: (Int) -> Unit,
) : FlowCollector<Int> {
    /**
     * Runs the callback inside emit, so a slow callback delays the next index.
     */
    override suspend fun emit(value: Int) {
        onPageSelected(value)
    }
}
