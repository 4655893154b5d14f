/*
 * Supplies the feature list by returning FeatureFlags.entries; the Metro annotation binds this
 * class as the FeaturesProvider implementation in AppScope.
 */
package io.element.android.libraries.featureflag.impl

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesBinding
import io.element.android.libraries.featureflag.api.Feature
import io.element.android.libraries.featureflag.api.FeatureFlags

@ContributesBinding(AppScope::class)
class DefaultFeaturesProvider : FeaturesProvider {
    override fun provide(): List<Feature> {
        return FeatureFlags.entries
    }
}
