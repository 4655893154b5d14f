/*
 * Shows a lesson one step at a time. A screen composable ties a LessonPlayerController to a
 * stateless view, which draws a spinner, an error with retry, or the lesson layout, depending on
 * the current LessonPlayerState. User actions go up as callbacks, and the screen turns them into
 * controller calls. Completion writes and retries are launched in a coroutine scope tied to the
 * composition, while step navigation calls the controller directly. The lesson layout stacks a
 * fixed header and progress bar, scrolling step content, a completion switch and previous/next
 * buttons, and adds an animated celebration when the state reports allCompleted.
 */
package io.element.android.features.home.impl.learning

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.rtl.forUserGeneratedContent
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.LinearProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Switch
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.ui.strings.R

import kotlinx.coroutines.launch

/**
 * Stateful entry point that owns the controller and maps the view's callbacks onto it; the
 * controller parameter defaults to a remembered instance but can be supplied from outside.
 */
@Composable
internal fun LessonPlayerScreen(
    lessonId: String,
    service: LearningService,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    controller: LessonPlayerController = remember(service, lessonId) {
        // Keyed on service and lessonId, so changing either builds a fresh controller; the
        // LaunchedEffect below is keyed on that controller and loads it again.
        LessonPlayerController(service, lessonId)
    },
) {
    // System back does the same as the close button, so leaving the player always goes through
    // onClose.
    BackHandler(onBack = onClose)
    // Recomposes whenever the controller publishes a new state; every branch of the view is driven
    // only by this value.
    val state by controller.state.collectAsState()
    val scope = rememberCoroutineScope()
    // Null unless the lesson is loaded, so navigation callbacks fired in any other state do
    // nothing. The lambdas below capture this value from the latest composition.
    val ready = state as? LessonPlayerState.Ready

    // Runs once per controller instance and is cancelled if the controller is replaced or the
    // screen leaves composition.
    LaunchedEffect(controller) { controller.load() }

    LessonPlayerView(
        state = state,
        onClose = onClose,
        onPrevious = {
            if (ready != null) controller.goToStep(ready.currentIndex - 1)
        },
        onNext = {
            if (ready != null) {
                // On the last step the primary button closes the player instead of advancing; for
                // example, with currentIndex 2 of 5 steps this calls goToStep(3).
                if (ready.isLastStep) onClose() else controller.goToStep(ready.currentIndex + 1)
            }
        },
        onRetry = { scope.launch { loadLessonPlayer(controller) } },
        onStepCompletedChanged = { step, completed ->
            scope.launch { controller.setStepCompleted(step, completed) }
        },
        modifier = modifier,
    )
}

/**
 * Stateless and previewable: it only reads the given state and reports user actions, so all
 * loading and writing logic stays in the screen above.
 */
@Composable
fun LessonPlayerView(
    state: LessonPlayerState,
    onClose: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onRetry: () -> Unit,
    onStepCompletedChanged: (step: Int, completed: Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.fillMaxSize(),
        color = ElementTheme.colors.bgCanvasDefault,
    ) {
        // Exhaustive over the three state shapes; adding a new LessonPlayerState subtype forces a
        // new branch here.
        when (state) {
            LessonPlayerState.Loading -> Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator()
            }
            is LessonPlayerState.Failed -> Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                verticalArrangement = Arrangement.Center,
            ) {
                // Shows the failure message held in the state as-is, with a retry button under it.
                Text(
                    text = state.message,
                    color = ElementTheme.colors.textSecondary,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
                Spacer(Modifier.height(8.dp))
                TextButton(
                    text = stringResource(R.string.action_retry),
                    onClick = onRetry,
                )
            }
            is LessonPlayerState.Ready -> LessonPlayerReady(
                state = state,
                onClose = onClose,
                onPrevious = onPrevious,
                onNext = onNext,
                onStepCompletedChanged = onStepCompletedChanged,
            )
        }
    }
}

/**
 * Lays out the loaded lesson; it gets no onRetry because a failed completion write is shown inline
 * through writeError rather than by leaving this layout.
 */
