package com.bralefen.bean.chat;

/**
 * A guide tip for a new anchor.
 */
public class ChatNewAnchorGuide extends BaseChat {

}
