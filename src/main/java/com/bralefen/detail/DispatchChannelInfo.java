package com.bralefen.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.bean.feed.LiveFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel a room was opened from, handed to the watch screen with the intent: its name and
 * title and the lives it dispatches, which grow as the watch list pages in more.
 */
public class DispatchChannelInfo implements Parcelable {
    private final String name;
    private final String title;
    private boolean more = true;
    private ArrayList<LiveFeed> dispatchFeeds = new ArrayList<>();

    /** The live tapped in the channel's list, for the jump to its room; not handed on with the intent. */
    private String relateId;
    private int position;
    private String tag;
    private String fromLiveId;
    private String from;

    public DispatchChannelInfo(String name, String title) {
        this.name = name;
        this.title = title;
    }

    /**
     * A channel whose list a live was tapped in: the live, its position, the watch list's tag, the
     * room the list was shown in, whether the channel has more lives, and the jump's source.
     */
    public DispatchChannelInfo(String name, String title, String relateId, int position, String tag,
                               String fromLiveId, boolean more, String from) {
        this(name, title);
        this.relateId = relateId;
        this.position = position;
        this.tag = tag;
        this.fromLiveId = fromLiveId;
        this.more = more;
        this.from = from;
    }

    public String getRelateId() {
        return relateId;
    }

    public int getPosition() {
        return position;
    }

    public String getTag() {
        return tag;
    }

    public String getFromLiveId() {
        return fromLiveId;
    }

    public String getFrom() {
        return from;
    }

    /**
     * The channel's lives that are still on, or null when none is: those are shown without asking
     * the server again.
     */
    public List<LiveFeed> getValidateLives() {
        List<LiveFeed> lives = new ArrayList<>();
        for (LiveFeed feed : dispatchFeeds) {
            if (feed.living) {
                lives.add(feed);
            }
        }
        return lives.isEmpty() ? null : lives;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Whether the last page brought any lives, so that another may follow.
     */
    public boolean getMore() {
        return more;
    }

    public List<LiveFeed> getDispatchFeeds() {
        return dispatchFeeds;
    }

    public void setDispatchFeeds(List<LiveFeed> feeds) {
        dispatchFeeds = feeds == null ? new ArrayList<LiveFeed>() : new ArrayList<>(feeds);
    }

    /**
     * The watch list's rooms become the channel's lives.
     */
    public void updateLiveList(List<LiveFeed> feeds) {
        setDispatchFeeds(feeds);
    }

    /**
     * A refresh replaces the lives; a page adds those not held yet.
     */
    public void appendLiveList(List<LiveFeed> list, boolean isRefresh) {
        if (isRefresh) {
            dispatchFeeds.clear();
        }
        more = list != null && !list.isEmpty();
        if (list == null) {
            return;
        }
        for (LiveFeed feed : list) {
            if (!contains(feed.relateid)) {
                dispatchFeeds.add(feed);
            }
        }
    }

    private boolean contains(String relateid) {
        for (LiveFeed feed : dispatchFeeds) {
            if (feed.relateid != null && feed.relateid.equals(relateid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(title);
        dest.writeByte((byte) (more ? 1 : 0));
        dest.writeSerializable(dispatchFeeds);
    }

    @SuppressWarnings("unchecked")
    protected DispatchChannelInfo(Parcel in) {
        name = in.readString();
        title = in.readString();
        more = in.readByte() != 0;
        ArrayList<LiveFeed> feeds = (ArrayList<LiveFeed>) in.readSerializable();
        dispatchFeeds = feeds == null ? new ArrayList<LiveFeed>() : feeds;
    }

    public static final Creator<DispatchChannelInfo> CREATOR = new Creator<DispatchChannelInfo>() {
        @Override
        public DispatchChannelInfo createFromParcel(Parcel in) {
            return new DispatchChannelInfo(in);
        }

        @Override
        public DispatchChannelInfo[] newArray(int size) {
            return new DispatchChannelInfo[size];
        }
    };
}