@Composable
private fun LessonPlayerReady(
    state: LessonPlayerState.Ready,
    onClose: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onStepCompletedChanged: (step: Int, completed: Boolean) -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Close icon has no content description.
            IconButton(onClick = onClose) { Icon(imageVector = CompoundIcons.Close(), contentDescription = null) }
            Spacer(Modifier.width(8.dp))
            // Title is clipped to one line with an ellipsis so a long title cannot push the header
            // taller.
            Text(
                text = state.title,
                color = ElementTheme.colors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ElementTheme.typography.fontBodyLgMedium,
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
        ) {
            // Progress comes straight from the state; the lambda form lets the bar read the value
            // without recomposing this column.
            LinearProgressIndicator(
                progress = { state.progress },
                modifier = Modifier.fillMaxWidth(),
                color = ElementTheme.colors.iconAccentPrimary,
            )
            Spacer(Modifier.height(4.dp))
            // Converts the zero-based index to a one-based counter: currentIndex 0 with 5 steps
            // passes 1 and 5 to the format string.
            Text(
                text = stringResource(
                    R.string.screen_lesson_step_counter,
                    state.currentIndex + 1,
                    state.steps.size,
                ),
                color = ElementTheme.colors.textSecondary,
                style = ElementTheme.typography.fontBodyXsRegular,
            )
        }

        // weight(1f) gives this column all the height left over, so the header and bottom controls
        // stay in place and only step content scrolls. Padding sits after verticalScroll, so it is
        // applied inside the scrolled content.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 16.dp),
        ) {
            Text(
                text = state.currentStep.heading,
                color = ElementTheme.colors.textPrimary,
                style = ElementTheme.typography.fontHeadingSmMedium.forUserGeneratedContent(),
            )
            Spacer(Modifier.height(10.dp))
            Text(
                text = state.currentStep.body,
                color = ElementTheme.colors.textPrimary,
                style = ElementTheme.typography.fontBodyLgRegular.forUserGeneratedContent(),
            )

            // Inline notice shown while the state flags a failed progress write; the step content
            // above stays visible.
            if (state.writeError) {
                Spacer(Modifier.height(12.dp))
                Text(
                    text = stringResource(R.string.screen_lesson_progress_error),
                    color = ElementTheme.colors.textCriticalPrimary,
                    style = ElementTheme.typography.fontBodySmRegular,
                )
            }
            // Entering this branch creates CompletionCelebration anew, so its animation replays
            // each time allCompleted turns from false to true.
            if (state.allCompleted) {
                Spacer(Modifier.height(24.dp))
                CompletionCelebration()
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.screen_lesson_mark_complete),
                modifier = Modifier.weight(1f),
                color = ElementTheme.colors.textPrimary,
                style = ElementTheme.typography.fontBodyMdRegular,
            )
            // The switch only mirrors currentStep.completed and does not flip on its own; it
            // changes once the controller publishes new state. It reports the step's own index
            // field rather than currentIndex.
            Switch(
                checked = state.currentStep.completed,
                onCheckedChange = { completed ->
                    onStepCompletedChanged(state.currentStep.index, completed)
                },
                // Block toggling while a write is in flight.
                enabled = !state.writeInFlight,
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Disabled on the first step, which is what keeps onPrevious from asking for an index
            // below zero.
            TextButton(
                text = stringResource(R.string.screen_lesson_previous),
                onClick = onPrevious,
                enabled = !state.isFirstStep,
            )
            // Weighted spacer pushes the primary button to the far end of the row.
            Spacer(Modifier.weight(1f))
            // Same button advances or finishes, and the screen's onNext applies the matching
            // behaviour on the last step.
            Button(
                text = stringResource(
                    if (state.isLastStep) R.string.screen_lesson_finish else R.string.screen_lesson_next,
                ),
                onClick = onNext,
            )
        }
    }
}

/**
 * Check mark with a title and body that pops in with a springy scale when first composed.
 */
@Composable
private fun CompletionCelebration() {
    // Starts false so the first frame draws the icon at zero scale; the effect then sets it true
    // to start the animation.
    var appeared by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { appeared = true }
    // A damping ratio below 1 is underdamped, so the scale overshoots past 1.0 and settles back,
    // giving a bounce.
    val scale by animateFloatAsState(
        targetValue = if (appeared) 1.0f else 0.0f,
        animationSpec = spring(dampingRatio = 0.5f, stiffness = 400f),
        label = "lessonCompleteSpring",
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = CompoundIcons.Check(),
            contentDescription = null,
            modifier = Modifier
                .size(28.dp)
                .graphicsLayer {
                    // Scale and alpha share one animated value, so the icon fades in as it grows.
                    scaleX = scale
                    scaleY = scale
                    alpha = scale
                },
            tint = ElementTheme.colors.iconAccentPrimary,
        )
        Spacer(Modifier.width(10.dp))
        Column {
            Text(
                text = stringResource(R.string.screen_lesson_complete_title),
                color = ElementTheme.colors.textPrimary,
                style = ElementTheme.typography.fontBodyMdMedium,
            )
            Text(
                text = stringResource(R.string.screen_lesson_complete_body),
                color = ElementTheme.colors.textSecondary,
                style = ElementTheme.typography.fontBodySmRegular,
            )
        }
    }
}

/**
 * Renders the view once for each state supplied by LessonPlayerStateProvider, in day and night
 * themes, with no-op callbacks.
 */
@PreviewsDayNight
@Composable
fun LessonPlayerViewPreview(@PreviewParameter(LessonPlayerStateProvider::class) state: LessonPlayerState) = ElementPreview {
    LessonPlayerView(
        state = state,
        onClose = {},
        onPrevious = {},
        onNext = {},
        onRetry = {},
        onStepCompletedChanged = { _, _ -> },
    )
}
