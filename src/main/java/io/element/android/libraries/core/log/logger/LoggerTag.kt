package io.element.android.libraries.core.log.logger

/** A log tag; a child's value is its parent's followed by its own name. */
open class LoggerTag(name: String, parentTag: LoggerTag? = null) {
    object PushLoggerTag : LoggerTag("Push")

    val value: String = if (parentTag == null) name else "${parentTag.value}/$name"
}
