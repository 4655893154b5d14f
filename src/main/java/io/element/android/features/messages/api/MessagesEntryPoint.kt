package io.element.android.features.messages.api

import io.element.android.libraries.architecture.FeatureEntryPoint
import io.element.android.libraries.matrix.api.core.EventId

interface MessagesEntryPoint : FeatureEntryPoint {
    /** The first screen of the messages flow: the timeline (at an event, if given) or the pinned messages. */
    sealed interface InitialTarget {
        data class Messages(val focusedEventId: EventId?) : InitialTarget
        data object PinnedMessages : InitialTarget
    }
}
