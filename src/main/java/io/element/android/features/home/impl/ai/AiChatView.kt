/*
 * Renders a chat screen for an assistant, with a header carrying an animated orb, the conversation
 * list or an empty placeholder, and a text composer. AiChatView collects the controller's state
 * and message flows and derives a busy flag from them. That flag, together with the current state,
 * decides which single trailing row (thinking, streaming or failure) follows the messages, whether
 * the composer is enabled, and how the orb behaves. Sending trims the draft, clears the field and
 * launches the controller's send in a coroutine tied to the composition. SharqiOrb turns the
 * derived orb state into a morphing polygon drawn on a Canvas, with a tick that pops in after a
 * reply.
 */
package io.element.android.features.home.impl.ai

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.lazy.rememberLazyListState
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.graphics.shapes.Morph
import androidx.graphics.shapes.RoundedPolygon
import androidx.graphics.shapes.circle
import androidx.graphics.shapes.toPath
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.TashabookChamferShape
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.messageFromMeBackground
import io.element.android.libraries.ui.strings.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Sharqi chat body: header, conversation list and composer.
 *
 * It renders inside an existing Scaffold, so it carries no toolbar of its own.
 */
@Composable
fun AiChatView(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    service: AiService = rememberHisnAiService(),
    controller: AiChatController = remember(service) { AiChatController(service) },
) {
    // While this composable is in composition, the system back gesture is intercepted and routed
    // to the same onBack that the header arrow calls.
    BackHandler(onBack = onBack)

    // collectAsState with no initial value requires StateFlows, so both values are always present
    // and every emission recomposes the screen.
    val state by controller.state.collectAsState()
    val messages by controller.messages.collectAsState()
    // The scope is cancelled when the view leaves composition, which also cancels any send
    // launched from it that is still running.
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // The draft lives in plain remember rather than rememberSaveable, so it does not survive
    // recreation of the activity.
    var input by remember { mutableStateOf("") }
    val haptics = LocalHapticFeedback.current

    // Both Thinking and Streaming count as busy. This flag disables the composer, guards onSend,
    // adds one extra row to the scroll count and takes priority in the orb state.
    val busy = state == AiChatState.Thinking || state is AiChatState.Streaming

    // Follow the conversation, including a live typing-tail.
    LaunchedEffect(messages.size, state) {
        // The count matches the LazyColumn's items: the messages plus the single Thinking or
        // Streaming row. For example, 4 messages while streaming give a count of 5, so the list
        // scrolls to index 4, the streaming bubble.
        val count = messages.size + if (busy) 1 else 0
        // With no messages and nothing busy the count is 0, and index -1 would be out of range, so
        // the scroll is skipped.
        if (count > 0) listState.animateScrollToItem(count - 1)
    }

    // Brief "done" celebration once a reply has arrived.
    var celebrating by remember { mutableStateOf(false) }
    // The effect is keyed on state, so any change away from Replied cancels the running delay and
    // relaunches the effect in the else branch, which clears the flag at once.
    LaunchedEffect(state) {
        if (state == AiChatState.Replied) {
            celebrating = true
            // The haptic fires once each time the state becomes Replied, because the effect only
            // restarts when state changes.
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
            // The celebration lasts 1,200 ms unless the state changes first.
            delay(CELEBRATION_MS)
            celebrating = false
        } else {
            celebrating = false
        }
    }

    // Thinking while busy, a short "done" state after a reply, idle otherwise.
    val orbState = when {
        // Busy is checked first, so a new request that starts during the celebration switches the
        // orb straight to Thinking.
        busy -> SharqiOrbState.Thinking
        celebrating -> SharqiOrbState.Done
        else -> SharqiOrbState.Idle
    }

    // imePadding lifts the whole column, and with it the composer, above the on-screen keyboard.
    Column(
        modifier = modifier
            .fillMaxSize()
            .imePadding()
            .padding(contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        HeaderRow(
            onBack = onBack,
            orbState = orbState,
        )

        // A failure is shown even when there are no messages yet: the list branch is taken so that
        // its FailedRow can render.
        if (messages.isEmpty() && state !is AiChatState.Failed) {
            EmptySharqi(modifier = Modifier.weight(1f))
        } else {
            // weight(1f) gives the list all the height left between the header and the composer,
            // which keeps the composer pinned to the bottom.
            LazyColumn(
                state = listState,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // No keys are given, so items are identified by position in the list.
                items(messages) { message ->
                    MessageBubble(message)
                }
                // Because state holds a single variant, at most one of the three trailing rows is
                // ever added.
                if (state == AiChatState.Thinking) {
                    item { ThinkingRow() }
                }
                (state as? AiChatState.Streaming)?.let { streaming ->
                    item { StreamingBubble(streaming.partial) }
                }
                if (state is AiChatState.Failed) {
                    // state is a delegated property, so Kotlin cannot smart-cast it after the is
                    // check, and the explicit cast is required.
                    item { FailedRow((state as AiChatState.Failed).message) }
                }
            }
        }

        // The composer is stateless: the draft is held here, and onSend re-checks emptiness and
        // busy because the keyboard Send action does not go through canSend.
        Composer(
            value = input,
            onValueChange = { input = it },
            enabled = !busy,
            onSend = {
                val text = input.trim()
                if (text.isNotEmpty() && !busy) {
                    // Clearing the field before launching means a quick second tap sees empty
                    // input and sends nothing.
                    input = ""
                    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                    scope.launch { controller.send(text) }
                }
            },
        )
    }
}

/**
 * Builds the default service once per LocalContext, so recomposition does not create a new one.
 */
@Composable
private fun rememberHisnAiService(): AiService {
    val context = LocalContext.current
    return remember(context) { HisnAi.default(context) }
}

// -- Header -------------------------------------------------------------------

@Composable
private fun HeaderRow(
    onBack: () -> Unit,
    orbState: SharqiOrbState,
) {
    // The back arrow, the orb and the title sit in one centred row.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(
                imageVector = CompoundIcons.ArrowLeft(),
                contentDescription = null,
                tint = ElementTheme.colors.iconPrimary,
            )
        }
        // The header orb mirrors the screen's derived orb state: it thinks while busy and ticks
        // after a reply.
        SharqiOrb(state = orbState, modifier = Modifier.size(24.dp))
        Spacer(Modifier.width(8.dp))
        Text(
            text = "Sharqi",
            color = ElementTheme.colors.textPrimary,
            style = ElementTheme.typography.fontBodyLgMedium,
        )
    }
}

