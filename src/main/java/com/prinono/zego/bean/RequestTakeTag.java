package com.prinono.zego.bean;

/**
 * The result of taking a tag of the room: whether it was taken.
 */
public class RequestTakeTag {
    public boolean result;
}
