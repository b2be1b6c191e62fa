package com.bralefen.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.gift.MountsManager;
import com.bralefen.lashou.LaShouBaseManager;
import com.bralefen.lashou.manager.LaShouMountManager;
import com.bralefen.lashou.model.list.EquipmentEffectBean;
import com.bralefen.lashou.model.list.EquipmentProperty;
import com.bralefen.lite.R;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.video_render.IVideoRenderViewInterface;

import java.util.LinkedList;

/**
 * The banner that tells the room who came in: a rich user, a new noble, a newcomer or an invited
 * user, one after another for a few seconds each. A tap on it names the user. While disabled or in
 * a PK the entries are dropped.
 */
public class TuhaoEnterView extends FrameLayout {

    public interface TuhaoEnterClickListener {
        void onTuhaoClick(AuchorBean bean);
    }

    /** Milliseconds one entry shows. */
    static final long SHOW_TIME = 3000L;
    /** Entries kept waiting at most. */
    static final int MAX_WAITING = 20;

    private static class Entry {
        final AuchorBean user;
        final String text;
        final int color;

        Entry(AuchorBean user, String text, int color) {
            this.user = user;
            this.text = text;
            this.color = color;
        }
    }

    private final TextView banner;
    private final LinkedList<Entry> waiting = new LinkedList<>();
    private Entry current;
    private TuhaoEnterClickListener clickListener;
    private MountsManager.MountCallBack mountCallBack;
    private boolean enterEnabled = true;
    private boolean pkMode;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            current = null;
            showNext();
        }
    };

    public TuhaoEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        banner = new TextView(context);
        banner.setTextColor(Color.WHITE);
        banner.setSingleLine(true);
        banner.setPadding(24, 8, 24, 8);
        banner.setVisibility(GONE);
        banner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && current != null) {
                    clickListener.onTuhaoClick(current.user);
                }
            }
        });
        addView(banner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void setTuhaoEnterClickListener(TuhaoEnterClickListener listener) {
        this.clickListener = listener;
    }

    public void setMountCallBack(MountsManager.MountCallBack callBack) {
        this.mountCallBack = callBack;
    }

    public void showTuhaoEnter(AuchorBean user) {
        add(user, R.string.tuhao_enter, 0xFFB8860B);
        if (user != null && enterEnabled && !pkMode && mountCallBack != null && user.isEquipmentMountEnable()) {
            showMount(user.equipments.activity.mounts.id);
        }
    }

    /** The user's mount plays over the video once its effect is unpacked; until then it is fetched. */
    private void showMount(String mountId) {
        EquipmentProperty mount = LaShouBaseManager.getInstance().getMountPropertyById(mountId);
        EquipmentEffectBean effect = mount == null ? null : mount.getEffectByRule();
        if (effect == null) {
            return;
        }
        if (LaShouMountManager.getInstance().isDownloaded(effect.ver)) {
            mountCallBack.showMounts(FileUtilsLite.getMountDir() + effect.ver, IVideoRenderViewInterface.GiftRenderType.Render_PngList, null);
        } else {
            LaShouMountManager.getInstance().download(effect, null, false, false);
        }
    }

    public void showNobleEnter(AuchorBean user, boolean self) {
        add(user, R.string.noble_enter, 0xFF8A2BE2);
    }

    public void showNewbieEnter(AuchorBean user, boolean self) {
        add(user, R.string.newbie_enter, 0xFF2E8B57);
    }

    public void showInviteEnter(AuchorBean user, boolean self) {
        add(user, R.string.invite_enter, 0xFF1E90FF);
    }

    private void add(AuchorBean user, int textRes, int color) {
        if (user == null || !enterEnabled || pkMode) {
            return;
        }
        waiting.add(new Entry(user, getContext().getString(textRes, user.getVerifiedName()), color));
        if (waiting.size() > MAX_WAITING) {
            waiting.removeFirst();
        }
        if (current == null) {
            showNext();
        }
    }

    private void showNext() {
        current = waiting.poll();
        if (current == null) {
            banner.setVisibility(GONE);
            return;
        }
        banner.setText(current.text);
        banner.setBackgroundColor(current.color);
        banner.setVisibility(VISIBLE);
        postDelayed(next, SHOW_TIME);
    }

    /** Disabled (screen cleared, landscape), nothing shows and the waiting entries go. */
    public void setEnterEnabled(boolean enabled) {
        this.enterEnabled = enabled;
        setVisibility(enabled ? VISIBLE : GONE);
        if (!enabled) {
            reset();
        }
    }

    /** A PK covers the banner's place: entries are dropped while it runs. */
    public void setPkMode(boolean pkMode) {
        this.pkMode = pkMode;
        if (pkMode) {
            reset();
        }
    }

    /** Shown or hidden without dropping what waits (the room's layout makes room for it or not). */
    public void setShow(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    public void setEnterVisible(boolean visible) {
        setShow(visible);
    }

    /** Starts over: enabled, out of PK, nothing waiting. */
    public void init() {
        enterEnabled = true;
        pkMode = false;
        reset();
    }

    public void reset() {
        removeCallbacks(next);
        waiting.clear();
        current = null;
        banner.setVisibility(GONE);
    }

    public void release() {
        reset();
        if (mountCallBack != null) {
            mountCallBack.onStopMounts();
        }
        clickListener = null;
        mountCallBack = null;
    }
}
