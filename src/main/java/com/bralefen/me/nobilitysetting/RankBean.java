package com.bralefen.me.nobilitysetting;

import java.util.ArrayList;

/**
 * A page of the anchors the user sent gifts to; offset is where the next page starts.
 */
public class RankBean {
    public ArrayList<RankInfoBean> rank;
    public int offset;
    public boolean more;
}
