/*
 * A kotlinx-serializable value that pairs an id string with a name string.
 */
package io.element.android.features.tube.impl.model

import kotlinx.serialization.Serializable

@Serializable
data class TubeHub(
    val id: String,
    val name: String,
)
