package com.bralefen.bean.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.LiveFuncSwitchInfo;
import com.bralefen.bean.Relay;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.google.gson.Gson;

/**
 * A live of a feed list; living is false once the anchor has stopped. It travels in a parcel as
 * its JSON.
 */
public class LiveFeed extends BaseFocusFeed implements Parcelable {
    /** The live's mic links when the feed lists it. */
    public com.bralefen.bean.link.LinkBean link;
    public boolean living;
    /** The live's popularity and likes. */
    public long praises;
    /** A VR live, or a private one only some may watch. */
    public boolean vr;
    public boolean privacy;
    /** A private live's state for the watching user. */
    public com.bralefen.bean.PrivacyInfo privacy_info;
    /** The live is shown inside a party room, whose info publicroominfo holds. */
    public boolean isPRoom;
    public PRoomBean publicroominfo;
    public Relay relay;
    /** The stream of the live. */
    private String sn;
    /** The party room the live belongs to, whether the user keeps it, and whether it lays out as one. */
    public String publicroom;
    public boolean collected;
    public boolean pr_layout;
    /** A game live, shown outdoors (then not counted a game room). */
    public boolean game;
    public boolean outdoors;
    /** The room's features: face effects, 3D and virtual gifts, rendering gifts while watching, links open to all. */
    public boolean faceu;
    public boolean special;
    public boolean support_3d_gift;
    public boolean support_virtual_gift;
    public boolean watching_render;
    public boolean all_link;
    public LiveFuncSwitchInfo funcSwitchInfo;
    /** The server's start time of the live, 0 when it gave none. */
    public long st;
    /** The share red packet the room hands out. */
    public boolean share_redpacket;
    public RenqiRedPacketInfo share_redpacket_info;
    /** A recommended ("trump") live, a flow-card feed ("Y"), and how far away its anchor is. */
    public boolean is_trump;
    public String is_flow_card;
    public double distance;
    /** Set on this device: the anchor paused the live, and the room was opened from an invite of that type. */
    private boolean paused;
    private boolean fromInvite;
    private int inviteType;

    public static final Creator<LiveFeed> CREATOR = new Creator<LiveFeed>() {
        @Override
        public LiveFeed createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), LiveFeed.class);
        }

        @Override
        public LiveFeed[] newArray(int size) {
            return new LiveFeed[size];
        }
    };

    public LiveFeed() {
        type = 1;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /** The stream to play: the one the anchor's streams are mixed into, which is the live's own stream. */
    public String getMixSn() {
        return sn;
    }

    public boolean isVR() {
        return vr;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public String getLiveId() {
        return relateid;
    }
    public boolean isPartyRoom() {
        return isPRoom;
    }

    public boolean isPRLayout() {
        return pr_layout;
    }

    public boolean isGame() {
        return game;
    }

    public boolean isOutdoors() {
        return outdoors;
    }

    public boolean isFaceU() {
        return faceu;
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isSupport3DGift() {
        return support_3d_gift;
    }

    public boolean isSupportVirtualGift() {
        return support_virtual_gift;
    }

    public boolean isWatchingRender() {
        return watching_render;
    }

    public boolean allLink() {
        return all_link;
    }

    public boolean isServerStValid() {
        return st > 0;
    }

    public boolean hasShareRedpacket() {
        return share_redpacket;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPause(boolean paused) {
        this.paused = paused;
    }

    public boolean isFromInvite() {
        return fromInvite;
    }

    public void setFromInvite(boolean fromInvite) {
        this.fromInvite = fromInvite;
    }

    public int getInviteType() {
        return inviteType;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}
