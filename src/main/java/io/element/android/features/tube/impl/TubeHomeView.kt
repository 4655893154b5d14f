/*
 * Renders the tube home screen from an AsyncData<TubeHome> inside a pull-to-refresh container.
 * TubeHomeView picks, for each load state, between the home content, a centred spinner or an error
 * view, and prefers any data the state still holds over the spinner or the error. TubeHomeContent
 * lays out a lazy column of a category rail, a hero card and a series of shelves. The caller's
 * callbacks are passed down unchanged, so every click reaches the caller as a video id, a category
 * key or a search query. The only state kept here is the remembered pull-to-refresh state.
 */
package io.element.android.features.tube.impl

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.tube.impl.components.TubeShelf
import io.element.android.features.tube.impl.components.formatViewCount
import io.element.android.features.tube.impl.model.TubeCategory
import io.element.android.features.tube.impl.model.TubeHome
import io.element.android.features.tube.impl.model.TubeVideoCard
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

/**
 * Stateless entry point: the caller owns loading. Both the pull gesture and the error view's retry
 * button call the same onLoadHome.
 */
@Composable
fun TubeHomeView(
  home: AsyncData<TubeHome>,
  onLoadHome: () -> Unit,
  onOpenCategory: (slug: String) -> Unit,
  onOpenWatch: (videoId: String) -> Unit,
  onOpenSearch: (query: String) -> Unit,
  modifier: Modifier = Modifier,
) {
  val pullRefreshState = rememberPullToRefreshState()
  // The refresh indicator shows only for a reload that still carries earlier data. For example,
  // Loading with a previous TubeHome gives true and keeps the old shelves on screen. Loading with
  // no data gives false, and the centred spinner below shows instead.
  val isRefreshing = home is AsyncData.Loading && home.dataOrNull() != null
  PullToRefreshBox(
    isRefreshing = isRefreshing,
    onRefresh = onLoadHome,
    modifier = modifier.fillMaxSize(),
    state = pullRefreshState,
  ) {
    // Read once before the when so that every branch can show data the state still holds instead
    // of a spinner or an error.
    val data = home.dataOrNull()
    when (home) {
      is AsyncData.Uninitialized, is AsyncData.Loading -> {
        // Uninitialized lands here too, so before any load has been requested the screen shows the
        // spinner, not the error view.
        if (data != null) {
          TubeHomeContent(
            home = data,
            onOpenCategory = onOpenCategory,
            onOpenWatch = onOpenWatch,
            onOpenSearch = onOpenSearch,
          )
        } else {
          Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
          ) {
            CircularProgressIndicator()
          }
        }
      }
      is AsyncData.Failure -> {
        // A failed reload that still has earlier data keeps showing that content, and no error is
        // shown in that case.
        if (data != null) {
          TubeHomeContent(
            home = data,
            onOpenCategory = onOpenCategory,
            onOpenWatch = onOpenWatch,
            onOpenSearch = onOpenSearch,
          )
        } else {
          // Reached only when the failure carries no data at all.
          TubeHomeError(onRetry = onLoadHome)
        }
      }
      is AsyncData.Success -> {
        // data is non-null whenever Success.
        TubeHomeContent(
          home = data!!,
          onOpenCategory = onOpenCategory,
          onOpenWatch = onOpenWatch,
          onOpenSearch = onOpenSearch,
        )
      }
    }
  }
}

@Composable
private fun TubeHomeContent(
  home: TubeHome,
  onOpenCategory: (String) -> Unit,
  onOpenWatch: (String) -> Unit,
  onOpenSearch: (String) -> Unit,
) {
  LazyColumn(
    modifier = Modifier.fillMaxSize(),
    contentPadding = PaddingValues(vertical = 16.dp),
    verticalArrangement = Arrangement.spacedBy(16.dp),
  ) {
    // The rail lists the categories in the same order as the category shelves further down. It is
    // left out entirely when there are no category shelves.
    val categories = home.byCategory.map { it.category }
    if (categories.isNotEmpty()) {
      item(key = "category_rail") {
        CategoryRail(
          categories = categories,
          onCategoryClick = onOpenCategory,
        )
      }
    }
    // Hero card: top of trending.
    home.trending.firstOrNull()?.let { hero ->
      item(key = "hero") {
        // The hero is the first trending video. It is still the first entry of the trending shelf
        // below, because that shelf receives the full list.
        HeroCard(
          video = hero,
          onClick = onOpenWatch,
          modifier = Modifier.padding(horizontal = 16.dp),
        )
      }
    }
    // The three fixed shelves are added whatever the size of their lists. Their "see all" actions
    // open search with an empty query.
    item(key = "shelf_trending") {
      TubeShelf(
        title = stringResource(R.string.tube_trending),
        videos = home.trending,
        onVideoClick = onOpenWatch,
        onSeeAllClick = { onOpenSearch("") },
      )
    }
    item(key = "shelf_leaderboard") {
      TubeShelf(
        title = stringResource(R.string.tube_leaderboard),
        videos = home.leaderboard,
        onVideoClick = onOpenWatch,
        onSeeAllClick = { onOpenSearch("") },
      )
    }
    item(key = "shelf_recommended") {
      TubeShelf(
        title = stringResource(R.string.tube_recommended),
        videos = home.recommended,
        onVideoClick = onOpenWatch,
        onSeeAllClick = { onOpenSearch("") },
      )
    }
    // Item keys must be unique within a LazyColumn, which throws on duplicates. Category keys must
    // therefore not repeat. A key such as "music" gives the item key "shelf_category_music" and
    // the search query "category:music".
    home.byCategory.forEach { shelf ->
      item(key = "shelf_category_${shelf.category.key}") {
        TubeShelf(
          title = shelf.category.nameEn,
          videos = shelf.videos,
          onVideoClick = onOpenWatch,
          onSeeAllClick = { onOpenSearch("category:${shelf.category.key}") },
        )
      }
    }
    // Hub shelves follow the category shelves and use the hub's name as their title. "See all"
    // sends "hub:" plus the hub id, and that id must be unique for the same key reason.
    home.byHub.forEach { shelf ->
      item(key = "shelf_hub_${shelf.hub.id}") {
        TubeShelf(
          title = shelf.hub.name,
          videos = shelf.videos,
          onVideoClick = onOpenWatch,
          onSeeAllClick = { onOpenSearch("hub:${shelf.hub.id}") },
        )
      }
    }
  }
}

