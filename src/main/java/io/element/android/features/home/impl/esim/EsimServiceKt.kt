@file:JvmName("EsimServiceKt")

package io.element.android.features.home.impl.esim

/**
 * True when this LPA string carries no SM-DP+ or contains the mock data's test token, meaning a
 * genuine `downloadSubscription` can't succeed against a live carrier.
 */
fun isPlaceholderLpa(activationCode: String): Boolean {
    val smdp = activationCode.split(*charArrayOf()).getOrNull(1)?.trim().orEmpty()
    return smdp.equals("", ignoreCase = true) || activationCode.contains("TESTTOKEN", ignoreCase = true)
}
