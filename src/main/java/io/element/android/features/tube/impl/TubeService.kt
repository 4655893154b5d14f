/*
 * Declares the suspending operations the feature uses to fetch home, video, search, category and
 * channel data, and to record views, likes and comments.
 */
package io.element.android.features.tube.impl

import io.element.android.features.tube.impl.model.TubeComment
import io.element.android.features.tube.impl.model.TubeHome
import io.element.android.features.tube.impl.model.TubePage
import io.element.android.features.tube.impl.model.TubeVideoCard
import io.element.android.features.tube.impl.model.TubeWatchData

/**
 * The data source Element Tube reads from.
 */
interface TubeService {
    suspend fun getHome(): TubeHome
    suspend fun getVideo(id: String): TubeWatchData
    suspend fun recordView(id: String)
    suspend fun setLiked(id: String, liked: Boolean)
    /**
     * The three paged lookups take an optional cursor that defaults to null, and each returns a
     * TubePage of video cards.
     */
    suspend fun search(query: String, cursor: String? = null): TubePage<TubeVideoCard>
    suspend fun getCategory(key: String, cursor: String? = null): TubePage<TubeVideoCard>
    suspend fun getChannel(handle: String, cursor: String? = null): TubePage<TubeVideoCard>
    suspend fun addComment(id: String, body: String): TubeComment
}
