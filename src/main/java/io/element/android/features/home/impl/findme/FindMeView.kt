/*
 * Shows the FindMe wing: either a MapLibre map of points with a near-me control, or the commerce
 * tabs, chosen by a tab value held in FindMeView. The map tab loads points through
 * FindMeController and reloads them for each viewport the camera settles on. It also stores that
 * viewport, so the commerce controller scopes its feeds to the same box. rememberNearMe requests
 * location permission when none is held, reads the freshest last known fix and bumps a tick that
 * makes the map re-centre. If the map renderer cannot start, the controller is told and the points
 * are shown as a plain list instead.
 */
package io.element.android.features.home.impl.findme

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R
import kotlinx.coroutines.launch
import org.maplibre.android.MapLibre
import org.maplibre.android.annotations.MarkerOptions
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import timber.log.Timber

/**
 * The FindMe wing: the map of hubs, events and members with "near me", and the commerce tabs
 * (souk, hosts, events, orders, inbox). It replaces the Gate hub while open.
 */
@Composable
fun FindMeView(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    // Registered before any tab content, so system back leaves the whole wing from any tab, not
    // just the map.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // The viewport the map last settled on; the commerce tabs scope their feeds to it.
    var viewport by remember { mutableStateOf<FindMeBBox?>(null) }
    // Both controllers are keyed on the context, so they survive recomposition and are rebuilt
    // only when the context changes.
    val mapController = remember(context) { FindMeController(HisnFindMe.default(context)) }
    // bboxProvider is a lambda rather than a value, so the commerce controller reads the viewport
    // as it stands when it asks, not as it was when the controller was created.
    val commerce = remember(context) { FindMeCommerceController(HisnFindMeCommerce.default(context), bboxProvider = { viewport }) }
    var tab by remember { mutableStateOf(FindMeWingTab.Map) }
    // Near-me state is hoisted here rather than into the map tab, so the last fix stays available
    // to the commerce tabs after leaving the map.
    val nearMe = rememberNearMe(context)
    val lastFix = nearMe.target
    Box(modifier.fillMaxSize().padding(contentPadding)) {
        if (tab == FindMeWingTab.Map) {
            Column(Modifier.fillMaxSize()) {
                FindMeCommerceHeader(onBack = onBack)
                FindMeTabChips(selected = tab, onSelect = { tab = it })
                FindMeMapTab(mapController, nearMe, onViewport = { viewport = it })
            }
        } else {
            // Non-map tabs replace the map tab entirely, so the map and its MapView leave
            // composition while a commerce tab is shown.
            FindMeCommerceContent(
                tab = tab,
                onSelectTab = { tab = it },
                onBack = onBack,
                controller = commerce,
                lastFixProvider = { lastFix?.let { it.latitude to it.longitude } },
            )
        }
    }
}

@Composable
private fun FindMeMapTab(controller: FindMeController, nearMe: NearMeController, onViewport: (FindMeBBox) -> Unit) {
    // Each new FindMeState emitted by the controller recomposes the map content.
    val state by controller.state.collectAsState()
    val scope = rememberCoroutineScope()
    // The first load has no bounding box; keyed on the controller, so it runs once per controller
    // and not on every recomposition.
    LaunchedEffect(controller) { controller.load() }
    FindMeMapContent(
        state = state,
        nearMe = nearMe,
        onRetry = { scope.launch { controller.load() } },
        onSelect = controller::selectPoi,
        onViewport = { bbox ->
            onViewport(bbox)
            scope.launch { controller.load(bbox) }
        },
        onMapUnavailable = { controller.setMapAvailable(false) },
    )
}

/**
 * Pure state-to-UI rendering with callbacks, so the preview can drive it with canned states.
 */
@Composable
internal fun FindMeMapContent(
    state: FindMeState,
    nearMe: NearMeController,
    onRetry: () -> Unit,
    onSelect: (FindMePoi) -> Unit,
    onViewport: (FindMeBBox) -> Unit,
    onMapUnavailable: () -> Unit,
) {
    when (state) {
        // While loading or after a failure, neither the map nor the near-me bar is shown.
        FindMeState.Loading -> FindMeLoadingState()
        is FindMeState.Failed -> FindMeMessageState(state.message, stringResource(R.string.action_retry), onRetry)
        is FindMeState.Loaded -> Column(Modifier.fillMaxSize()) {
            Box(Modifier.weight(1f)) {
                when {
                    // Order matters: an unavailable renderer always wins, even with no pins; the
                    // empty message appears only when there are no pins and no fix to centre on.
                    !state.mapAvailable -> FindMeMapFallback(state.pois, state.selectedPoi, onSelect)
                    state.pois.isEmpty() && nearMe.target == null -> FindMeMessageState(stringResource(R.string.screen_findme_empty))
                    else -> FindMeMap(state.pois, nearMe.target, nearMe.tick, onSelect, onViewport, onMapUnavailable)
                }
            }
            // The card and the near-me bar sit below the weighted box, which takes whatever height
            // they leave.
            state.selectedPoi?.let { FindMePoiCard(it) }
            NearMeBar(nearMe)
        }
    }
}

