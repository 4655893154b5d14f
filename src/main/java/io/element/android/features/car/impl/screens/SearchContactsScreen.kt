/*
 * Lets the driver search contacts by text and start a call with a chosen result. The host calls
 * back on each text change and on submit. Both callbacks store the text, cancel any search job
 * that is still running and launch a new one in the screen's lifecycle scope. That job stores its
 * results and calls invalidate, so onGetTemplate rebuilds the rows from the stored list.
 */
package io.element.android.features.car.impl.screens

import androidx.car.app.CarContext
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.CarIcon
import androidx.car.app.model.ItemList
import androidx.car.app.model.Row
import androidx.car.app.model.SearchTemplate
import androidx.car.app.model.Template
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.lifecycleScope
import io.element.android.features.car.impl.calls.CarCallController
import io.element.android.features.car.impl.contacts.CarContact
import io.element.android.features.car.impl.contacts.CarContactsDataSource
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.ui.strings.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import io.element.android.libraries.designsystem.R as WR

class SearchContactsScreen(
    carContext: CarContext,
    private val contactsDataSource: CarContactsDataSource,
    private val callController: CarCallController,
    private val currentSessionId: SessionId?,
) : Screen(carContext), SearchTemplate.SearchCallback {

    /**
     * The text is passed back as the initial search text, so a rebuilt template keeps what was
     * typed.
     */
    private var searchText: String = ""
    /**
     * Holds the results of the latest completed search, and is emptied when the text is blank.
     */
    private var results: List<CarContact> = emptyList()
    /**
     * Only the most recently launched search is kept here.
     */
    private var searchJob: Job? = null

    override fun onGetTemplate(): Template {
        val itemListBuilder = ItemList.Builder()
        // The no-results message appears only for non-blank text: "ab" with no matches shows it,
        // while a blank field shows an empty list with no message.
        if (results.isEmpty() && searchText.isNotBlank()) {
            itemListBuilder.setNoItemsMessage(carContext.getString(R.string.screen_car_contacts_search_empty))
        }
        results.forEach { contact ->
            itemListBuilder.addItem(
                Row.Builder()
                    .setTitle(contact.displayName)
                    .setImage(
                        CarIcon.Builder(IconCompat.createWithResource(carContext, WR.drawable.ic_wing_ai)).build(),
                        Row.IMAGE_TYPE_ICON,
                    )
                    .setOnClickListener {
                        // Without a current session id, tapping a row does nothing.
                        currentSessionId?.let { sessionId ->
                            callController.onContactSelected(contact, sessionId)
                        }
                    }
                    .build(),
            )
        }
        // Passing this screen registers it as the callback for text changes and submits.
        return SearchTemplate.Builder(this)
            .setHeaderAction(Action.BACK)
            .setInitialSearchText(searchText)
            .setSearchHint(carContext.getString(R.string.screen_car_contacts_search_hint))
            .setItemList(itemListBuilder.build())
            .build()
    }

    override fun onSearchTextChanged(searchText: String) {
        this.searchText = searchText
        // The previous search is cancelled before a new one starts.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            // Blank text, such as "  ", skips the data source and clears the results.
            results = if (searchText.isNotBlank()) contactsDataSource.search(searchText) else emptyList()
            invalidate()
        }
    }

    /**
     * Submitting repeats the same steps as a text change, so submitting unchanged text runs the
     * search again.
     */
    override fun onSearchSubmitted(searchText: String) {
        this.searchText = searchText
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            results = if (searchText.isNotBlank()) contactsDataSource.search(searchText) else emptyList()
            invalidate()
        }
    }
}
