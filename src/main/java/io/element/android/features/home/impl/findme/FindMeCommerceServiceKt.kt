/*
 * Maps an order's status and deliveryStatus to the actions offered to its buyer or its seller. The
 * JvmName annotation fixes the Java-facing class name to FindMeCommerceServiceKt.
 */
@file:JvmName("FindMeCommerceServiceKt")

package io.element.android.features.home.impl.findme

/**
 * The actions the caller may take on an order, either as its buyer ([asBuyer]) or as its seller.
 */
fun FindMeOrder.availableActions(asBuyer: Boolean): List<FindMeOrderAction> = buildList {
    // Any status other than pending_payment or paid yields an empty list, and a seller gets
    // nothing while payment is pending.
    when (status) {
        "pending_payment" -> {
            if (asBuyer) {
                add(FindMeOrderAction.Pay)
                add(FindMeOrderAction.Cancel)
            }
        }
        "paid" -> {
            if (asBuyer) {
                add(FindMeOrderAction.Confirm)
                // Once an order is paid, the buyer can cancel only while deliveryStatus is null or
                // pending.
                if (deliveryStatus == null || deliveryStatus == "pending") add(FindMeOrderAction.Cancel)
                add(FindMeOrderAction.Dispute(""))
            } else {
                // For example, a seller whose deliveryStatus is shipped gets
                // Delivery("delivered"), Cancel and Dispute(""). Any delivery status other than
                // null, pending or shipped adds no delivery step.
                if (deliveryStatus == null || deliveryStatus == "pending") {
                    add(FindMeOrderAction.Delivery("shipped"))
                } else if (deliveryStatus == "shipped") {
                    add(FindMeOrderAction.Delivery("delivered"))
                }
                add(FindMeOrderAction.Cancel)
                add(FindMeOrderAction.Dispute(""))
            }
        }
        else -> Unit
    }
}
