/*
 * Serializable category record with a key, Arabic and English names, and a free-form kind string.
 */
package io.element.android.features.tube.impl.model

import kotlinx.serialization.Serializable

@Serializable
data class TubeCategory(
    val key: String,
    val nameAr: String,
    val nameEn: String,
    val kind: String,
)
