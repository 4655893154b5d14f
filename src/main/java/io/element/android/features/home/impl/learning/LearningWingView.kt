/*
 * Shows the learning wing, switching between three views held in local state: the lesson list, a
 * full-screen lesson player, and a tutor chat. LearningController owns the lesson and chat flows;
 * the screens collect them and send user actions back to it as coroutines started from the
 * composition scope. Opening a lesson swaps the whole wing for LessonPlayerScreen, and closing it
 * refreshes the list so progress shows at once. The tutor panel replaces the list in the same
 * column and is sent its question through controller.ask, showing a thinking row or an error
 * depending on the chat state. The service defaults to one remembered per context and can be
 * supplied instead.
 */
package io.element.android.features.home.impl.learning

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.rtl.forUserGeneratedContent
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.LinearProgressIndicator
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.ui.strings.R
import kotlinx.coroutines.launch

/**
 * The learning wing: the lesson list with each lesson's progress, the [LessonPlayerScreen] for the
 * lesson picked, and the AI tutor chat.
 */
@Composable
fun LearningWingView(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    service: LearningService = rememberHisnLearningService(),
) {
    // Keyed on the service, so a different service gets a fresh controller and the
    // first-composition refresh below runs again for it.
    val controller = remember(service) { LearningController(service) }
    val scope = rememberCoroutineScope()
    var openLessonId by remember { mutableStateOf<String?>(null) }
    var tutorOpen by remember { mutableStateOf(false) }
    // Runs once per controller on first composition; later reloads come only from closing the
    // player or pressing retry.
    LaunchedEffect(controller) { controller.refresh() }

    openLessonId?.let { lessonId ->
        // Closing the player reloads the list, so the cards show the progress just written.
        LessonPlayerScreen(
            lessonId = lessonId,
            service = service,
            onClose = {
                openLessonId = null
                scope.launch { controller.refresh() }
            },
            modifier = modifier.padding(contentPadding),
        )
        // The early return skips the BackHandler and column below, so while the player is open
        // this view registers no back handling of its own.
        return
    }
    // System back leaves the tutor first, then the wing.
    BackHandler { if (tutorOpen) tutorOpen = false else onBack() }

    Column(modifier = modifier.fillMaxSize().imePadding().padding(contentPadding)) {
        // The tutor panel takes the column's weighted space; the header and lesson list are not
        // composed while it is open.
        if (tutorOpen) {
            TutorPanel(controller = controller, onBack = { tutorOpen = false }, modifier = Modifier.weight(1f))
        } else {
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack, content = ComposableSingletons.lambda)
                Text(
                    text = stringResource(R.string.screen_learning_title),
                    modifier = Modifier.weight(1f),
                    color = ElementTheme.colors.textPrimary,
                    style = ElementTheme.typography.fontBodyLgMedium,
                )
                // Opening the tutor only flips local state; the chat history lives in the
                // controller, so it is still there on reopening.
                TextButton(text = stringResource(R.string.screen_learning_tutor_title), onClick = { tutorOpen = true })
            }
            // Collected only in the list branch, so this subscription exists only while the list
            // is shown.
            val lessonsState by controller.lessonsState.collectAsState()
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                item(content = ComposableSingletons.lambda_1)
                // The state is captured into a val so the smart casts to Failed and Loaded hold
                // inside the item lambdas.
                when (val state = lessonsState) {
                    LearningLessonsState.Loading -> item(content = ComposableSingletons.lambda_7)
                    is LearningLessonsState.Failed -> item {
                        Column {
                            Text(
                                text = stringResource(R.string.screen_learning_lessons_error),
                                color = ElementTheme.colors.textCriticalPrimary,
                                style = ElementTheme.typography.fontBodyMdRegular,
                            )
                            Text(text = state.message, color = ElementTheme.colors.textSecondary, style = ElementTheme.typography.fontBodySmRegular)
                            // Retry runs the same refresh as the first load, in the view's
                            // coroutine scope.
                            TextButton(text = stringResource(R.string.action_retry), onClick = { scope.launch { controller.refresh() } })
                        }
                    }
                    is LearningLessonsState.Loaded -> if (state.lessons.isEmpty()) {
                        item(content = ComposableSingletons.lambda_2)
                    } else {
                        // Lesson ids serve as lazy-list keys and must be unique in the list.
                        items(state.lessons, key = { it.id }) { lesson ->
                            LessonCard(lesson = lesson, onOpen = { openLessonId = lesson.id })
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun rememberHisnLearningService(): LearningService {
    val context = LocalContext.current
    // Remembered per context, so recompositions reuse one default service.
    return remember(context) { HisnLearning.default(context) }
}

@Composable
internal fun SectionTitle(text: String) {
    // Shared heading style for the learning screens.
    Text(text = text, color = ElementTheme.colors.textPrimary, style = ElementTheme.typography.fontHeadingSmMedium)
}

@Composable
internal fun ThinkingRow() {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Small spinner paired with the tutor's thinking label; shown while the chat state is
        // Thinking.
        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
        Spacer(Modifier.width(10.dp))
        Text(
            text = stringResource(R.string.screen_learning_tutor_thinking),
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyMdRegular,
        )
    }
}

@Composable
internal fun LoadingRow() {
    // Centred spinner with vertical padding, used as a full-width loading row.
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp), horizontalArrangement = Arrangement.Center) {
        CircularProgressIndicator()
    }
}

/** A lesson with its summary and progress; the button reads Start, Continue or Completed. */
@Composable
private fun LessonCard(lesson: LearningLesson, onOpen: () -> Unit) {
    // Read once into a local so the null checks below smart-cast; it is a fraction where 1 means
    // complete.
    val progress = lesson.progress
    Surface(modifier = Modifier.fillMaxWidth().clickable(onClick = onOpen), color = ElementTheme.colors.bgSubtleSecondary) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text(
                text = lesson.title,
                color = ElementTheme.colors.textPrimary,
                style = ElementTheme.typography.fontBodyLgMedium.forUserGeneratedContent(),
            )
            // Lessons without a summary skip both the spacer and the text; long summaries are cut
            // at three lines.
            lesson.summary?.let {
                Spacer(Modifier.height(4.dp))
                Text(text = it, color = ElementTheme.colors.textSecondary, style = ElementTheme.typography.fontBodySmRegular, maxLines = 3)
            }
            // A progress of 0 still shows the bar and "0", while null shows no bar at all.
            if (progress != null) {
                Spacer(Modifier.height(8.dp))
                LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth(), color = ElementTheme.colors.iconAccentPrimary)
                Text(
                    text = stringResource(R.string.screen_learning_progress, (progress * 100).toInt()),
                    color = ElementTheme.colors.textSecondary,
                    style = ElementTheme.typography.fontBodyXsRegular,
                )
            }
            val action = when {
                // Null and exactly zero both read Start; anything at or above 1 reads Completed;
                // values between read Continue.
                progress == null || progress == 0f -> R.string.screen_learning_start
                progress >= 1f -> R.string.screen_learning_completed
                else -> R.string.screen_learning_continue
            }
            // The button and the card both open the lesson through the same callback.
            TextButton(text = stringResource(action), onClick = onOpen)
        }
    }
}

