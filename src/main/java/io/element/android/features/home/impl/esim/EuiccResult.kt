package io.element.android.features.home.impl.esim

sealed interface EuiccResult {
    /** The OS reported the line as installed. */
    data object Success : EuiccResult

    /** The install failed; [message] is user-facing, [detailedCode] is for support. */
    data class Failure(val detailedCode: Int, val message: String) : EuiccResult

    /** This device has no usable eUICC (old OS or no enabled eUICC). */
    data object Unsupported : EuiccResult
}
