/*
 * Contributes a binding to the session-scoped graph that puts the ReportRoomNode factory into a
 * map of AssistedNodeFactory instances keyed by node class.
 */
package io.element.android.features.reportroom.impl

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Binds
import dev.zacsweers.metro.ContributesTo
import dev.zacsweers.metro.IntoMap
import dev.zacsweers.metro.Origin
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeKey
import io.element.android.libraries.di.SessionScope

@Origin(ReportRoomNode::class)
@ContributesTo(SessionScope::class)
@BindingContainer
interface ReportRoomNode_Module {
    /**
     * A lookup by ReportRoomNode's class in that map returns this factory.
     */
    @Binds
    @IntoMap
    @NodeKey(ReportRoomNode::class)
    fun bindReportRoomNodeFactory(factory: ReportRoomNode_AssistedFactory) : AssistedNodeFactory<*>
}
