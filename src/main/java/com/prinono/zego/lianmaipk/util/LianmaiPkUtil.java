/*
 * Static helpers for the linked PK screens: toggling view visibility, opening the PK rank H5 page,
 * and reading the two player entries of a PK info response. Player order comes from each entry's
 * No value. updateCountdownStyle turns that order, plus the gift's current uid, into an icon and a
 * layout type stored in the shared LianmaiPKCountdownHelper. The two build methods copy inviter
 * data, either from a PK info bean or from a slave link, into a LianmaiPkInvitedInfoBean.
 */
package com.prinono.zego.lianmaipk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.lite.R;
import com.bralefen.pk.competition.utils.PkCompetitionUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.Utils;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.bean.LianmaiPkInvitedInfoBean;
import com.prinono.zego.lianmaipk.view.LianmaiPKCountdownHelper;

import java.util.List;

public class LianmaiPkUtil {
    public static void hideView(View view) {
        if (view == null) {
            return;
        }
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        view.setVisibility(View.INVISIBLE);
    }

    public static void openPkH5Page(String currentUid, String roomId, Context context,String mode) {
        JumpUtils.SubscriptH5Inner inner = JumpUtils.SubscriptH5Inner.create(H5UrlConstants.pkRankUrl);
        inner.setRoomId(roomId);
        inner.setMode(mode);
        inner.setLandscape(DisplayUtils.isLandscape());
        // Full-screen is read from the window flags only for an Activity context; any other
        // context leaves that setting untouched.
        if (context instanceof Activity) {
            inner.setFullScreen((((Activity) context).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams
                    .FLAG_FULLSCREEN);
        }
        // An empty uid falls back to the logged-in user's id.
        if (TextUtils.isEmpty(currentUid)) {
            currentUid = UserUtilsLite.getUserId();
        }
        inner.setUid(currentUid);
        // Opens as a transparent dialog covering half the height (ratio 0.5).
        inner.setDialogStyle(true);
        inner.setTransparent(true);
        inner.setHeightRatio(0.5f);
        inner.open();
    }

    public static void disableBuffGift(BuffGiftManager buffGiftManager) {
        if (buffGiftManager == null) {
            return;
        }
        buffGiftManager.updateVisibility(false);
    }

    public static void enableBuffGift(BuffGiftManager buffGiftManager) {
        if (buffGiftManager == null) {
            return;
        }
        buffGiftManager.updateVisibility(true);
    }

    public static void showView(View view) {
        showViewAndResetAlpha(view, true);
    }

    public static void showViewAndResetAlpha(View view, boolean visible) {
        if (view == null) {
            return;
        }
        // With visible false, only the alpha is reset to fully opaque and the visibility stays as
        // it was.
        if (visible) {
            view.setVisibility(View.VISIBLE);
        }
        view.setAlpha(1F);
    }

    public static boolean isUidFirstPlayer(LinkPkGetPkInfoBean pkInfoBean, String uid) {
        LinkPkGetPkInfoBean.ContextBean.PkinfoBean first = getFirstPkInfo(pkInfoBean);
        // Whichever of the two entries has No 1 is the first player; if neither does, the result
        // is false. Example: entries (No 2, uid "a") and (No 1, uid "b") with uid "b" return true.
        if (first.getNo() == 1) {
            return TextUtils.equals(first.getUid(), uid);
        }

        LinkPkGetPkInfoBean.ContextBean.PkinfoBean second = getSecondPkInfo(pkInfoBean);
        if (second.getNo() == 1) {
            return TextUtils.equals(second.getUid(), uid);
        }

        return false;
    }

    public static LinkPkGetPkInfoBean.ContextBean.PkinfoBean getFirstPkInfo(LinkPkGetPkInfoBean pkInfoBean) {
        if (pkInfoBean == null) {
            return null;
        }

        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfoBeanList = pkInfoBean.getContext().getPkinfo();

        if (Utils.isEmpty(pkinfoBeanList)) {
            return null;
        }

        // Fewer than two entries yields null, so a single-entry list has no first player either.
        if (Utils.getListSize(pkinfoBeanList) < 2) {
            return null;
        }

        return pkinfoBeanList.get(0);
    }

    public static LinkPkGetPkInfoBean.ContextBean.PkinfoBean getSecondPkInfo(LinkPkGetPkInfoBean pkInfoBean) {
        if (pkInfoBean == null) {
            return null;
        }

        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfoBeanList = pkInfoBean.getContext().getPkinfo();

        if (Utils.isEmpty(pkinfoBeanList)) {
            return null;
        }

        if (Utils.getListSize(pkinfoBeanList) < 2) {
            return null;
        }

        // Index 1 holds the second entry, under the same null rules as getFirstPkInfo.
        return pkinfoBeanList.get(1);
    }

    // true unless there are two players and the first one is not number 1
    public static boolean isSingleLayout(LinkPkGetPkInfoBean pkInfoBean) {
        if (pkInfoBean == null) {
            return true;
        }
        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkInfos = pkInfoBean.getContext().getPkinfo();
        if (Utils.isEmpty(pkInfos)) {
            return true;
        }
        if (Utils.getListSize(pkInfos) < 2) {
            return true;
        }
        return pkInfos.get(0).getNo() == 1;
    }

    public static void updateCountdownStyle(LinkPkGetPkInfoBean pkInfoBean) {

        boolean isSingleMode = isSingleLayout(pkInfoBean);
        int iconId = R.drawable.tf;
        // Defaults are icon tf and layout 2, kept when no branch below changes them.
        int layout = 2;


        // Outcome by case: in the single layout, the gift's current uid on entry 0 gives te and 0,
        // otherwise tf and 2. In the two-sided layout, that uid on entry 0 gives tf and 0,
        // otherwise te and 2.
        if (isSingleMode) {
            if (TextUtils.equals(pkInfoBean.getContext().gift_info.current_uid, pkInfoBean.getContext().getPkinfo().get(0).getUid())) {
                iconId = R.drawable.te;
                layout = 0;
            }
        } else {
            if (TextUtils.equals(pkInfoBean.getContext().gift_info.current_uid, pkInfoBean.getContext().getPkinfo().get(0).getUid())) {
                layout = 0;
            } else {
                iconId = R.drawable.te;
            }
        }

        // The values land in static fields of the singleton, so every reader of the helper sees
        // the last style set here.
        LianmaiPKCountdownHelper helper = LianmaiPKCountdownHelper.INSTANCE;

        helper.setLayoutType(layout);
        helper.setIconRes(iconId);
    }

    public static LianmaiPkInvitedInfoBean buildInviterInfo(LinkPkGetPkInfoBean bean) {
        LianmaiPkInvitedInfoBean pkInvitedInfoBean = new LianmaiPkInvitedInfoBean();
        pkInvitedInfoBean.uid = bean.getInviterInfo().uid;
        pkInvitedInfoBean.avatar = bean.getInviterInfo().avatar;
        pkInvitedInfoBean.username = bean.getInviterInfo().getVerifiedName();
        pkInvitedInfoBean.charmlevel = bean.getInviterInfo().charmlevel;
        if (bean.pkinfo != null && bean.pkinfo.context != null) {
            // time_limit is parsed as a decimal int, and a non-numeric value throws
            // NumberFormatException. The PK fields stay unset when pkinfo or its context is null.
            pkInvitedInfoBean.time_limit = PkCompetitionUtils.formatTimeLimit(Integer.parseInt(bean.pkinfo.time_limit));
            pkInvitedInfoBean.topic = bean.pkinfo.context.getTopic();
            pkInvitedInfoBean.punish = bean.pkinfo.context.punish;
            pkInvitedInfoBean.award_percent = String.valueOf(bean.pkinfo.context.award_percent);
        }
        return pkInvitedInfoBean;
    }

    public static LianmaiPkInvitedInfoBean buildInvitedInfoFromLink(SlaveLink slaveLink) {
        // The author is preferred and the guest is used only when there is no author; null is
        // returned when both are missing.
        AuchorBean author = slaveLink.getAuthor() != null ? slaveLink.getAuthor() : slaveLink.getGuest();
        if (author == null) {
            return null;
        }
        LianmaiPkInvitedInfoBean pkInvitedInfoBean = new LianmaiPkInvitedInfoBean();
        pkInvitedInfoBean.uid = author.uid;
        pkInvitedInfoBean.avatar = author.avatar;
        pkInvitedInfoBean.username = author.getVerifiedName();
        pkInvitedInfoBean.charmlevel = author.charmlevel;
        // Unlike in buildInviterInfo, time_limit is copied unformatted, and pk_type and pk_method
        // are set only here.
        pkInvitedInfoBean.time_limit = slaveLink.getTime_limit();
        pkInvitedInfoBean.topic = slaveLink.getTopic();
        pkInvitedInfoBean.punish = slaveLink.getPunish();
        pkInvitedInfoBean.award_percent = slaveLink.getAward_percent();
        pkInvitedInfoBean.pk_type = slaveLink.getPk_type();
        pkInvitedInfoBean.pk_method = slaveLink.getPkMethod();
        return pkInvitedInfoBean;
    }

}
