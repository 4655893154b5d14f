package io.element.android.features.home.impl.findme

/**
 * Thrown when a FindMe row does not belong to the current account.
 */
class FindMeNotYoursException(message: String = "This FindMe row is not yours") : Exception(message)