@Composable
private fun CategoryRail(
  categories: List<TubeCategory>,
  onCategoryClick: (String) -> Unit,
) {
  LazyRow(
    contentPadding = PaddingValues(horizontal = 16.dp),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
  ) {
    // Keyed by category key, so repeated keys would also throw here.
    items(categories, key = { it.key }) { cat ->
      CategoryRailItem(category = cat, onCategoryClick = onCategoryClick)
    }
  }
}

@Composable
private fun HeroCard(
  video: TubeVideoCard,
  onClick: (String) -> Unit,
  modifier: Modifier = Modifier,
) {
  // The whole card is one click target that reports video.id. The clip comes before clickable so
  // the ripple follows the rounded corners.
  Column(
    modifier = modifier
      .fillMaxWidth()
      .clip(RoundedCornerShape(12.dp))
      .clickable { onClick(video.id) },
  ) {
    // The fixed 200dp frame keeps the layout stable whether or not an image is present. Its
    // background colour stays visible while the image loads and behind the placeholder icon.
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .height(200.dp)
        .clip(RoundedCornerShape(12.dp))
        .background(ElementTheme.colors.bgSubtleSecondary),
      contentAlignment = Alignment.TopStart,
    ) {
      // Without a thumbnail URL a centred icon is drawn instead. The icon has no content
      // description because the title text below already describes the card.
      if (video.thumbnailUrl != null) {
        AsyncImage(
          model = video.thumbnailUrl,
          contentDescription = video.title,
          modifier = Modifier.fillMaxSize(),
          contentScale = ContentScale.Crop,
        )
      } else {
        Box(
          modifier = Modifier.fillMaxSize(),
          contentAlignment = Alignment.Center,
        ) {
          Icon(
            imageVector = CompoundIcons.VideoCallSolid(),
            contentDescription = null,
            tint = ElementTheme.colors.iconTertiary,
          )
        }
      }
    }
    Text(
      text = video.title,
      style = ElementTheme.typography.fontHeadingMdBold,
      color = ElementTheme.colors.textPrimary,
      maxLines = 2,
      overflow = TextOverflow.Ellipsis,
      modifier = Modifier.padding(top = 10.dp),
    )
    // Joins the author's handle and the view count, formatted by formatViewCount, with a bullet,
    // all on one ellipsised line.
    Text(
      text = "${video.author.handle} • ${formatViewCount(video.viewCount)}",
      style = ElementTheme.typography.fontBodyMdRegular,
      color = ElementTheme.colors.textSecondary,
      maxLines = 1,
      overflow = TextOverflow.Ellipsis,
      modifier = Modifier.padding(top = 2.dp),
    )
  }
}

@Composable
private fun TubeHomeError(onRetry: () -> Unit) {
  // Full-screen, centred message with a retry button; used only when a failure carries no data.
  Column(
    modifier = Modifier
      .fillMaxSize()
      .padding(horizontal = 32.dp),
    horizontalAlignment = Alignment.CenterHorizontally,
    verticalArrangement = Arrangement.Center,
  ) {
    Text(
      text = stringResource(R.string.screen_tube_home_error),
      style = ElementTheme.typography.fontHeadingMdBold,
      color = ElementTheme.colors.textPrimary,
    )
    TextButton(
      text = stringResource(R.string.screen_tube_home_error_retry),
      onClick = onRetry,
      modifier = Modifier.padding(top = 8.dp),
    )
  }
}

@Composable
private fun CategoryRailItem(
  category: TubeCategory,
  onCategoryClick: (String) -> Unit,
) {
  // Modifier order matters here. Clip and background come before padding, so the rounded fill
  // covers the padded area. Clickable also comes before padding, so the whole chip, padding
  // included, responds to taps with its category key.
  Text(
    text = category.nameEn,
    style = ElementTheme.typography.fontBodyMdMedium,
    color = ElementTheme.colors.textPrimary,
    modifier = Modifier
      .clip(RoundedCornerShape(16.dp))
      .background(ElementTheme.colors.bgSubtleSecondary)
      .clickable { onCategoryClick(category.key) }
      .padding(horizontal = 12.dp, vertical = 6.dp),
  )
}

/**
 * The preview shows the Success state with sample data, so only the content path renders and the
 * spinner and error views are not shown.
 */
@Composable
private fun TubeHomeViewPreviewContent() = TubeHomeView(
  home = AsyncData.Success(TubePreviewData.home),
  onLoadHome = {},
  onOpenCategory = {},
  onOpenWatch = {},
  onOpenSearch = {},
)

@PreviewsDayNight
@Composable
internal fun TubeHomeViewPreview() = ElementPreview { TubeHomeViewPreviewContent() }
