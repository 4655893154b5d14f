package io.element.android.features.home.impl.majlis

/**
 * Outcome of nominating a voice.
 */
sealed interface MajlisNominateOutcome {
    /** The nomination succeeded; carries the nominated voice. */
    data class Nominated(val voice: MajlisVoice) : MajlisNominateOutcome

    /** The name was already nominated. */
    data object DuplicateName : MajlisNominateOutcome

    /** The request was rejected as malformed. */
    data object BadRequest : MajlisNominateOutcome

    /** Any other failure, with a message. */
    data class Failed(val message: String) : MajlisNominateOutcome
}
