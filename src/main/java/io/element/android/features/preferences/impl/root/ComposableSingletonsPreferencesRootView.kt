/*
 * Holds prebuilt composable lambdas for the preferences root screen, each kept in a val of one
 * singleton object, so every read of a field returns the same lambda instance. Most of them draw
 * one localized string with Text. Two of them wrap AsyncIndicator to show a save in progress and a
 * failed save.
 */
package io.element.android.features.preferences.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.libraries.designsystem.components.async.AsyncIndicator
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R
import io.element.android.features.preferences.impl.R as PreferencesR

// Shared composable lambdas used by the preferences root screen.
object `ComposableSingletons$PreferencesRootViewKt` {
    /**
     * Content for the loading state, labelled with the shared saving string; it takes no
     * parameters.
     */
    internal val `lambda$1074725800` =
        @Composable {
            AsyncIndicator.Loading(
                text = stringResource(R.string.common_saving),
            )
        }

    /**
     * Content for the failure state. The Throwable parameter is ignored, so every error shows the
     * same generic failed text, whatever its cause or message.
     */
    internal val `lambda$-1897948257` =
        @Composable { _: Throwable ->
            AsyncIndicator.Failure(
                text = stringResource(R.string.common_failed),
            )
        }

    internal val `lambda$-431772281` =
        @Composable {
            Text(stringResource(R.string.common_add_another_account))
        }

    /**
     * Unlike the labels above, this one reads from the feature's own string resources through the
     * PreferencesR alias, not from the shared ui strings.
     */
    internal val `lambda$-1187254121` =
        @Composable {
            Text(stringResource(PreferencesR.string.screen_notification_settings_title))
        }

    internal val `lambda$1072180800` =
        @Composable {
            Text(stringResource(R.string.common_screen_lock))
        }

    internal val `lambda$-2798948` =
        @Composable {
            Text(stringResource(R.string.common_encryption))
        }

    internal val `lambda$112876980` =
        @Composable {
            Text(stringResource(R.string.action_manage_account_and_devices))
        }

    internal val `lambda$-83331985` =
        @Composable {
            Text(stringResource(R.string.common_link_new_device))
        }

    internal val `lambda$-1826232232` =
        @Composable {
            Text(stringResource(R.string.common_blocked_users))
        }

    internal val `lambda$1547602159` =
        @Composable {
            Text(stringResource(R.string.common_advanced_settings))
        }

    /**
     * The labs title is another label that comes from the feature's own resources.
     */
    internal val `lambda$179037428` =
        @Composable {
            Text(stringResource(PreferencesR.string.screen_labs_title))
        }

    internal val `lambda$-697077608` =
        @Composable {
            Text(stringResource(R.string.common_about))
        }

    internal val `lambda$-1627791523` =
        @Composable {
            Text(stringResource(R.string.common_report_a_problem))
        }

    internal val `lambda$1779138236` =
        @Composable {
            Text(stringResource(R.string.common_analytics))
        }

    internal val `lambda$-1585115145` =
        @Composable {
            Text(stringResource(R.string.action_signout))
        }

    internal val `lambda$891100699` =
        @Composable {
            Text(stringResource(R.string.action_delete_account))
        }

    /**
     * The four lambdas from here through the crash reports description all use PreferencesR. Their
     * description texts are drawn as plain Text, just like their titles.
     */
    internal val `lambda$562913517` =
        @Composable {
            Text(stringResource(PreferencesR.string.screen_kawkav_live_data_title))
        }

    internal val `lambda$1962737364` =
        @Composable {
            Text(stringResource(PreferencesR.string.screen_kawkav_live_data_description))
        }

    internal val `lambda$627311318` =
        @Composable {
            Text(stringResource(PreferencesR.string.screen_kawkav_crash_reports_title))
        }

    internal val `lambda$1533264637` =
        @Composable {
            Text(stringResource(PreferencesR.string.screen_kawkav_crash_reports_description))
        }

    /**
     * The developer options label goes back to the shared ui string resources.
     */
    internal val `lambda$-1571346674` =
        @Composable {
            Text(stringResource(R.string.common_developer_options))
        }
}
