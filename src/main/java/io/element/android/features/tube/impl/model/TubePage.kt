package io.element.android.features.tube.impl.model

import kotlinx.serialization.Serializable

/**
 * One page of a paged list; a null nextCursor means there is no further page.
 */
@Serializable
data class TubePage<T>(
    val items: List<T>,
    val nextCursor: String? = null,
)