// -- Empty state ------------------------------------------------------------

@Composable
private fun EmptySharqi(modifier: Modifier = Modifier) {
    // The caller's modifier carries the weight, so the placeholder fills the same space the list
    // would take.
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        SharqiOrb(state = SharqiOrbState.Idle, modifier = Modifier.size(48.dp))
        Spacer(Modifier.height(14.dp))
        Text(
            text = "Sharqi",
            color = ElementTheme.colors.textPrimary,
            style = ElementTheme.typography.fontHeadingSmMedium,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = "Your Tashabook AI. Ask anything — it answers inside your walls, and nothing you say here is sold on.",
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyMdRegular,
        )
    }
}

// -- Bubbles ---------------------------------------------------------------

@Composable
private fun MessageBubble(message: AiMessage) {
    // isYou drives the bubble colour, its alignment to the end and whether the entrance animation
    // is applied.
    val isYou = message.author == AiAuthor.You
    // The shape is created once per bubble instead of on every recomposition.
    val shape = remember { TashabookChamferShape(16.dp, 18.dp) }
    val container = if (isYou) ElementTheme.colors.messageFromMeBackground
        else ElementTheme.colors.bgSubtleSecondary

    // Spring-in reveal, applied to the user's own messages only.
    var appeared by remember { mutableStateOf(false) }
    // The effect runs once on first composition and flips appeared, which makes reveal animate
    // from 0 to 1. A lazy item scrolled out and back in is composed afresh, so its entrance plays
    // again.
    LaunchedEffect(Unit) { appeared = true }
    // A damping ratio of 0.5 lets reveal overshoot past 1 before it settles, so the bubble briefly
    // grows slightly larger than full size.
    val reveal by animateFloatAsState(
        targetValue = if (appeared) 1f else 0f,
        animationSpec = spring(dampingRatio = 0.5f, stiffness = 400f),
        label = "sharqiBubbleEntrance",
    )

    // The model name comes first, then the daily allowance after a " · " separator. With
    // "gemma2-9b-it" and 118 the result is "gemma2-9b-it · 118 left today"; with only 118 it is
    // "118 left today"; with both null it is empty and the meta line is skipped.
    val meta = buildString {
        message.modelUsed?.let { model ->
            append(model)
        }
        message.remainingToday?.let { left ->
            if (isNotEmpty()) append(" · ")
            append("$left left today")
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                // Scale 0.78 → 1 while rising from a 36dp drop.
                if (isYou) Modifier.graphicsLayer {
                    // Halfway through, with reveal at 0.5, the scale is 1 − 0.5 × 0.22 = 0.89 and
                    // the bubble sits 18dp low. Overshoot pushes s just above 1 and the offset
                    // slightly negative.
                    val s = 1f - (1f - reveal) * 0.22f
                    scaleX = s; scaleY = s
                    translationY = (1f - reveal) * 36.dp.toPx()
                } else Modifier,
            ),
        horizontalArrangement = if (isYou) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Bubbles are capped at 300dp wide, and clipping keeps the content inside the chamfered
        // corners.
        Surface(
            modifier = Modifier
                .widthIn(max = 300.dp)
                .clip(shape),
            shape = shape,
            color = container,
        ) {
            Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
                Text(
                    text = message.text,
                    color = ElementTheme.colors.textPrimary,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )
                if (meta.isNotEmpty()) {
                    Spacer(Modifier.height(6.dp))
                    Text(
                        text = meta,
                        color = ElementTheme.colors.textSecondary,
                        style = ElementTheme.typography.fontBodyXsRegular,
                    )
                }
            }
        }
    }
}

