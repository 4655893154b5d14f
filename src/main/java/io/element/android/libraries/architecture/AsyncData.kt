package io.element.android.libraries.architecture

/** A value that is loaded asynchronously; Loading and Failure keep the last loaded value, if any. */
sealed interface AsyncData<out T> {
    data object Uninitialized : AsyncData<Nothing>
    data class Loading<out T>(val prevData: T? = null) : AsyncData<T>
    data class Failure<out T>(val error: Throwable, val prevData: T? = null) : AsyncData<T>
    data class Success<out T>(val data: T) : AsyncData<T>

    fun dataOrNull(): T? = when (this) {
        Uninitialized -> null
        is Loading -> prevData
        is Failure -> prevData
        is Success -> data
    }
}
