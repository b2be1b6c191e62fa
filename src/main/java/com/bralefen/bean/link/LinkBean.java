package com.bralefen.bean.link;

import java.util.List;

/**
 * The links of a room as a feed or the "link" sync value lists them: the anchors linked with it
 * (master) and the guests on its mic (slave).
 */
public class LinkBean implements java.io.Serializable {
    public List<SlaveLink> master;
    public List<SlaveLink> slave;
}
