package io.element.android.annotations

import kotlin.reflect.KClass

/**
 * Registers an @AssistedInject node in [scope]'s node factories. The code generator that reads it writes
 * the node's `_AssistedFactory` and `_Module` beside it.
 */
@Target(AnnotationTarget.CLASS)
annotation class ContributesNode(val scope: KClass<*>)
