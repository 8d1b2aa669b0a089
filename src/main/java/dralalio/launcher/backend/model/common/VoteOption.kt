package dralalio.launcher.backend.model.common

/** One answer of a vote as the backend sends it, with the votes it has. */
class VoteOption(val title: String, var votes: Int)
