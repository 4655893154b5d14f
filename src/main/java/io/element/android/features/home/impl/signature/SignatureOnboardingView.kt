/*
 * Runs a paged onboarding flow in Compose: the screen reads an OnboardingState from a controller's
 * state flow and either draws the current step or, once finished, hands control back through
 * onFinished. Pages are four fixed entries of localized title, body and icon, with accent colours
 * picked by page position. The visible pager and the controller are kept in step both ways:
 * controller page changes scroll the pager, and swipes that settle on another page are sent back
 * as Next or Back calls. Buttons, system back and the page indicator all read or change the
 * controller's page index.
 */
package io.element.android.features.home.impl.signature

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.R as DesignSystemR
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.TashabookChamferShape
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.ButtonSize
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.ui.strings.CommonStrings

private val BrandViolet = Color(0xFFA08CFF)
private val BrandBrass = Color(0xFFD9B36A)
private val BrandSand = Color(0xFFC8A24B)
private val BrandJade = Color(0xFF0E7C66)

/**
 * Shows the fixed [defaultOnboardingPages] driven by an [OnboardingController] and calls
 * [onFinished] once the onboarding reaches [OnboardingState.Finished].
 */
@Composable
fun SignatureOnboardingView(
    onFinished: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
    controller: OnboardingController? = null,
) {
    val pages = defaultOnboardingPages()
    // Keyed on pages, so a new controller, starting again from its own initial state, is built
    // whenever the page list compares unequal to the previous one; a controller passed in by the
    // caller skips this entirely.
    val controller = controller ?: remember(pages) { OnboardingController(pages) }
    // Every controller transition recomposes this function, which switches between the content and
    // the finished branch below.
    val onboardingState by controller.state.collectAsState()
    // System back steps back through the pages; on the first page it leaves the onboarding.
    BackHandler {
        // For example, pageIndex 2 calls back() and lands on page 1, while pageIndex 0, or a
        // Finished state whose failed cast falls back to 0, calls onFinished directly.
        if (((onboardingState as? OnboardingState.InProgress)?.pageIndex ?: 0) > 0) controller.back() else onFinished()
    }

    when (val current = onboardingState) {
        is OnboardingState.InProgress -> SignatureOnboardingContent(
            state = current,
            onNext = controller::next,
            onBack = controller::back,
            onSkip = controller::finish,
            modifier = modifier,
            contentPadding = contentPadding,
        )
        OnboardingState.Finished -> {
            // Keyed on onFinished, so the callback runs once when this branch is entered rather
            // than on every recomposition, and again only if a different lambda instance is
            // passed.
            LaunchedEffect(onFinished) { onFinished() }
        }
    }
}

/**
 * Built inside composition because stringResource needs it, so the titles and bodies follow the
 * current locale.
 */
@Composable
private fun defaultOnboardingPages(): List<OnboardingPage> {
    return listOf(
        OnboardingPage(
            title = stringResource(CommonStrings.screen_onboarding_title_1),
            body = stringResource(CommonStrings.screen_onboarding_body_1),
            iconRes = DesignSystemR.drawable.ic_wing_shorts,
        ),
        OnboardingPage(
            title = stringResource(CommonStrings.screen_onboarding_title_2),
            body = stringResource(CommonStrings.screen_onboarding_body_2),
            iconRes = DesignSystemR.drawable.ic_seal_verified,
        ),
        OnboardingPage(
            title = stringResource(CommonStrings.screen_onboarding_title_3),
            body = stringResource(CommonStrings.screen_onboarding_body_3),
            iconRes = DesignSystemR.drawable.ic_wing_esim,
        ),
        OnboardingPage(
            title = stringResource(CommonStrings.screen_onboarding_title_4),
            body = stringResource(CommonStrings.screen_onboarding_body_4),
            iconRes = DesignSystemR.drawable.ic_notification,
        ),
    )
}

/**
 * Stateless rendering of one onboarding step: a full-width "chamfer" card containing the page art,
 * a large title and a supporting body, with a [HorizontalPager] for swipe paging, a page indicator
 * and Back/Next/Skip controls. Pure props-in/callbacks-out so it can be previewed in isolation.
 */