/** The MapLibre map with one marker per pin; when its renderer can't start, [onUnavailable] runs. */
@Composable
internal fun FindMeMap(
    pois: List<FindMePoi>,
    target: LatLng?,
    tick: Int,
    onSelect: (FindMePoi) -> Unit,
    onViewport: (FindMeBBox) -> Unit,
    onUnavailable: () -> Unit,
) {
    val context = LocalContext.current
    // Creation is remembered per context and wrapped in runCatching, so a renderer that fails to
    // start yields null once instead of throwing on every recomposition.
    val mapView = remember(context) {
        runCatching {
            MapLibre.getInstance(context)
            MapView(context).apply { onCreate(null) }
        }.onFailure { Timber.w(it, "FindMe map can't start") }.getOrNull()
    }
    if (mapView == null) {
        // Reports the failure from an effect, not during composition, and returns early, so none
        // of the map setup below runs.
        LaunchedEffect(Unit) { onUnavailable() }
        return
    }
    // The map listeners are registered once in the AndroidView factory; these wrappers let them
    // read the latest pins and callbacks instead of those from the first composition.
    val currentPois by rememberUpdatedState(pois)
    val select by rememberUpdatedState(onSelect)
    val settle by rememberUpdatedState(onViewport)
    var map by remember { mutableStateOf<MapLibreMap?>(null) }
    // Drives the MapView lifecycle by hand: started and resumed on entering composition, then
    // paused, stopped and destroyed in reverse order on leaving it.
    DisposableEffect(mapView) {
        mapView.onStart()
        mapView.onResume()
        onDispose {
            mapView.onPause()
            mapView.onStop()
            mapView.onDestroy()
        }
    }
    AndroidView(modifier = Modifier.fillMaxSize(), factory = {
        mapView.apply {
            getMapAsync { m ->
                m.setStyle(HisnBackendConfig.at(HisnBackendConfig.MAPLIBRE_STYLE_URL))
                // Markers carry the pin id in their snippet; a click finds the pin with that id
                // and selects it, and returning true consumes the click even when no pin matches.
                m.setOnMarkerClickListener { marker -> currentPois.firstOrNull { it.id == marker.snippet }?.let(select); true }
                m.addOnCameraIdleListener {
                    // Sent only when the camera stops, not during a gesture. The visible bounds
                    // become a box in south, west, north, east order.
                    val b = m.projection.visibleRegion.latLngBounds
                    settle(FindMeBBox(b.latitudeSouth, b.longitudeWest, b.latitudeNorth, b.longitudeEast))
                }
                // Setting this state is what lets the marker and camera effects below run, since
                // both return early while it is null.
                map = m
            }
        }
    })
    // Keyed on the map and the pin list: each change clears all annotations and re-adds every pin,
    // so markers never pile up across reloads.
    LaunchedEffect(map, pois) {
        val m = map ?: return@LaunchedEffect
        m.removeAnnotations()
        // The title is the pin kind's name lowercased, a middle dot, then the pin name; the
        // snippet holds the id that the click listener matches.
        pois.forEach { m.addMarker(MarkerOptions().position(LatLng(it.lat, it.lon)).title("${it.kind.name.lowercase()} · ${it.name}").snippet(it.id)) }
    }
    // Keyed on tick rather than target, so pressing near-me again re-centres even when the fix has
    // not moved; keyed on map too, so a fix taken before the map was ready is applied once it is.
    LaunchedEffect(map, tick) { target?.let { map?.animateCamera(CameraUpdateFactory.newLatLngZoom(it, NEAR_ME_ZOOM)) } }
}

