package com.bralefen.bean.link;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;

import java.io.Serializable;

/**
 * One guest linked to a room: who (guest), to which anchor (author), on which stream (sn, relay),
 * and, for an anchor-to-anchor link, the PK it was invited to.
 */
public class SlaveLink implements Serializable {
    public AuchorBean guest;
    public AuchorBean author;
    public String sn;
    public String liveid;
    public String linkid;
    public String inviteid;
    public Relay relay;
    public int pk_method;
    public int pk_type;
    public String time_limit;
    public String topic;
    public String punish;
    public String award_percent;

    public SlaveLink() {
    }

    public SlaveLink(AuchorBean guest) {
        this.guest = guest;
    }

    public void setGuest(AuchorBean guest) {
        this.guest = guest;
    }

    public void setInviteid(String inviteid) {
        this.inviteid = inviteid;
    }

    public AuchorBean getGuest() {
        return guest;
    }

    public AuchorBean getAuthor() {
        return author;
    }

    public String getLiveid() {
        return liveid;
    }

    public String getLinkid() {
        return linkid;
    }

    public String getTime_limit() {
        return time_limit;
    }

    public String getTopic() {
        return topic;
    }

    public String getPunish() {
        return punish;
    }

    public String getAward_percent() {
        return award_percent;
    }

    public int getPk_type() {
        return pk_type;
    }

    public int getPkMethod() {
        return pk_method;
    }

    /** The uid of the linked guest, or null. */
    public String getGuestUid() {
        return guest == null ? null : guest.getUid();
    }

    /** Two links are the same link when they hold the same guest. */
    public boolean isSameGuest(SlaveLink other) {
        return other != null && getGuestUid() != null && TextUtils.equals(getGuestUid(), other.getGuestUid());
    }
}
