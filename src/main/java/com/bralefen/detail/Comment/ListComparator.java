package com.bralefen.detail.Comment;

/**
 * Orders the audience list.
 */
public class ListComparator {

}
