package com.bralefen.live.layout.bean;

import android.text.TextUtils;

import com.bralefen.bean.feed.PRoomBean;
import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * The seat layout of a room's mic link, as the server sends it: its mode, its seats, and the
 * party room it belongs to (extra).
 */
public class LiveMicLayoutBean extends BaseBean {
    private int layout_mode;
    private List<ContentsBean> contents;
    private PRoomBean extra;

    public int getLayout_mode() {
        return layout_mode;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public PRoomBean getExtra() {
        return extra;
    }

    /** The link of the seat the user of uid sits in, null when none. */
    public String getLinkidByUserId(String uid) {
        if (contents != null && !TextUtils.isEmpty(uid)) {
            for (ContentsBean bean : contents) {
                ContentsBean.Content content = bean.getContent();
                if (content != null && content.getAuthor() != null && TextUtils.equals(uid, content.getAuthor().getUid())) {
                    return content.getLinkid();
                }
            }
        }
        return null;
    }

    public boolean isLinkidExist(String linkid) {
        if (contents != null && !TextUtils.isEmpty(linkid)) {
            for (ContentsBean bean : contents) {
                if (bean.getContent() != null && TextUtils.equals(linkid, bean.getContent().getLinkid())) {
                    return true;
                }
            }
        }
        return false;
    }
}
