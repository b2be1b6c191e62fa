package com.bralefen.fansgroup;

import android.text.TextUtils;

import com.bralefen.bean.ClubBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.lidroid.xutils.BaseBean;

/**
 * The signed-in user's place in the fans club of the anchor being watched, as the user's chat
 * lines carry it: asked for when a room opens and again once the user joins.
 */
public class FansGroupManager {
    private static final FansGroupManager INSTANCE = new FansGroupManager();

    /** The anchor starts the next task of its fans group. */
    public static void startNextTask(ModelRequestListener<BaseBean> listener) {
        HttpClient.send(new ModelRequest<>(HttpConstant.Club.startNextTaskUrl, listener));
    }

    public static FansGroupManager getInstance() {
        return INSTANCE;
    }

    /** The user's card in the anchor's club, or null when not a member (or not known yet). */
    public ClubBean getClubInfo(String anchorUid) {
        return ClubBeanCache.getInstance().getClubBean(anchorUid);
    }

    /** Asks the server for the user's card in the anchor's club. */
    public void update(final String anchorUid) {
        if (TextUtils.isEmpty(anchorUid)) {
            return;
        }
        ModelRequest<ClubBean> request = new ModelRequest<>(HttpConstant.Club.clubCardUrl, new ModelRequestListener<ClubBean>() {
            @Override
            public void onAsyncResponse(ClubBean response) {
            }

            @Override
            public void onResponse(ClubBean card) {
                ClubBeanCache.getInstance().putClubBean(anchorUid, card == null || TextUtils.isEmpty(card.club_id) ? null : card);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, ClubBean response) {
            }
        });
        request.addGetParameter("anchor_uid", anchorUid);
        HttpClient.addRequest(request);
    }

    /** The user joined the anchor's club: its card is asked for anew. */
    public void onJoined(String anchorUid) {
        update(anchorUid);
    }

    /** The watch screen closed: the cards it asked for are forgotten, the next room asks anew. */
    public void clear() {
        ClubBeanCache.getInstance().clear();
    }
}
