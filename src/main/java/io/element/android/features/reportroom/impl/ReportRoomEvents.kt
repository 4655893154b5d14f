package io.element.android.features.reportroom.impl

/**
 * A sealed interface representing events that can occur in the ReportRoom feature.
 * These events are used to update the state of the room report screen.
 *
 */
sealed interface ReportRoomEvents {
    /** Event indicating that the reason for reporting the room has been updated. */
    data class UpdateReason(val reason: String) : ReportRoomEvents

    /** Event indicating that the "leave room" toggle has been changed. */
    data object ToggleLeaveRoom : ReportRoomEvents

    /** Event indicating that the report action should be performed. */
    data object Report : ReportRoomEvents

    /** Event indicating that any report action that was pending should be cleared. */
    data object ClearReportAction : ReportRoomEvents
}
