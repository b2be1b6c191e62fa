package com.bralefen.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.lite.R;

/**
 * The party room's stage header: the room's name and id, and its collect button while the user has not collected
 * it. A party room (setPartyRoom) keeps the header for the room's own layout.
 */
public class PRoomTaiView extends LinearLayout {
    private final TextView name;
    private final TextView collect;
    private PRoomBean room;
    private boolean partyRoom;

    public PRoomTaiView(Context context) {
        this(context, null);
    }

    public PRoomTaiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        name = new TextView(context);
        collect = new TextView(context);
        collect.setText(R.string.proom_collect);
        collect.setVisibility(GONE);
        addView(name);
        addView(collect);
    }

    public void setData(PRoomBean room) {
        this.room = room;
        name.setText(room == null ? "" : room.prname);
    }

    public String getRoomId() {
        return room == null ? "" : room.prid;
    }

    public void setPartyRoom(boolean partyRoom) {
        this.partyRoom = partyRoom;
    }

    public boolean isPartyRoom() {
        return partyRoom;
    }

    public void setCollectVisible(boolean visible) {
        collect.setVisibility(visible ? VISIBLE : GONE);
    }

    public void reset() {
        setData(null);
        setCollectVisible(false);
    }

    public void release() {
        reset();
        setOnClickListener(null);
    }
}
