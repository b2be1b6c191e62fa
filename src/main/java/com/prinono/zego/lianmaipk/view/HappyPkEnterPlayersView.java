/*
 * A RelativeLayout that shows the two PK players as they enter, each with an avatar, a name and an
 * "@" uid, plus a tip line. bindPkInfo rebuilds the children from one of two layouts, chosen by
 * LianmaiPkUtil.isSingleLayout, and fills them, placing the player whose No is 1 in the first
 * slots. adjustLayout must come after bindPkInfo, because it positions the content view that
 * binding looks up.
 */
package com.prinono.zego.lianmaipk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.lite.R;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.Utils;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;
import com.prinono.zego.lianmaipk.util.LianmaiPkUtil;

import java.util.List;

public class HappyPkEnterPlayersView extends RelativeLayout {
    private View contentView;
    private SimpleDraweeView firstAvatar;
    private TextView firstName;
    private TextView firstUid;
    private SimpleDraweeView secondAvatar;
    private TextView secondUid;
    private TextView secondName;
    private TextView tipText;

    public HappyPkEnterPlayersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HappyPkEnterPlayersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void bindPkInfo(LinkPkGetPkInfoBean pkInfoBean, boolean isSong) {
        if (pkInfoBean == null) {
            return;
        }
        boolean isSingleLayout = LianmaiPkUtil.isSingleLayout(pkInfoBean);
        // Children are cleared first so that repeated binds replace the old layout instead of
        // stacking a second one; the fields are then looked up again in the new tree.
        removeAllViews();
        if (isSingleLayout) {
            LayoutInflater.from(getContext()).inflate(R.layout.uu, this);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.ut, this);
        }
        contentView = findViewById(R.id.cg6);
        firstAvatar = findViewById(R.id.cnl);
        firstName = findViewById(R.id.cnn);
        firstUid = findViewById(R.id.cnm);

        secondAvatar = findViewById(R.id.kt);
        secondName = findViewById(R.id.kv);
        secondUid = findViewById(R.id.ku);

        tipText = findViewById(R.id.adq);

        // isSong selects which of two fixed tip texts is shown.
        if (isSong) {
            tipText.setText("请欣赏主播的表演吧～");
        } else {
            tipText.setText("请开始你们的表演吧～");
        }

        List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> data = pkInfoBean.getContext().getPkinfo();
        // Players are filled only when there are exactly two entries; any other count leaves the
        // inflated views empty.
        if (data != null && data.size() == 2) {
            LinkPkGetPkInfoBean.ContextBean.PkinfoBean firstPlayer = data.get(0);
            LinkPkGetPkInfoBean.ContextBean.PkinfoBean secondPlayer = data.get(1);

            if (firstPlayer == null || secondPlayer == null) {
                return;
            }

            // Entry 0 with No 1 fills the first slots and entry 1 the second; otherwise the two
            // are swapped. Example: entry 0 with No 2 goes to the second avatar, name and uid. A
            // player with no anchor bean leaves its slots untouched.
            if (firstPlayer.getNo() == 1) {
                if (firstPlayer.getAuchorBean() != null) {
                    FrescoImageLoader.getInstance().loadImage(firstAvatar, firstPlayer.getAuchorBean().avatar, "user_avatar");
                    firstName.setText(firstPlayer.getAuchorBean().getVerifiedName());
                    firstUid.setText(("@" + firstPlayer.getAuchorBean().getDisplayUidOrUid()));
                }

                if (secondPlayer.getAuchorBean() != null) {
                    FrescoImageLoader.getInstance().loadImage(secondAvatar, secondPlayer.getAuchorBean().avatar, "user_avatar");
                    secondName.setText(secondPlayer.getAuchorBean().getVerifiedName());
                    secondUid.setText(("@" + secondPlayer.getAuchorBean().getDisplayUidOrUid()));
                }
                return;
            }

            if (firstPlayer.getAuchorBean() != null) {
                FrescoImageLoader.getInstance().loadImage(secondAvatar, firstPlayer.getAuchorBean().avatar, "user_avatar");
                secondName.setText(firstPlayer.getAuchorBean().getVerifiedName());
                secondUid.setText(("@" + firstPlayer.getAuchorBean().getDisplayUidOrUid()));
            }

            if (secondPlayer.getAuchorBean() != null) {
                FrescoImageLoader.getInstance().loadImage(firstAvatar, secondPlayer.getAuchorBean().avatar, "user_avatar");
                firstName.setText(secondPlayer.getAuchorBean().getVerifiedName());
                firstUid.setText(("@" + secondPlayer.getAuchorBean().getDisplayUidOrUid()));

            }
        }
    }

    public void adjustLayout() {
        // Does nothing before bindPkInfo has set contentView. The context must be an Activity, or
        // the cast below throws.
        if (contentView != null) {
            ViewGroup.MarginLayoutParams contentLayoutParams = (MarginLayoutParams) contentView.getLayoutParams();
            RelativeLayout.LayoutParams thisLayoutParams = (LayoutParams) getLayoutParams();
            // Landscape sets this view's width to the screen height and puts the content 38% down;
            // portrait uses full width and 42%. Example: a height of 1000 px gives top margins of
            // 380 and 420 px. getHeight is 0 before layout, which gives a margin of 0.
            if (Utils.isLandscape((Activity) getContext())) {
                thisLayoutParams.width = DisplayUtils.getScreenHeight();
                contentLayoutParams.topMargin = (int) (getHeight() * 0.38f);
            } else {
                thisLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                contentLayoutParams.topMargin = (int) (getHeight() * 0.42f);
            }
            contentView.setLayoutParams(contentLayoutParams);
            setLayoutParams(thisLayoutParams);
        }
    }
}
