/*
 * Draws the CRM console. CrmView is the stateful entry point: it collects the controller's state,
 * starts the first load, runs refresh and retry in the composition's coroutine scope, and opens
 * the web CRM in a browser. CrmContent is stateless. It draws a header row and then one body per
 * CrmState: a spinner, a centred Message, or a pull-to-refresh list of opportunities and people.
 * Each list row is an ExpandableRow that shows its details when tapped.
 */
package io.element.android.features.home.impl.crm

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.backend.HisnBackendConfig
import io.element.android.libraries.designsystem.R
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.ui.strings.CommonStrings
import java.text.DateFormat
import java.text.NumberFormat
import java.util.Date
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The CRM console: coordinators see the pipeline and people (pull to refresh), everyone else sees
 * why they can't. Data flows in via [controller]; the [service] defaults to [HisnCrm].
 */
@Composable
fun CrmView(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    service: CrmService = rememberHisnCrmService(),
    controller: CrmController = remember(service) { CrmController(service) },
) {
    // The system back gesture calls the same onBack as the header arrow.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // Every new controller state recomposes the screen.
    val state by controller.state.collectAsState()
    // The scope belongs to this composition, so a refresh or retry still running is cancelled when
    // the view leaves.
    val scope = rememberCoroutineScope()
    // Keyed on the controller, so load runs once per controller. A new service gives a new
    // controller through remember(service), which loads again.
    LaunchedEffect(controller) { controller.load() }
    CrmContent(
        state = state,
        onBack = onBack,
        onRefresh = { scope.launch { controller.refresh() } },
        onRetry = { scope.launch { controller.load() } },
        onOpenWeb = {
            try {
                // Opens the web CRM in whichever app handles ACTION_VIEW for it.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(HisnBackendConfig.CRM_WEB_URL)))
            } catch (_: ActivityNotFoundException) {
                // With no such app, the failure is only logged. The user sees nothing happen.
                Timber.w("CRM: no browser available for the web CRM")
            }
        },
        modifier = modifier,
        contentPadding = contentPadding,
    )
}

@Composable
private fun rememberHisnCrmService(): CrmService {
    val context = LocalContext.current
    // Keyed on the context, so the default service is built once per context rather than on every
    // recomposition.
    return remember(context) { HisnCrm.default(context) }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CrmContent(
    state: CrmState,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onRetry: () -> Unit,
    onOpenWeb: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    // contentPadding pads the whole column, header included.
    Column(modifier = modifier.fillMaxSize().padding(contentPadding)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = CompoundIcons.ArrowLeft(),
                    contentDescription = stringResource(CommonStrings.action_back),
                    tint = ElementTheme.colors.iconSecondary,
                )
            }
            Icon(
                resourceId = R.drawable.ic_wing_crm,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = ElementTheme.colors.iconAccentPrimary,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = stringResource(CommonStrings.screen_crm_title),
                style = ElementTheme.typography.fontBodyLgMedium,
                color = ElementTheme.colors.textPrimary,
            )
        }
        // weight(1f) lets the state body take all the height left under the header. Every branch
        // below draws into this same modifier.
        val body = Modifier.weight(1f).fillMaxWidth()
        when (state) {
            // Loading shows only a spinner. The next three states are fixed explanations with no
            // action.
            CrmState.Loading -> Box(body, contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            CrmState.ComingOnline -> Message(stringResource(CommonStrings.screen_crm_coming_online), body)
            CrmState.SignedOut -> Message(stringResource(CommonStrings.screen_crm_signed_out), body)
            CrmState.CoordinatorsOnly -> Message(stringResource(CommonStrings.screen_crm_coordinators_only), body)
            is CrmState.Failed -> Message(stringResource(CommonStrings.screen_crm_error_title), body, state.message) {
                // Retry calls load rather than refresh, starting over from the Failed screen
                // instead of refreshing a loaded list.
                OutlinedButton(text = "Try again", onClick = onRetry)
            }
            is CrmState.Loaded -> PullToRefreshBox(isRefreshing = state.refreshing, onRefresh = onRefresh, modifier = body) {
                // The list has, in order: the web CRM link, the opportunities section, then the
                // people section.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    item { TextButton(text = stringResource(CommonStrings.screen_crm_open_web), onClick = onOpenWeb) }
                    item { SectionTitle(stringResource(CommonStrings.screen_crm_opportunities_title)) }
                    // An empty section shows one placeholder line. items() then adds nothing.
                    if (state.opportunities.isEmpty()) item { EmptyRow(stringResource(CommonStrings.screen_crm_opportunities_empty)) }
                    // The prefixes keep keys unique across both sections. An opportunity and a
                    // person that share id "7" become "opp-7" and "person-7".
                    items(state.opportunities, key = { "opp-" + it.id }) { OpportunityRow(it) }
                    item { SectionTitle(stringResource(CommonStrings.screen_crm_people_title)) }
                    if (state.people.isEmpty()) item { EmptyRow(stringResource(CommonStrings.screen_crm_people_empty)) }
                    items(state.people, key = { "person-" + it.id }) { PersonRow(it) }
                }
            }
        }
    }
}

