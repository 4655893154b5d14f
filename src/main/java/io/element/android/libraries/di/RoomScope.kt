/*
 * It is abstract with a private constructor, so it is only used as a type.
 */
package io.element.android.libraries.di

abstract class RoomScope private constructor()
