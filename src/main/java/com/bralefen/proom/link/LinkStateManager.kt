package com.bralefen.proom.link

/**
 * The link a party-room viewer is given and the room it is in. Until the room gives one (an accept
 * push), the link hangs on the room's live.
 */
class LinkStateManager(private val group: ProomLinkGroup) {
    private var linkId: String? = null

    fun setLinkId(linkId: String?) {
        this.linkId = linkId
    }

    fun getLinkId(): String? = linkId ?: group.relateId()

    fun getRoomId(): String? = group.proomId()

    /** Back to no seat, neither asked for nor held. */
    fun reset() {
        linkId = null
        group.resetState()
    }

    /**
     * Asks for a seat on the link in mode (type: the av flags, 3 video and sound, 1 sound only). In
     * the room's default mode no flags go out and the server takes the room's own.
     */
    fun requestLink(
        peerId: String?,
        isHost: Boolean,
        dismissOnFail: Boolean,
        mode: String,
        defaultMode: Boolean = false,
        type: Int = if (mode == "audio") 1 else 3
    ) {
        group.requestSeat(getLinkId(), isHost, if (defaultMode) -1 else type, mode, dismissOnFail)
    }
}
