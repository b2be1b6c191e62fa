package com.bralefen.push.bean;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.link.SlaveLink;

import java.util.List;

/**
 * Push of the mic link: the anchor invites a guest (applyid, sn), a link stops, or the links of a
 * room change (master, slave lists). sync and version carry the room's sync state.
 */
public class PushLianmaiBean extends BasePushMessage {
    public String liveid;
    public String sync;
    public long version;
    public String applyid;
    public String inviteid;
    public String sn;
    public AuchorBean guest;
    public AuchorBean author;
    public List<SlaveLink> masterList;
    public List<SlaveLink> slaveList;
    /** The invite was for a link PK. */
    public boolean pk;
}
