package com.bralefen.live.quit.caption

/**
 * One section of the end captions: its title, the names it thanks and the title's word image.
 */
data class CaptionGroup(
    val title: String,
    val content: List<String>,
    val wordImgUrl: String
) : java.io.Serializable
