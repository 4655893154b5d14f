package io.element.android.libraries.architecture

/** Marks the api of a feature that other features open. */
interface FeatureEntryPoint
