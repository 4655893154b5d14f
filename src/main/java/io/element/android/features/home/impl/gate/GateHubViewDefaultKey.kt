/*
 * Key function that returns null for any item, so no key is supplied.
 */
package io.element.android.features.home.impl.gate

object GateHubViewDefaultKey : (Any?) -> Any? {
  override fun invoke(item: Any?): Nothing? = null
}
