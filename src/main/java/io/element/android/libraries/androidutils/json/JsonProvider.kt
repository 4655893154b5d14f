/*
 * Hands out one Json configuration for the whole app. The binding is app-scoped and the instance
 * is built once, so every caller shares the same settings.
 */
package io.element.android.libraries.androidutils.json

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.SingleIn
import kotlinx.serialization.json.Json

fun interface JsonProvider {
    operator fun invoke(): Json
}

@SingleIn(AppScope::class)
@ContributesBinding(AppScope::class)
@Inject
class DefaultJsonProvider : JsonProvider {
    /**
     * With ignoreUnknownKeys, fields that the models lack are skipped instead of failing the
     * decode.
     */
    private val json = Json { ignoreUnknownKeys = true }
    override fun invoke(): Json = json
}
