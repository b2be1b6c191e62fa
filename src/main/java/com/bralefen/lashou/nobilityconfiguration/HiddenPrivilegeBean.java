package com.bralefen.lashou.nobilityconfiguration;

import java.util.List;

/**
 * A noble's hiding privileges (the "knight" part of the "me" answer): what is hidden now, and
 * the nobility row's message and page.
 */
public class HiddenPrivilegeBean {
    /** The hidden items: "top" (gift rankings), "vehicle" (entry mount). */
    public List<String> hidden_profiles;
    public String message;
    public String url;

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
