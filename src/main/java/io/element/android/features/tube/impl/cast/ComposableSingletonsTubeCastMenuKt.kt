/*
 * Holds cached composable lambdas for TubeCastMenu. Four of them render the title and subtitle
 * text for the Chromecast and external-player entries from string resources. The last renders the
 * whole menu against an in-memory cast manager whose actions all do nothing. That lets the menu be
 * drawn with a fixed list of three targets and no real Cast or network access.
 */
package io.element.android.features.tube.impl.cast

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import io.element.android.features.tube.impl.R
import io.element.android.libraries.designsystem.theme.components.Text

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Composable lambdas used by TubeCastMenu.
 */
object ComposableSingletonsTubeCastMenuKt {

    /**
     * Title and subtitle pairs follow: these two are for the Chromecast entry, and the next two
     * are for the external-player entry.
     */
    val lambda864010415 = composableLambdaInstance(
        key = -864010415,
        tracked = false,
        block = @Composable { Text(text = stringResource(R.string.tube_play_on_tv_chromecast)) },
    )

    val lambda1279451958 = composableLambdaInstance(
        key = -1279451958,
        tracked = false,
        block = @Composable { Text(text = stringResource(R.string.tube_play_on_tv_chromecast_subtitle)) },
    )

    val lambda353298402 = composableLambdaInstance(
        key = -353298402,
        tracked = false,
        block = @Composable { Text(text = stringResource(R.string.tube_play_on_tv_external)) },
    )

    val lambda86020375 = composableLambdaInstance(
        key = 86020375,
        tracked = false,
        block = @Composable { Text(text = stringResource(R.string.tube_play_on_tv_external_subtitle)) },
    )

    /**
     * Renders the menu with state fixed at creation. availableTargets holds one target of each
     * kind, and discovery or playback calls change nothing, so the shown list never updates.
     */
    val lambda213726014 = composableLambdaInstance(
        key = -213726014,
        tracked = false,
        block = @Composable {
            TubeCastMenu(
                castManager = remember {
                    // remember keeps this fake manager across recompositions, so its state flow is
                    // not recreated and reset on each pass.
                    object : TubeCastManager {
                        override val castState = MutableStateFlow(TubeCastState(
                            availableTargets = listOf(
                                CastTarget.Chromecast,
                                CastTarget.DlnaDevice("Living Room TV", "http://192.168.1.10", "192.168.1.10"),
                                CastTarget.ExternalPlayer,
                            )
                        ))
                        /**
                         * Empty overrides, so selecting any target in this rendering has no
                         * effect.
                         */
                        override suspend fun discoverTargets() {}
                        override fun loadMedia(videoUrl: String, title: String, subtitle: String?) {}
                        override suspend fun playOnDlnaDevice(device: CastTarget.DlnaDevice, videoUrl: String, title: String) {}
                        override fun stopCast() {}
                        override fun playOnExternalPlayer(context: android.content.Context, videoUrl: String, title: String) {}
                        override fun showNativeCastPicker(context: android.content.Context) {}
                    }
                },
                videoUrl = "https://example.com/video.m3u8",
                videoTitle = "Preview",
                onDismiss = remember { {} },
            )
        },
    )
}
