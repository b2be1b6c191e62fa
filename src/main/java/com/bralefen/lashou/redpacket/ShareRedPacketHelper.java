/*
 * Binds a share red-packet tile. The constructor looks up its four views, tags the root with this
 * helper and forwards throttled clicks to the listener set by bindState. bindState fills the
 * status text, the choice between pack icon and avatar, and the queue count from an Icon_list.
 * updateInfo and setHintText later refresh only the status text, using the stored
 * RenqiRedPacketInfo and host flag.
 */
package com.bralefen.lashou.redpacket;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.detail.refactor.livefeature.redpacket.RedPacketHelper;
import com.bralefen.lashou.view.ActivitySubscriptViewPager;
import com.bralefen.lite.R;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.RxUtils;
import com.bralefen.utils.Utils;
import com.prinono.zego.bean.Icon_list;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShareRedPacketHelper {
    private ImageView packIcon;

    private TextView statusText;

    private TextView queueView;

    private SimpleDraweeView avatarView;

    /**
     * Last info from bindState or updateInfo. setHintText reads it directly, so one of them must
     * have succeeded first.
     */
    private RenqiRedPacketInfo redPacketInfo;

    /**
     * Host flag from the last bindState. updateInfo has no host input and reuses this value.
     */
    private boolean host;

    private ActivitySubscriptViewPager.onRedPacketClickListener clickListener;

    private AtomicBoolean halfOpenPack = new AtomicBoolean(false);

    public ShareRedPacketHelper(final View root){
        avatarView = root.findViewById(R.id.d1a);
        queueView = root.findViewById(R.id.d2y);
        statusText = root.findViewById(R.id.d2z);
        packIcon = root.findViewById(R.id.c8w);
        // Tagging the root lets code that holds only the view get this helper back.
        root.setTag(this);
        // throttleFirst passes the first click and drops the rest for 400 ms. Clicks are also
        // dropped when the context is destroyed or no listener has been bound yet.
        RxUtils.clicks(root).throttleFirst(400L, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if(root == null || Utils.isContextDestroyed(root.getContext())) {
                    return;
                }
                if(clickListener == null){
                    return;
                }

                clickListener.onShareRedPacketClick();
            }
        });
    }

    /**
     * Returns early on null info or null red-packet info, which leaves the views, stored info and
     * listener from the previous bind unchanged.
     */
    public void bindState(Icon_list info, ActivitySubscriptViewPager.onRedPacketClickListener listener){
        if(info == null){
            return;
        }

        if(info.renqiRedPacketInfo == null){
            return;
        }

        this.redPacketInfo = info.renqiRedPacketInfo;

        host = info.isHost;

        LivingLog.debug("redpacket", "redpacket----injectState-- " +
                " status:" + redPacketInfo.status + ",queueNum:" + redPacketInfo.queueNum);

        statusText.setText(RedPacketHelper.getStatusText(redPacketInfo, host));

        if(avatarView != null){
            // Status 2 or 20 shows the pack icon. Any other status shows the sender avatar when
            // sender info exists, and otherwise leaves the visibility of both views as it was.
            if(redPacketInfo.status == 2
                    || this.redPacketInfo.status == 20){
                packIcon.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);
            } else if(redPacketInfo.senderUserInfo != null){
                packIcon.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);
                FrescoImageLoader.getInstance().loadImage(avatarView, redPacketInfo.senderUserInfo.avatar, "user_avatar");
            }
        }

        // A count of zero or below clears the text instead of showing a number.
        if(redPacketInfo.queueNum > 0){
            queueView.setText("待开红包: " + redPacketInfo.queueNum);
        } else {
            queueView.setText("");
        }

        this.clickListener = listener;
    }

    /**
     * Applies the hint only while status is 1, so other states keep the text from getStatusText.
     */
    public void setHintText(String hintText) {
        if(redPacketInfo.status == 1){
            if (statusText!=null){
                statusText.setText(hintText);
            }
        }
    }

    /**
     * Null input is ignored. The icon, avatar and queue count are not redrawn here.
     */
    public void updateInfo(RenqiRedPacketInfo info) {
        if(info == null){
            return;
        }

        this.redPacketInfo = info;

        if(statusText != null) {
            statusText.setText(RedPacketHelper.getStatusText(redPacketInfo, host));
        }
    }
}
