/*
 * Log tag for this provider, nested under the shared push logger tag.
 */
package io.element.android.libraries.pushproviders.ntfy

import io.element.android.libraries.core.log.logger.LoggerTag

internal val loggerTag = LoggerTag("NtfyPushProvider", LoggerTag.PushLoggerTag)
