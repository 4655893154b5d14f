/*
 * Declares a single method for supplying a list of Feature objects.
 */
package io.element.android.libraries.featureflag.impl

import io.element.android.libraries.featureflag.api.Feature

interface FeaturesProvider {
    fun provide(): List<Feature>
}
