package com.prinono.zego.bean;

/**
 * The "compat" sync value of a linked room: the combined stream watchers switch to.
 */
public class LinkCompatBean {
    public LinkCompatData data;

    public static class LinkCompatData {
        public CombineSnBean combineSn;
    }
}
