/*
 * Holds a list of video cover controllers and applies show, hide, mute and anchor-binding changes
 * across it, looking a cover up by the uid stored as its cover id. addCover and removeCover
 * maintain the list, and each bulk method walks it in insertion order, skipping null entries. The
 * showAllCovers and hideAllCovers paths read the stored LianmaiPkController to learn which uids
 * are in the PK and whether the host is ready.
 */
package com.prinono.zego.lianmaipk.impl;

import android.text.TextUtils;

import com.bralefen.user.UserUtilsLite;
import com.prinono.zego.lianmaipk.LianmaiPkController;
import com.prinono.zego.lianmaipk.callback.LianmaiPkVideoCoverController;
import com.prinono.zego.lianmaipk.callback.LianmaiPkVideoCoverManager;

import java.util.ArrayList;
import java.util.List;

public class LianmaiPkVideoCoverMgrImpl
        implements LianmaiPkVideoCoverManager {
    private LianmaiPkController pkController;
    /**
     * Duplicates are allowed: addCover does not check for an existing entry, and removeCover drops
     * only the first match.
     */
    private List<LianmaiPkVideoCoverController> coverControllers = new ArrayList<>();

    @Override
    public void getCoverController() {
        for (LianmaiPkVideoCoverController cover : coverControllers) {
            if (cover == null) {
                continue;
            }
            cover.hide();
        }
    }

    @Override
    public void clearCovers() {
        for (LianmaiPkVideoCoverController cover : coverControllers) {
            if (cover == null) {
                continue;
            }
            cover.setCoverMuted(false);
        }
    }

    @Override
    public LianmaiPkVideoCoverController findCover(String uid) {
        // An empty uid or an empty cover id never matches, so the result is the first cover whose
        // id equals uid, or null when none does.
        for (LianmaiPkVideoCoverController cover : coverControllers) {
            if (TextUtils.isEmpty(cover.getCoverId())) {
                continue;
            }
            if (TextUtils.isEmpty(uid)) {
                continue;
            }
            if (TextUtils.equals(cover.getCoverId(), uid)) {
                return cover;
            }
        }
        return null;
    }

    @Override
    public void showAllCovers() {
        // Nothing happens while the stored controller is null.
        showMatchingCovers(pkController);
    }

    @Override
    public void hideAllCovers() {
        updateCovers(pkController);
    }

    @Override
    public void addCover(LianmaiPkVideoCoverController cover) {
        if (cover == null) {
            return;
        }
        coverControllers.add(cover);
    }

    @Override
    public void removeCover(LianmaiPkVideoCoverController cover) {
        coverControllers.remove(cover);
    }

    public void updateCovers(LianmaiPkController controller) {
        if (controller == null) {
            return;
        }

        // When the host is ready, every cover is made not visible. Otherwise each cover is
        // rebound, shown, and made visible unless it is the current user's own. Example: user "5"
        // with covers "5" and "8" gives false and true.
        if (controller.isHostReady()) {
            disableCovers();
        } else {
            String currentUid = UserUtilsLite.getUserId();
            for (LianmaiPkVideoCoverController cover : coverControllers) {
                if (cover == null) {
                    continue;
                }
                String uid = cover.getCoverId();
                cover.bindAuchor(controller.getAnchorByUid(uid));
                cover.show();
                cover.setCoverVisible(!TextUtils.equals(currentUid, uid));
            }
        }
    }

    public void showMatchingCovers(LianmaiPkController controller) {
        if (controller == null) {
            return;
        }
        for (LianmaiPkVideoCoverController cover : coverControllers) {
            if (cover == null) {
                continue;
            }
            if (controller.isUidInPk(cover.getCoverId())) {
                cover.show();
            } else {
                cover.hide();
            }
        }
    }

    private void disableCovers() {
        for (LianmaiPkVideoCoverController cover : coverControllers) {
            if (cover == null) {
                continue;
            }
            cover.setCoverVisible(false);
        }
    }
}