@Composable
private fun StreamingBubble(partial: String) {
    // The streaming bubble uses the same shape and colour as a received message, so the finished
    // reply looks continuous with it.
    val shape = remember { TashabookChamferShape(16.dp, 18.dp) }
    // Blinking accent-coloured cursor after the partial reply.
    val transition = rememberInfiniteTransition(label = "sharqiCursor")
    // The cursor alpha moves between 0.15 and 1 over 530 ms each way, so one full blink takes
    // 1,060 ms.
    val cursorAlpha by transition.animateFloat(
        initialValue = 0.15f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(530, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "cursorAlpha",
    )
    // Theme colours are read during composition because they cannot be read inside the
    // annotated-string builder's styling.
    val aiGlow = ElementTheme.colors.iconAccentPrimary
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Surface(
            modifier = Modifier.widthIn(max = 300.dp).clip(shape),
            shape = shape,
            color = ElementTheme.colors.bgSubtleSecondary,
        ) {
            val annotated = buildAnnotatedString {
                // Before any text has arrived, the partial is empty and an ellipsis stands in, so
                // the bubble is never blank.
                append(if (partial.isEmpty()) "…" else partial)
                // Only the cursor sits in the styled span, so the blinking alpha never affects the
                // reply text.
                withStyle(SpanStyle(color = aiGlow.copy(alpha = cursorAlpha))) {
                    append(" ▍")
                }
            }
            Text(
                text = annotated,
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                color = ElementTheme.colors.textPrimary,
                style = ElementTheme.typography.fontBodyMdRegular,
            )
        }
    }
}

@Composable
private fun ThinkingRow() {
    // The thinking row pairs a small thinking orb with a spinner and a localized label, aligned to
    // the start like received messages.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        SharqiOrb(state = SharqiOrbState.Thinking, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(10.dp))
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            strokeWidth = 2.dp,
        )
        Spacer(Modifier.width(10.dp))
        Text(
            text = stringResource(R.string.screen_sharqi_thinking),
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyMdRegular,
        )
    }
}

@Composable
private fun FailedRow(message: String) {
    // The failure row is an outlined, transparent card that shows the failure state's message text
    // as given.
    val shape = remember { TashabookChamferShape(12.dp, 14.dp) }
    Surface(
        modifier = Modifier.fillMaxWidth().clip(shape),
        shape = shape,
        color = Color.Transparent,
        border = BorderStroke(1.dp, ElementTheme.colors.borderInteractiveSecondary),
    ) {
        Text(
            text = message,
            modifier = Modifier.padding(14.dp),
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyMdRegular,
        )
    }
}

