package com.bralefen.live.commnet;

/**
 * The anchor's comment settings.
 */
public class CommentSetHelper {

}
