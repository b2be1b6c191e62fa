package com.bralefen.live.quit.caption

/**
 * The server's end-of-live thanks: who gave most, who stayed along, who became a fan.
 */
class EndCaptionEntity(
    private val topSpenders: List<User> = emptyList(),
    private val companions: List<User> = emptyList(),
    private val newFans: List<User> = emptyList()
) {
    class User(private val name: String) {
        fun name() = name
    }

    fun topSpenders() = topSpenders
    fun companions() = companions
    fun newFans() = newFans
}

/** The live whose end captions are asked for. */
data class GetEndCaptionParams(val liveId: String)