@Composable
private fun TutorPanel(controller: LearningController, onBack: () -> Unit, modifier: Modifier = Modifier) {
    val messages by controller.tutorMessages.collectAsState()
    val state by controller.tutorState.collectAsState()
    val scope = rememberCoroutineScope()
    var input by remember { mutableStateOf("") }
    // Clears the field before the request starts, so the UI empties at once while the captured
    // text is what gets asked.
    val send = {
        val text = input
        input = ""
        scope.launch { controller.ask(text) }
        Unit
    }
    Column(modifier = modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, content = ComposableSingletons.lambda_3)
            Text(
                text = stringResource(R.string.screen_learning_tutor_title),
                color = ElementTheme.colors.textPrimary,
                style = ElementTheme.typography.fontBodyLgMedium,
            )
        }
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item(content = ComposableSingletons.lambda_4)
            // Messages have no keys, so rows are matched by position as the list grows.
            items(messages) { TutorBubble(it) }
            // Thinking and Failed are mutually exclusive states, so at most one of the spinner row
            // or the error line follows the messages.
            if (state == TutorChatState.Thinking) item(content = ComposableSingletons.lambda_5)
            (state as? TutorChatState.Failed)?.let { failed ->
                item { Text(text = failed.message, color = ElementTheme.colors.textCriticalPrimary, style = ElementTheme.typography.fontBodyMdRegular) }
            }
        }
        // No send while an answer is pending or when the input is only whitespace; for example "
        // " is blank and disables sending.
        val canSend = state != TutorChatState.Thinking && input.isNotBlank()
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            TextField(
                value = input,
                onValueChange = { input = it },
                modifier = Modifier.weight(1f),
                placeholder = stringResource(R.string.screen_learning_tutor_placeholder),
                maxLines = 5,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(onSend = { if (canSend) send() }),
            )
            // The icon tint follows the same canSend flag as enabled, so a disabled send looks
            // disabled.
            IconButton(onClick = send, enabled = canSend) {
                Icon(
                    imageVector = CompoundIcons.SendSolid(),
                    contentDescription = stringResource(R.string.a11y_learning_tutor_send),
                    tint = if (canSend) ElementTheme.colors.iconAccentPrimary else ElementTheme.colors.iconDisabled,
                )
            }
        }
    }
}

@Composable
private fun TutorBubble(message: TutorMessage) {
    // The user's messages align to the end and all others to the start; bubble width is capped at
    // 300dp.
    val isYou = message.author == TutorAuthor.You
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = if (isYou) Arrangement.End else Arrangement.Start) {
        Surface(modifier = Modifier.widthIn(max = 300.dp), color = ElementTheme.colors.bgSubtleSecondary) {
            Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
                // Drawn only on messages not authored by the user, above the text.
                if (!isYou) ComposableSingletons.lambda_6()
                Text(text = message.text, color = ElementTheme.colors.textPrimary, style = ElementTheme.typography.fontBodyMdRegular)
                // The remaining daily quota is shown only on messages that carry it.
                message.remainingToday?.let {
                    Text(
                        text = stringResource(R.string.screen_learning_tutor_quota, it),
                        color = ElementTheme.colors.textSecondary,
                        style = ElementTheme.typography.fontBodyXsRegular,
                    )
                }
            }
        }
    }
}

@PreviewsDayNight
@Composable
internal fun LearningWingViewPreview() = ElementPreview { ComposableSingletons.lambda_8() }

@PreviewsDayNight
@Composable
internal fun LessonCardPreview(@PreviewParameter(LessonCardProvider::class) lesson: LearningLesson) = ElementPreview {
    // Cards come from LessonCardProvider, so the preview covers whatever progress values it
    // supplies.
    LessonCard(lesson = lesson, onOpen = {})
}

@PreviewsDayNight
@Composable
internal fun TutorBubblePreview(@PreviewParameter(TutorBubbleProvider::class) message: TutorMessage) = ElementPreview {
    // Bubbles come from TutorBubbleProvider, so both authors and the optional quota line can be
    // previewed.
    TutorBubble(message)
}
