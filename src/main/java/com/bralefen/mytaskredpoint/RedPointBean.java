package com.bralefen.mytaskredpoint;

/**
 * A red point's count as the server answers it: the count (data) and whether to tip it.
 */
public class RedPointBean {
    public int data;
    public int tips;
}
