/*
 * Builds the More menu's entries afresh on each showMenu from the state its setters and update
 * calls stored, so those calls must come before the show they should affect. The built-in entries
 * forward to the room's LiveMoreClickListener, the shop entry opens its page through JumpUtils,
 * and plug-in entries share one click listener. Each entry closes the menu before its action runs.
 * A preference flag records whether the menu still counts as new.
 */
package com.bralefen.live;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.h5plugin.bean.WebAppWatchLiveItemBean;
import com.bralefen.live.landsidebar.BaseSidebar;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;

import java.util.List;

/**
 * The anchor's More menu (portrait; the landscape sidebar extends it): its entries follow the
 * live's state that the live page hands in before each show.
 */
public class LiveMoreMenu extends BaseSidebar {
    /**
     * Preference key read by hasNew and cleared by setNoNew; while nothing is stored under it,
     * hasNew reports true.
     */
    private static final String KEY_NEW = "live_more_menu_new";

    /** What the menus' shared entries ask of the live room. */
    public interface LiveMoreClickListener {
        void onAtmosphereClick();

        void onFlashlightClick();

        void onBigCharacterClick();

        void onGestureMagicClick();

        void onBeautyClick();

        boolean isAtmosphereDisabled();

        void onLotterySettingClick();

        void onScreenshotSwitchClick();

        void onCommentSettingClick();
    }

    /**
     * Serves the built-in entries' clicks and also decides in showMenu whether the atmosphere
     * entry appears.
     */
    protected final LiveMoreClickListener listener;
    private LinearLayout list;
    private String liveId;
    private int menuState;
    private boolean badgeVisible;
    private boolean streaming;
    private boolean secretLive;
    private boolean pkEnabled = true;
    private boolean pluginVisible;
    private boolean pluginEntryVisible;
    private boolean screenshotEntryVisible;
    private boolean screenshotEnabled = true;
    private boolean screenshotSwitch;
    private boolean showUploadSpeed;
    private boolean virtualVisible;
    private boolean cameraOn;
    private boolean commentEnabled;
    private String shopUrl;
    private List<WebAppWatchLiveItemBean> pluginItems;
    private View.OnClickListener pluginClickListener;

    public LiveMoreMenu(Activity activity, LiveMoreClickListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * Both sizes wrap the content, so the menu grows to fit however many entries showMenu adds.
     */
    @Override
    protected int getSidebarWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getSidebarHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void initView() {
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xE6222222);
        setContentView(list);
    }

    /** Whether the menu has entries the anchor hasn't seen. */
    public static boolean hasNew() {
        return PreferenceManagerLite.getBoolean(KEY_NEW, true);
    }

    public static void setNoNew() {
        PreferenceManagerLite.putBoolean(KEY_NEW, false);
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setMenuState(int menuState) {
        this.menuState = menuState;
    }

    public void setBadgeVisible(boolean visible) {
        badgeVisible = visible;
    }

    public void setStreamingState(boolean streaming) {
        this.streaming = streaming;
    }

    public void setSecretLive(boolean secretLive) {
        this.secretLive = secretLive;
    }

    public void setPkEnabled(boolean enabled) {
        pkEnabled = enabled;
    }

    public void setPluginVisible(boolean visible) {
        pluginVisible = visible;
    }

    public void setPluginEntryVisible(boolean visible) {
        pluginEntryVisible = visible;
    }

    /** The room's web plug-ins, each an entry whose tag is its item. */
    public void setPluginItems(List<WebAppWatchLiveItemBean> items, View.OnClickListener clickListener) {
        // Entries are built from these at show time, so a list changed after this call shows its
        // changes on the next showMenu.
        pluginItems = items;
        pluginClickListener = clickListener;
    }

    public void setScreenshotEntryVisible(boolean visible) {
        screenshotEntryVisible = visible;
    }

    public void setScreenshotEnabled(boolean enabled) {
        screenshotEnabled = enabled;
    }

    /** Whether viewers may take screenshots of the live. */
    public void setScreenshotSwitch(boolean on) {
        screenshotSwitch = on;
    }

    public void setShowUploadSpeed(boolean show) {
        showUploadSpeed = show;
    }

    public void setVirtualVisible(boolean visible) {
        virtualVisible = visible;
    }

    /**
     * The flashlight entry needs cameraOn; a music live clears it, so cameraOn true with musicLive
     * true gives no flashlight entry.
     */
    public void updateCameraState(boolean cameraOn, boolean animate, boolean musicLive) {
        this.cameraOn = cameraOn && !musicLive;
    }

    public void updateOptions(boolean firstFrame, boolean audioOnly, boolean hasAudience, boolean musicPaused,
                              boolean cameraOn, boolean effectShowing, boolean commentEnabled, boolean firstFrame2,
                              boolean hasShelf, String shopUrl, boolean audioOnly2, boolean musicLive) {
        // Of all the passed options, only the camera, comment and shop values are kept; the other
        // arguments do not affect the menu.
        this.cameraOn = cameraOn;
        this.commentEnabled = commentEnabled;
        // Without a shelf the URL is dropped, so the shop entry stays hidden even if a URL was
        // passed.
        this.shopUrl = hasShelf ? shopUrl : null;
    }

    public void showMenu() {
        show();
        // Clearing first keeps entries from the last show from piling up, since the list view is
        // reused.
        list.removeAllViews();
        entry("美颜", v -> listener.onBeautyClick());
        if (cameraOn) {
            entry("闪光灯", v -> listener.onFlashlightClick());
        }
        entry("大字幕", v -> listener.onBigCharacterClick());
        entry("手势魔法", v -> listener.onGestureMagicClick());
        // Asked at each show, so the listener can hide the atmosphere entry without any setter
        // call.
        if (!listener.isAtmosphereDisabled()) {
            entry("氛围", v -> listener.onAtmosphereClick());
        }
        entry("抽奖设置", v -> listener.onLotterySettingClick());
        // An empty URL is treated like a missing one, so there is no entry that would open a blank
        // page.
        if (shopUrl != null && !shopUrl.isEmpty()) {
            entry("小店", v -> JumpUtils.H5Inner.create(shopUrl).start());
        }
        if (screenshotEntryVisible) {
            // The label shows the current switch state, and the entry still appears but ignores
            // taps while screenshotEnabled is false.
            entry(screenshotSwitch ? "截图：开" : "截图：关", v -> listener.onScreenshotSwitchClick()).setEnabled(screenshotEnabled);
        }
        if (commentEnabled) {
            entry("评论设置", v -> listener.onCommentSettingClick());
        }
        // Both the visibility flag and a non-null list are required; a visible but empty list adds
        // no entries.
        if (pluginVisible && pluginItems != null) {
            for (WebAppWatchLiveItemBean item : pluginItems) {
                TextView view = entry(item.title, pluginClickListener);
                // The tag lets the one shared plug-in listener tell which item was tapped, by
                // reading it from the clicked view.
                view.setTag(item);
            }
        }
    }

    /**
     * Appends a white, padded row to the list and returns it so that callers can tag or disable
     * it.
     */
    private TextView entry(String text, View.OnClickListener onClick) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setPadding(DisplayUtils.dip2px(12), DisplayUtils.dip2px(8), DisplayUtils.dip2px(12), DisplayUtils.dip2px(8));
        view.setOnClickListener(v -> {
            // Dismissing before the action means an action that opens another page or dialog never
            // has the menu over it; a null action just closes the menu.
            dismiss();
            if (onClick != null) {
                onClick.onClick(v);
            }
        });
        list.addView(view);
        return view;
    }
}
