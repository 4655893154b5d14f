/*
 * Shows a comments bottom sheet driven entirely by a ShortsCommentsState, with user actions passed
 * back out through callbacks. The content column picks a loading, error, empty or list view, then
 * shows a post-failure notice and a composer at the bottom. Paging starts from the list: when the
 * last visible row comes within LOAD_AHEAD_ROWS of the end, more comments exist and nothing is
 * loading, onLoadMore is called. The error view's retry button calls the same callback. The
 * composer keeps its own draft text and hands it to onSend, and the caller's state changes
 * (isPosting, lastPostedId) then disable input or animate the new row.
 */
package io.element.android.features.home.impl.shorts

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.rtl.forUserGeneratedContent
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.ModalBottomSheet
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R

/**
 * Panel de comentarios: lista con paginación y composer para publicar.
 *
 * Layout de altura acotada (min 280 / max 480 dp): la lista usa
 * `weight(1f, fill = false)` y el composer está siempre visible; los
 * estados vacío/error se muestran dentro de la zona de la lista.
 */
@Composable
fun ShortsCommentsSheet(
    state: ShortsCommentsState,
    onDismiss: () -> Unit,
    onLoadMore: () -> Unit,
    onSend: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    ModalBottomSheet(onDismiss, false, modifier) {
        // The content is a separate public composable, and the preview at the end of the file
        // renders it without the modal sheet.
        ShortsCommentsSheetContent(state, onLoadMore, onSend)
    }
}

/**
 * Stateless: everything shown comes from state, and user actions leave only through onLoadMore and
 * onSend.
 */
@Composable
fun ShortsCommentsSheetContent(
    state: ShortsCommentsState,
    onLoadMore: () -> Unit,
    onSend: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 280.dp, max = 480.dp)
    ) {
        Text(
            text = stringResource(R.string.screen_comments_title),
            color = ElementTheme.colors.textPrimary,
            style = ElementTheme.typography.fontBodyLgMedium,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(bottom = 8.dp)
        )
        Box(modifier = Modifier.fillMaxWidth().weight(1f, fill = false)) {
            when {
                // Branch order matters because the first three branches apply only while no
                // comments are loaded. Once any exist, loading shows as a trailing spinner inside
                // the list, and a non-null error with, say, five comments still shows the list and
                // hides the error.
                state.isLoading && state.comments.isEmpty() -> CommentsLoading()
                state.error != null && state.comments.isEmpty() ->
                    CommentsError(onLoadMore)
                // Reached only when there are no comments, no load is running and there is no
                // error.
                state.comments.isEmpty() -> CommentsEmpty()
                else -> CommentsList(state, onLoadMore)
            }
        }
        // The failure notice sits outside the scrollable area, so it stays visible however far the
        // list is scrolled.
        if (state.postFailed) {
            Text(
                text = stringResource(R.string.screen_comments_post_failed),
                color = ElementTheme.colors.textCriticalPrimary,
                style = ElementTheme.typography.fontBodySmRegular,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
            )
        }
        // While a post is in flight the whole composer is disabled, which blocks both editing and
        // a second send.
        CommentsComposer(
            enabled = !state.isPosting,
            onSend = onSend,
        )
    }
}

// Arranca el siguiente lote unos comentarios antes del final de la lista.
private const val LOAD_AHEAD_ROWS = 3

@Composable
private fun CommentsList(
    state: ShortsCommentsState,
    onLoadMore: () -> Unit,
) {
    val listState = rememberLazyListState()
    // derivedStateOf reads layoutInfo on every layout pass but only triggers recomposition when
    // the boolean result flips.
    val nearEnd by remember {
        derivedStateOf {
            val info = listState.layoutInfo
            // Before the first layout no items are visible, so this yields false and no page is
            // requested until the list has been measured.
            val lastVisible = info.visibleItemsInfo.lastOrNull() ?: return@derivedStateOf false
            // Example: with 20 comments and no spinner, the threshold is 20 - 1 - 3 = 16, so the
            // value turns true once the item at index 16 is visible.
            lastVisible.index >= info.totalItemsCount - 1 - LOAD_AHEAD_ROWS
        }
    }
    // Keying on isLoading makes the effect run again when a load finishes. If the list is still
    // near its end (for example, a short page that doesn't fill the viewport), the next page is
    // requested at once.
    LaunchedEffect(nearEnd, state.hasMore, state.isLoading) {
        if (nearEnd && state.hasMore && !state.isLoading) onLoadMore()
    }
    LazyColumn(
        state = listState,
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        modifier = Modifier.fillMaxWidth(),
    ) {
        // Keying rows by id keeps each row's remembered entrance state attached to its comment as
        // pages are added. LazyColumn rejects duplicate keys, so ids must be unique.
        items(count = state.comments.size, key = { state.comments[it].id }) { i ->
            val c = state.comments[i]
            // Only the row whose id equals lastPostedId animates; if it matches no row, every row
            // appears in its final state.
            CommentRow(comment = c, animateEntrance = c.id == state.lastPostedId)
        }
        if (state.isLoading) {
            // The spinner is added as an extra item, so totalItemsCount is one higher while a page
            // loads.
            item { CommentsLoading() }
        }
    }
}

/**
 * Una fila de comentario. Si [animateEntrance] (recién publicado) entra
 * desde abajo con un ligero rebote para dar sensación de respuesta.
 */