/** The map's own fallback: the pins as a list, nearest first when a fix is known. */
@Composable
internal fun FindMeMapFallback(pois: List<FindMePoi>, selected: FindMePoi?, onSelect: (FindMePoi) -> Unit) {
    // Used only when the renderer failed, so the notice saying the map is unavailable is always
    // the first row.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item { FindMeEmptyText(stringResource(R.string.screen_findme_map_unavailable)) }
        if (pois.isEmpty()) item { FindMeEmptyMessage(R.string.screen_findme_empty) }
        // Pin ids serve as lazy-list keys and must be unique within the list.
        items(pois, key = { it.id }) { poi ->
            Text(
                text = "${poi.name} · ${poi.kind.name.lowercase()}",
                modifier = Modifier.fillMaxWidth().clickable { onSelect(poi) }.padding(vertical = 6.dp),
                color = if (poi == selected) ElementTheme.colors.textActionAccent else ElementTheme.colors.textPrimary,
                style = ElementTheme.typography.fontBodyMdRegular,
            )
        }
    }
}

@Composable
private fun FindMePoiCard(poi: FindMePoi) {
    Surface(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), color = ElementTheme.colors.bgSubtleSecondary) {
        Column(Modifier.padding(12.dp)) {
            Text(poi.name, style = ElementTheme.typography.fontBodyLgMedium, color = ElementTheme.colors.textPrimary)
            // Coordinates are shown to four decimals; for example a latitude of 24.713642 prints
            // as 24.7136.
            Text("%.4f, %.4f".format(poi.lat, poi.lon), style = ElementTheme.typography.fontBodySmRegular, color = ElementTheme.colors.textSecondary)
        }
    }
}

@Composable
private fun NearMeBar(nearMe: NearMeController) {
    Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        when {
            // Denial takes precedence over the rationale; the button below stays enabled either
            // way, so the user can ask again.
            nearMe.denied -> FindMeEmptyText(stringResource(R.string.screen_findme_location_denied))
            nearMe.showRationale -> FindMeEmptyText(stringResource(R.string.screen_findme_location_rationale))
        }
        OutlinedButton(text = stringResource(R.string.screen_findme_near_me), onClick = nearMe.onNearMe, modifier = Modifier.fillMaxWidth())
    }
}

/**
 * "Near me": asks for the location permission (with its rationale when the system says so), and
 * on a fix moves [NearMeController.target] there and counts [NearMeController.tick] up.
 */
@Composable
private fun rememberNearMe(context: Context): NearMeController {
    var target by remember { mutableStateOf<LatLng?>(null) }
    var tick by remember { mutableIntStateOf(0) }
    var denied by remember { mutableStateOf(false) }
    var rationale by remember { mutableStateOf(false) }
    // Each attempt first clears both notices. When no fix is available, target and tick stay
    // unchanged, so the map does not move.
    val locate = {
        denied = false
        rationale = false
        lastKnownLocation(context)?.let {
            target = LatLng(it.latitude, it.longitude)
            // The counter, not the position, is what re-triggers the camera animation in
            // FindMeMap.
            tick++
        }
    }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grants ->
        denied = grants.values.none { it }
        if (!denied) locate()
    }
    // The controller is rebuilt on each recomposition from the current state values; the trailing
    // lambda is its near-me action.
    return NearMeController(target, tick, denied, rationale) {
        // Holding either permission is enough to skip the request and read a fix directly.
        if (LOCATION_PERMISSIONS.any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            locate()
        } else {
            // Asked about the fine permission before the dialog launches; with no Activity in the
            // context wrapper chain this is false.
            rationale = context.findActivity()?.let { ActivityCompat.shouldShowRequestPermissionRationale(it, LOCATION_PERMISSIONS[0]) } == true
            launcher.launch(LOCATION_PERMISSIONS)
        }
    }
}

/** The freshest last known fix of the enabled providers, or null. */
private fun lastKnownLocation(context: Context): Location? = try {
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // Only enabled providers are read; providers with no cached fix are dropped, and the one with
    // the newest timestamp wins. With no enabled providers or no cached fixes, the result is null.
    manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
} catch (e: SecurityException) {
    Timber.w(e, "FindMe location refused")
    // A SecurityException, such as from permission revoked between the check and the read, is
    // logged and ends as "no fix".
    null
}

/**
 * Walks the ContextWrapper chain through baseContext until it finds an Activity; any non-wrapper
 * context ends the walk with null.
 */
private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/**
 * Fine comes first because the rationale check reads index 0; both are requested together.
 */
private val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
/**
 * Zoom level used when the camera centres on a near-me fix.
 */
private const val NEAR_ME_ZOOM = 13.0

@PreviewsDayNight
@Composable
internal fun FindMeMapContentPreview(@PreviewParameter(FindMeStateProvider::class) state: FindMeState) = ElementPreview {
    // The preview's near-me controller has no fix, no notices and a no-op action, so only the
    // state parameter changes what is drawn.
    FindMeMapContent(state, NearMeController(null, 0, denied = false, showRationale = false) {}, {}, {}, {}, {})
}
