package com.bralefen.main.message

/** The unread chats told to the pages: of which kind (0: all) and how many. */
class ChatUnReadDotAndNumBean(val type: Int, val numbers: Int)
