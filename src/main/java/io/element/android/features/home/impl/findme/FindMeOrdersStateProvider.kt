/*
 * Supplies Compose previews of the orders screen with sample states: loading, one loaded page and
 * one failure. The loaded sample holds two buyer orders and one seller order, each built with
 * positional arguments. Every other Loaded field keeps its default, so that preview shows no
 * refresh, no notice and no "load older" cursor.
 */
package io.element.android.features.home.impl.findme

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Preview tooling creates this provider from its class and reads values. Because the class is
 * open, another provider can subclass it and override the samples.
 */
internal open class FindMeOrdersStateProvider : PreviewParameterProvider<FindMeOrdersState> {
    /**
     * A getter, so each read builds a new sequence. It yields Loading, Loaded and then Failed with
     * the message "offline", and SignedOut has no sample here.
     */
    override val values: Sequence<FindMeOrdersState>
        get() = sequenceOf(
            FindMeOrdersState.Loading,
            FindMeOrdersState.Loaded(
                asBuyer = listOf(
                    FindMeOrder(
                        "ord_b2",
                        "purchase",
                        "pending_payment",
                        "pending",
                        "Sukkari dates 1kg — تمر سكري",
                        1,
                        12,
                        12,
                        false,
                        "lst_dates",
                        null,
                        previewSeller,
                        null,
                        null,
                        null,
                        null,
                        1_788_307_200_000L,
                    ),
                    FindMeOrder(
                        "ord_b1",
                        "purchase",
                        "paid",
                        "shipped",
                        "Sukkari dates 1kg — تمر سكري",
                        2,
                        12,
                        24,
                        true,
                        "lst_dates",
                        null,
                        previewSeller,
                        null,
                        null,
                        1_788_307_200_000L,
                        null,
                        1_788_307_200_000L,
                    ),
                ),
                asSeller = listOf(
                    FindMeOrder(
                        "ord_s1",
                        "purchase",
                        "pending_payment",
                        "pending",
                        "Karak thermos refill",
                        1,
                        3,
                        3,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        1_788_307_200_000L,
                    ),
                ),
            ),
            FindMeOrdersState.Failed("offline"),
        )
}
