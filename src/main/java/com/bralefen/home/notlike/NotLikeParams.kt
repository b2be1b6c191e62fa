package com.bralefen.home.notlike

/** The feed a user does not like, and its author. */
data class NotLikeParams(val relateId: String?, val authorId: String?)

class NotLikeResult
