package io.element.android.libraries.matrix.api.room

/** A room the session has joined. */
interface JoinedRoom : BaseRoom
