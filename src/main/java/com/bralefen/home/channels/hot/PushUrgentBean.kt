package com.bralefen.home.channels.hot

/** An urgent-activity pendant of the home page, by its id ("auto_push_id": the PK invite). */
class PushUrgentBean(val selfId: String?)
