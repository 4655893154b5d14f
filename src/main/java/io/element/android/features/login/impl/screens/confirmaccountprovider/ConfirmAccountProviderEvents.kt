/*
 * A sealed set of exactly two stateless events, so a when over them needs no else branch.
 */
package io.element.android.features.login.impl.screens.confirmaccountprovider

sealed interface ConfirmAccountProviderEvents {
    data object ClearError : ConfirmAccountProviderEvents
    data object Continue : ConfirmAccountProviderEvents
}