@Composable
private fun CommentRow(
    comment: ShortsComment,
    animateEntrance: Boolean,
) {
    // La animación se dispara al componerse la fila: nunca para los ya
    // existentes (salta al estado final) y entra suave para el publicado.
    var appeared by remember { mutableStateOf(!animateEntrance) }
    // Runs once per row while it stays composed. For the newly posted row it flips the target from
    // 0 to 1 after the first composition, which starts the spring.
    LaunchedEffect(Unit) { appeared = true }
    val entrance by animateFloatAsState(
        targetValue = if (appeared) 1f else 0f,
        animationSpec = spring(dampingRatio = 0.5f, stiffness = 400f),
        label = "commentEntrance",
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer {
                // At entrance 0 the row is 85% size, 20dp lower and invisible; at 1 it is full
                // size and in place. With a damping ratio of 0.5 the spring overshoots past 1, so
                // the row briefly grows slightly larger and rises slightly above its place before
                // settling.
                val s = 0.85f + 0.15f * entrance
                scaleX = s
                scaleY = s
                translationY = (1f - entrance) * 20.dp.toPx()
                alpha = entrance
            },
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = comment.author,
                color = ElementTheme.colors.textPrimary,
                style = ElementTheme.typography.fontBodySmMedium,
            )
            // A blank createdAt drops both the spacer and the timestamp, so the author name stands
            // alone.
            if (comment.createdAt.isNotBlank()) {
                Spacer(Modifier.width(8.dp))
                Text(
                    text = displayTime(comment.createdAt),
                    color = ElementTheme.colors.textSecondary,
                    style = ElementTheme.typography.fontBodyXsRegular,
                )
            }
        }
        Spacer(Modifier.height(2.dp))
        Text(
            text = comment.body,
            color = ElementTheme.colors.textPrimary,
            style = ElementTheme.typography.fontBodyMdRegular.forUserGeneratedContent(),
        )
    }
}

// "2026-06-05T18:30:00.000Z" → "2026-06-05 18:30" (sin segundos ni zona).
private fun displayTime(createdAt: String): String =
    if (createdAt.length >= 16 && createdAt[10] == 'T') {
        // Keeping the first 16 characters cuts the value off after the minutes, and replacing 'T'
        // turns the date/time separator into a space.
        createdAt.substring(0, 16).replace('T', ' ')
    } else {
        createdAt
    }

@Composable
private fun CommentsLoading() {
    // Fills whatever space its parent gives it: the bounded list area when shown alone, or its own
    // row when added as the list's trailing item.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator()
    }
}

@Composable
private fun CommentsEmpty() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp, vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // contentDescription is null because the text below already says what the icon means.
        Icon(
            imageVector = CompoundIcons.Chat(),
            contentDescription = null,
            tint = ElementTheme.colors.iconSecondary,
            modifier = Modifier.size(32.dp),
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = stringResource(R.string.screen_comments_empty),
            color = ElementTheme.colors.textSecondary,
            style = ElementTheme.typography.fontBodyMdRegular,
        )
    }
}

@Composable
private fun CommentsError(onRetry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp, vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.screen_comments_error_title),
            color = ElementTheme.colors.textPrimary,
            style = ElementTheme.typography.fontBodyMdMedium,
        )
        Spacer(Modifier.height(12.dp))
        // Retry reuses the paging callback, so the caller's onLoadMore must also cope with a first
        // load that failed.
        Button(
            text = stringResource(R.string.action_retry),
            onClick = onRetry,
        )
    }
}

@Composable
private fun CommentsComposer(
    enabled: Boolean,
    onSend: (String) -> Unit,
) {
    val haptics = LocalHapticFeedback.current
    // The draft uses plain remember, so it is lost whenever the composer leaves composition, for
    // example when the sheet is dismissed.
    var value by remember { mutableStateOf("") }
    // Whitespace-only drafts cannot be sent, but a valid draft is passed to onSend untrimmed.
    val canSend = enabled && value.isNotBlank()
    val send = {
        if (canSend) {
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
            onSend(value)
            // The draft is cleared as soon as it is handed off; this composable does not wait for
            // the post to finish.
            value = ""
        }
    }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        // The field is gated on enabled, not canSend, so the user can still type into an empty
        // field. It grows to four lines and then scrolls.
        TextField(
            value = value,
            onValueChange = { value = it },
            enabled = enabled,
            placeholder = stringResource(R.string.screen_comments_composer_hint),
            maxLines = 4,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
            keyboardActions = KeyboardActions(onSend = { send() }),
            modifier = Modifier.weight(1f),
        )
        Spacer(Modifier.width(8.dp))
        // Botón de envío: acento (iconAccentPrimary) cuando se puede enviar,
        // apagado cuando no hay nada que enviar o está publicando.
        IconButton(
            onClick = send,
            enabled = canSend,
        ) {
            Icon(
                imageVector = CompoundIcons.SendSolid(),
                contentDescription = stringResource(R.string.a11y_comments_send),
                tint = if (canSend) {
                    ElementTheme.colors.iconAccentPrimary
                } else {
                    ElementTheme.colors.iconDisabled
                },
            )
        }
    }
}

@PreviewsDayNight
@Composable
internal fun ShortsCommentsSheetContentPreview(
    @PreviewParameter(ShortsCommentsStateProvider::class) state: ShortsCommentsState,
) = ElementPreview {
    // Renders once for each state from ShortsCommentsStateProvider, with callbacks that do
    // nothing.
    ShortsCommentsSheetContent(state, onLoadMore = {}, onSend = {})
}