/** A centred explanation, with an optional [detail] line and [action] below. */
@Composable
private fun Message(
    text: String,
    modifier: Modifier,
    detail: String? = null,
    action: (@Composable () -> Unit)? = null,
) {
    // The column fills the weighted body and centres its content both ways.
    Column(
        modifier = modifier.padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = text,
            style = ElementTheme.typography.fontBodyLgMedium,
            color = ElementTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )
        // The detail line and the action are each drawn only when given, each preceded by its own
        // gap.
        detail?.let {
            Spacer(Modifier.height(8.dp))
            Text(text = it, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary, textAlign = TextAlign.Center)
        }
        action?.let {
            Spacer(Modifier.height(16.dp))
            it()
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(
        text = text,
        style = ElementTheme.typography.fontHeadingSmMedium,
        color = ElementTheme.colors.textPrimary,
        modifier = Modifier.padding(top = 8.dp),
    )
}

@Composable
private fun EmptyRow(text: String) {
    Text(text = text, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary)
}

/** Name, stage and close date; a tap shows every detail on file. */
@Composable
private fun OpportunityRow(opportunity: CrmOpportunity) {
    // closeDate is read as epoch milliseconds through Date(long) and formatted in the device
    // locale's medium date style.
    val closes = opportunity.closeDate?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(it)) }
    // 120000.0 SAR shows as "120,000 SAR" in an English locale.
    val amount = opportunity.amount?.let { listOfNotNull(NumberFormat.getNumberInstance().format(it), opportunity.currency).joinToString(" ") }
    // Stage and the close-date text are joined with " · ", and either one may be missing. When
    // both are missing, the summary is empty and ExpandableRow hides it.
    ExpandableRow(
        title = opportunity.name,
        summary = listOfNotNull(opportunity.stage, closes?.let { stringResource(CommonStrings.screen_crm_closes, it) }).joinToString(" · "),
        details = listOf(
            CommonStrings.screen_crm_detail_stage to opportunity.stage,
            CommonStrings.screen_crm_detail_amount to amount,
            CommonStrings.screen_crm_detail_close_date to closes,
            CommonStrings.screen_crm_detail_company to opportunity.company,
            CommonStrings.screen_crm_detail_person to opportunity.person,
        ),
    )
}

@Composable
private fun PersonRow(person: CrmPerson) {
    // A person with no company gets an empty summary, so only the name shows until the row is
    // tapped.
    ExpandableRow(
        title = person.name,
        summary = person.company.orEmpty(),
        details = listOf(
            CommonStrings.screen_crm_detail_email to person.email,
            CommonStrings.screen_crm_detail_company to person.company,
        ),
    )
}

/** [details] pairs a label's string id with its value; null values are left out. */
@Composable
private fun ExpandableRow(title: String, summary: String, details: List<Pair<Int, String?>>) {
    // remember keeps the flag only while the row stays composed, so an expanded row can reset
    // after scrolling far enough out of the lazy list.
    var expanded by remember { mutableStateOf(false) }
    // clickable comes before padding, so the padded area responds to taps too.
    Column(modifier = Modifier.fillMaxWidth().clickable { expanded = !expanded }.padding(vertical = 6.dp)) {
        Text(text = title, style = ElementTheme.typography.fontBodyLgMedium, color = ElementTheme.colors.textPrimary)
        if (summary.isNotEmpty()) {
            Text(text = summary, style = ElementTheme.typography.fontBodySmRegular, color = ElementTheme.colors.textSecondary)
        }
        if (expanded) {
            // Each label is a string resource id, resolved when drawn. Details with a null value
            // are skipped, so for example a person without an email shows only the company line.
            details.forEach { (label, value) ->
                if (value != null) {
                    Text(
                        text = stringResource(label) + ": " + value,
                        style = ElementTheme.typography.fontBodySmRegular,
                        color = ElementTheme.colors.textSecondary,
                    )
                }
            }
        }
    }
}

@PreviewsDayNight
@Composable
internal fun CrmContentPreview(@PreviewParameter(CrmStateProvider::class) state: CrmState) = ElementPreview {
    // The preview draws each state that CrmStateProvider supplies, with callbacks that do nothing.
    CrmContent(state = state, onBack = {}, onRefresh = {}, onRetry = {}, onOpenWeb = {})
}