// -- Sharqi orb --------------------------------------------------------------

private const val CELEBRATION_MS = 1_200L

/**
 * Sharqi orb: a 3-sided to 8-sided [Morph] drawn on a [Canvas] in the accent colour.
 *
 * [SharqiOrbState.Thinking] loops the morph quickly and pulses the scale,
 * [SharqiOrbState.Idle] loops it slowly, and [SharqiOrbState.Done] settles on the
 * 8-sided shape and draws a white tick.
 */
@Composable
private fun SharqiOrb(
    state: SharqiOrbState,
    modifier: Modifier = Modifier,
) {
    // Both end shapes and the morph are built once and reused every frame.
    val triangle = remember { RoundedPolygon.circle(numVertices = 3, radius = 1f) }
    // Both polygons have radius 1, so the morph stays inside the unit circle at every progress
    // value.
    val octagon = remember { RoundedPolygon.circle(numVertices = 8, radius = 1f) }
    // Morph interpolates between the two shapes: progress 0 gives the triangle and progress 1
    // gives the octagon.
    val morph = remember { Morph(triangle, octagon) }

    // These values are declared without an initializer and assigned exactly once in each branch;
    // Kotlin's definite-assignment check requires every branch of the when to set both.
    val morphProgress: Float
    val pulse: Float
    // Each branch calls different animation composables, so changing state drops the old animation
    // and starts the new one from its own initial value. For example, going from Thinking to Idle
    // restarts the morph at the triangle.
    when (state) {
        SharqiOrbState.Thinking -> {
            val transition = rememberInfiniteTransition(label = "sharqiOrbThinking")
            // In Thinking the orb goes triangle to octagon and back every 1,240 ms.
            morphProgress = transition.animateFloat(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(620, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "morph",
            ).value
            // The pulse shares the morph's duration, easing and transition, so it works out to 1 +
            // 0.16 × morphProgress. The orb is largest, at 1.16, exactly when it reaches the
            // octagon.
            pulse = transition.animateFloat(
                initialValue = 1f,
                targetValue = 1.16f,
                animationSpec = infiniteRepeatable(
                    animation = tween(620, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "pulse",
            ).value
        }
        SharqiOrbState.Done -> {
            // The first value of animateFloatAsState equals its target, and the target here is
            // always 1, so entering Done shows the octagon immediately.
            morphProgress = animateFloatAsState(
                targetValue = 1f,
                animationSpec = spring(stiffness = 200f),
                label = "morphDone",
            ).value
            pulse = 1f
        }
        SharqiOrbState.Idle -> {
            // Idle runs the same loop as Thinking but with 2,600 ms per leg, a 5,200 ms cycle, and
            // no pulse.
            val transition = rememberInfiniteTransition(label = "sharqiOrbIdle")
            morphProgress = transition.animateFloat(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(
                    animation = tween(2600, easing = FastOutSlowInEasing),
                    repeatMode = RepeatMode.Reverse,
                ),
                label = "morph",
            ).value
            pulse = 1f
        }
    }

    // This animation is created outside the when, so it survives state changes: it springs up when
    // Done begins and springs back to 0 when Done ends. The stiff spring with 0.5 damping makes
    // the tick overshoot and pop.
    val checkProgress by animateFloatAsState(
        targetValue = if (state == SharqiOrbState.Done) 1f else 0f,
        animationSpec = spring(dampingRatio = 0.5f, stiffness = 1500f),
        label = "check",
    )
    // The colour is read in composition because the Canvas draw block is not composable and cannot
    // read theme locals.
    val fillColor = ElementTheme.colors.iconAccentPrimary

    Canvas(
        modifier = modifier.graphicsLayer {
            scaleX = pulse
            scaleY = pulse
        },
    ) {
        // RoundedPolygon coordinates lie in [-1, 1]; scale them up to the canvas.
        val orbScale = size.minDimension / 2f * 0.86f
        // A fresh platform path is filled with the morph's shape for the current progress on every
        // draw, then wrapped for Compose drawing.
        val orbPath = android.graphics.Path()
        morph.toPath(morphProgress, orbPath)
        val morphedPath = orbPath.asComposePath()
        // The translate is applied before the scale, so unit point (1, 0) lands at center.x +
        // orbScale. The polygon and the tick therefore share one centred coordinate system.
        withTransform({
            translate(left = center.x, top = center.y)
            scale(scaleX = orbScale, scaleY = orbScale, pivot = Offset.Zero)
        }) {
            drawPath(path = morphedPath, color = fillColor)

            // Below 0.01 the tick would be invisible, so drawing it is skipped.
            if (checkProgress > 0.01f) {
                withTransform({
                    // The scale pivots on the unit origin, which is the orb's centre, so the tick
                    // grows outward from the middle.
                    scale(scaleX = checkProgress, scaleY = checkProgress, pivot = Offset.Zero)
                }) {
                    // The stroke width of 0.22 is in unit space and is scaled with the orb. At
                    // 20.64px per unit it comes to about 4.5px.
                    drawPath(
                        path = checkPath,
                        color = Color.White,
                        style = Stroke(width = 0.22f, cap = StrokeCap.Round),
                    )
                }
            }
        }
    }
}

// A tick in the same unit coordinate space as the morph polygons, so one transform sizes both.
private val checkPath: Path = Path().apply {
    // Y grows downward, so the middle point at 0.32 is the low corner of the tick and the last
    // point at −0.3 is its raised right arm.
    moveTo(-0.46f, 0.0f)
    lineTo(-0.14f, 0.32f)
    lineTo(0.5f, -0.3f)
}

// -- Composer ----------------------------------------------------------------

@Composable
private fun Composer(
    value: String,
    onValueChange: (String) -> Unit,
    onSend: () -> Unit,
    enabled: Boolean,
) {
    // The composer holds no state of its own: the value, the edits and the send action all come
    // from the caller.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // IME Send calls onSend even when the button is disabled, so the caller's own checks are
        // what stop a blank or busy send.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            placeholder = "Ask Sharqi…",
            leadingIcon = {
                SharqiOrb(state = SharqiOrbState.Idle, modifier = Modifier.size(20.dp))
            },
            enabled = enabled,
            maxLines = 5,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
            keyboardActions = KeyboardActions(onSend = { onSend() }),
        )
        Spacer(Modifier.width(8.dp))
        // isNotBlank matches the caller's trim().isNotEmpty() check, so the button is enabled
        // exactly when a tap would actually send.
        val canSend = enabled && value.isNotBlank()
        IconButton(onClick = onSend, enabled = canSend) {
            Icon(
                imageVector = CompoundIcons.SendSolid(),
                contentDescription = stringResource(R.string.a11y_sharqi_send),
                tint = if (canSend) ElementTheme.colors.iconAccentPrimary else ElementTheme.colors.iconDisabled,
            )
        }
    }
}

/**
 * The preview renders one orb for each state supplied by the provider.
 */
@PreviewsDayNight
@Composable
internal fun SharqiOrbPreview(@PreviewParameter(SharqiOrbStateProvider::class) state: SharqiOrbState) =
    ElementPreview {
        SharqiOrb(state = state, modifier = Modifier.size(40.dp))
    }

@PreviewsDayNight
@Composable
internal fun SharqiMessageBubblePreview() = ElementPreview {
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        modifier = Modifier.padding(16.dp),
    ) {
        // The author is You, so this bubble aligns to the end and runs the spring entrance.
        MessageBubble(AiMessage(AiAuthor.You, "What does my day look like?"))
        // Both meta fields are set, which shows the joined line "gemma2-9b-it · 118 left today".
        MessageBubble(
            AiMessage(
                AiAuthor.Sharqi,
                "You have maths at 9, then an hour with your guide. Take it gently today.",
                modelUsed = "gemma2-9b-it",
                remainingToday = 118,
            ),
        )
    }
}

@PreviewsDayNight
@Composable
internal fun SharqiStreamingBubblePreview() = ElementPreview {
    // A partial that stops mid-word shows the reply text followed by the blinking cursor span.
    StreamingBubble(partial = "Let's work th")
}

@PreviewsDayNight
@Composable
internal fun AiChatViewPreview() = ElementPreview {
    // The preview uses the default service and controller parameters, so it starts from whatever
    // state the controller begins with.
    AiChatView(onBack = {})
}
