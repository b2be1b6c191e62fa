/*
 * Gives the link views group what it needs from its screen: PK, link and orientation state, the
 * Activity, and actions to start, invite or close a link, show or hide the PK panel, refresh link
 * views and open the author's profile. Back presses are passed through onBackPressed, which
 * returns a boolean.
 */
package com.bralefen.detail.refactor.livefeature.link;

import android.app.Activity;

import com.bralefen.bean.AuchorBean;

public interface LinkViewsGroupListener {
    boolean isInPk();

    boolean isFullScreen();
    void hidePkPanel();

    void closeLink();
    void inviteLink(String authorId,
                    String relateId,
                    String relateTeamId,
                    String relateFeedId,
                    AuchorBean auchorBean);
    boolean isLinkActive();

    /**
     * Takes the same author, relate ids and auchor bean as inviteLink.
     */
    void startLink(String authorId,
                   String relateId,
                   String relateTeamId,
                   String relateFeedId,
                   AuchorBean auchorBean);
    boolean onBackPressed();
    Activity getActivity();
    void setPkMode(boolean pkMode);

    void refreshLinkViews();

    void showPkPanel();

    /** Whether the room is watched in landscape. */
    boolean isWatchLand();

    boolean isVideoLand();

    void showAuthorProfile();

    void setLinked(boolean isLinked);

    void onLinkStart();

    void onLinkStop();

    /** Whether the user may link (real name verified where the room asks for it). */
    boolean checkRealName();

    void onApplyLink();
}