@Composable
fun SignatureOnboardingContent(
    state: OnboardingState.InProgress,
    onNext: () -> Unit,
    onBack: () -> Unit,
    onSkip: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(),
) {
    // The initial page only matters the first time this state is created; after that the pager's
    // own position is moved by the effects below.
    val pagerState = rememberPagerState(initialPage = state.pageIndex) { state.pages.size }

    // Scroll the pager to the page selected by the controller state.
    LaunchedEffect(state.pageIndex) {
        // After a swipe the pager already sits on the new index when the controller catches up, so
        // this check stops a second, redundant scroll animation.
        if (pagerState.currentPage != state.pageIndex) {
            pagerState.animateScrollToPage(state.pageIndex)
        }
    }
    // A swipe that settles on another page is reported as Next or Back, so the controller, the
    // indicator and the Finish label follow the pager.
    LaunchedEffect(pagerState.settledPage) {
        // Example: on page 1 a swipe that settles on page 2 gives 2 > 1 and calls onNext; the
        // controller then reports page 2, the scroll effect finds the pager already there, and
        // because settled page and pageIndex now match, neither branch fires again.
        if (pagerState.settledPage > state.pageIndex) onNext() else if (pagerState.settledPage < state.pageIndex) onBack()
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(contentPadding)
            .padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Top row: Back (hidden on the first page) on the start edge, Skip on the end edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (state.pageIndex > 0) {
                IconButton(onClick = onBack, content = backArrowIcon)
            } else {
                // Takes the back button's place on the first page.
                Spacer(modifier = Modifier.width(48.dp))
            }
            // The weighted spacer absorbs the free width, pushing Skip to the end edge whether or
            // not the back button is shown.
            Spacer(modifier = Modifier.weight(1f))
            TextButton(
                text = stringResource(CommonStrings.action_skip),
                onClick = onSkip,
                size = ButtonSize.Medium,
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        // Weighted so the pager fills the height left over by the fixed rows and spacers; swiping
        // here feeds the settled-page effect above.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f),
            userScrollEnabled = true,
        ) { pageIndex ->
            OnboardingPageCard(
                page = state.pages[pageIndex],
                accent = pageAccent(pageIndex),
            )
        }

        Spacer(modifier = Modifier.height(24.dp))

        // Reads the controller's index rather than the pager's, so during a swipe the highlighted
        // dot only moves once the page settles and the controller has been told.
        PageIndicator(
            pageCount = state.pages.size,
            currentPage = state.pageIndex,
        )

        Spacer(modifier = Modifier.height(24.dp))

        // With the four default pages lastIndex is 3, so only page index 3 shows Finish; the
        // button calls onNext on every page and only its label changes.
        val isLastPage = state.pageIndex == state.pages.lastIndex
        Button(
            text = stringResource(
                if (isLastPage) CommonStrings.action_finish
                else CommonStrings.action_next,
            ),
            onClick = onNext,
            modifier = Modifier.fillMaxWidth(),
        )

        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * Accents repeat every four pages: index 5 gives 5 % 4 = 1, the second colour, and any remainder
 * other than 0, 1 or 2 falls to the last colour.
 */
private fun pageAccent(pageIndex: Int): Color = when (pageIndex % 4) {
    0 -> BrandViolet
    1 -> BrandBrass
    2 -> BrandSand
    else -> BrandJade
}

@Composable
private fun OnboardingPageCard(
    page: OnboardingPage,
    accent: Color,
    modifier: Modifier = Modifier,
) {
    // Remembered so one shape instance is reused across recompositions and shared by both the clip
    // and the Surface shape.
    val chamferShape = remember { TashabookChamferShape(24.dp) }
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clip(chamferShape),
        shape = chamferShape,
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // The icon block is optional: with a null iconRes the circle and the spacer below it
            // are both left out and the title comes first.
            page.iconRes?.let { iconRes ->
                Box(
                    modifier = Modifier
                        .size(88.dp)
                        .clip(CircleShape)
                        .background(accent.copy(alpha = 0.18f)),
                    contentAlignment = Alignment.Center,
                ) {
                    // A null content description leaves the icon out of accessibility output,
                    // since the title and body carry the meaning.
                    Icon(
                        iconRes,
                        contentDescription = null,
                        modifier = Modifier.size(44.dp),
                        tint = accent,
                    )
                }
                Spacer(modifier = Modifier.height(28.dp))
            }
            Text(
                text = page.title,
                color = ElementTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = ElementTheme.typography.fontHeadingMdBold,
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = page.body,
                color = ElementTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = ElementTheme.typography.fontBodyLgRegular,
            )
        }
    }
}

@Composable
private fun PageIndicator(
    pageCount: Int,
    currentPage: Int,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.Top,
    ) {
        // Example: 4 pages with currentPage 1 draw dots 8, 24, 8 and 8 dp wide, each 8 dp tall, 8
        // dp apart and centred; CircleShape gives the wide one rounded ends, making it a pill.
        for (index in 0 until pageCount) {
            val isSelected = index == currentPage
            val width = if (isSelected) 24.dp else 8.dp
            // Only the selected dot uses the fixed accent; the rest take the theme's disabled
            // border colour.
            val color = if (isSelected) BrandViolet else ElementTheme.colors.borderDisabled
            Box(
                modifier = Modifier
                    .size(width = width, height = 8.dp)
                    .clip(CircleShape)
                    .background(color),
            )
        }
    }
}

@PreviewsDayNight
@Composable
internal fun SignatureOnboardingContentPreview(
    @PreviewParameter(OnboardingStateProvider::class) state: OnboardingState.InProgress,
) = ElementPreview {
    // Callbacks are no-ops, so the preview only shows each state from the provider and its buttons
    // change nothing.
    SignatureOnboardingContent(
        state = state,
        onNext = {},
        onBack = {},
        onSkip = {},
        contentPadding = PaddingValues(top = 16.dp),
    )
}
