/*
 * Plays one live stream full screen in a child-mode screen, with a close button and a button that
 * opens ChildModeOpenActivity. onCreate reads the feed from the launching intent, wires the render
 * view to renderListener and a portrait layout, shows a loading cover and starts playback through
 * playVideoAt; onNewIntent reads the new intent and plays again. Player callbacks reach the
 * activity as handler messages for handleMessage or as runOnUiThread tasks, and errors stop the
 * player. Watch duration runs from the timestamps playVideoAt takes and is reported at most once
 * per instance, on error, completion or onStop. Integer events on the event bus mute or unmute the
 * player.
 */
package com.bralefen.detail;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.engine.logfile.LogManagerLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.Relay;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.byteeffect.ByteEffectConfig;
import com.bralefen.childmode.ChildModeOpenActivity;
import com.bralefen.lite.R;
import com.bralefen.live.hd.ChooseBeautyView;
import com.bralefen.live.layout.LiveLayoutBase;
import com.bralefen.live.layout.LiveLayoutDatas;
import com.bralefen.live.layout.LiveLayoutManager;
import com.bralefen.main.exploretag.manager.ExploreTagManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.minisizewatch.MinisizeWatchInfo;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.NumberUtils;
import com.bralefen.utils.QhvcSdkHelper;
import com.bralefen.utils.StringUtils;
import com.bralefen.video_render.IVideoRenderListener;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.views.live.LiveLoadingView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WatchChildModeActivity extends FragmentActivity implements WeakHandler.IHandler, LiveLayoutManager.LayoutChangeListener {
    private Button closeButton;
    private IVideoRenderViewInterface videoView;
    private LiveLoadingView loadingView;
    private String relateId;
    private String mixSn;
    private String background;
    private String channel;
    private String usign;
    private boolean videoStarted;
    /**
     * Elapsed-realtime start of the current playback in ms; 0 means playback never started, and
     * recordWatchTime then reports nothing.
     */
    private long videoStartTime;
    /**
     * Wall-clock start in ms, reported to analytics in seconds as the watch begin time.
     */
    private long videoStartWallTime;
    private String tjdot;
    private String from;
    public String tag;
    public int tagPosition;
    /**
     * List position from the "position" extra; only passed on to the watch-time event.
     */
    private int currPosition;
    /**
     * Delivers the player messages 11001, 11002 and 11003 to handleMessage.
     */
    private WeakHandler handler = new WeakHandler(this);
    private LiveLayoutManager layoutManager = new LiveLayoutManager();
    /**
     * Set to 1 on error and completion and to 2 once onInfo reports 2001; buffering tips are shown
     * only while it is 2.
     */
    private int playState = 1;
    private boolean tipsDisabled = false;
    /**
     * Starts as an empty bean so getAuthorUid works before the intent is read; loadIntentExtras
     * replaces it with feed.author, which may be null, hence the null checks elsewhere.
     */
    private AuchorBean author = new AuchorBean();
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Posting defers the relayout until the current layout pass has finished, so the new
            // view bounds are in place when updateVideoLayout reads them.
            WatchChildModeActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    WatchChildModeActivity.this.updateVideoLayout();
                }
            });
        }
    };
    /**
     * Player callbacks: start and error become handler messages, first frame and buffering touch
     * views through runOnUiThread, and callbacks the screen doesn't use are left empty.
     */
    private IVideoRenderListener renderListener = new IVideoRenderListener() {
        @Override
        public void onError(int what, long extra) {
            LivingLog.debug("WatchChildModeActivity", "watch live error sn:" + WatchChildModeActivity.this.mixSn + " - what:" + what + " - extra:" + extra);
            LogManagerLite.getInstance().log("link", "watch live error sn:" + WatchChildModeActivity.this.mixSn + " - what:" + what + " - extra:" + extra);
            // handler is created with the field initializer, so this only guards against a missing
            // instance.
            if (WatchChildModeActivity.this.handler == null) {
                return;
            }
            Message m = WatchChildModeActivity.this.handler.obtainMessage();
            // obtainMessage normally reuses a pooled Message; a fresh one is the fallback if it
            // returns null.
            Message m2 = m == null ? new Message() : m;
            m2.what = 11002;
            m2.arg1 = what;
            // The long extra is narrowed to int to fit in arg2, so values past the int range lose
            // their high bits.
            m2.arg2 = (int) extra;
            WatchChildModeActivity.this.handler.sendMessage(m2);
            // An error ends playback, so state goes back to 1 and the watch time up to now is
            // reported.
            WatchChildModeActivity.this.playState = 1;
            WatchChildModeActivity.this.recordWatchTime();
        }

        @Override
        public void onInfo(int what, long extra) {
            // Only info code 2001 marks the stream as playing; other info codes are ignored.
            if (WatchChildModeActivity.this.handler != null && what == 2001) {
                WatchChildModeActivity.this.videoStarted = true;
                WatchChildModeActivity.this.playState = 2;
                Message m = WatchChildModeActivity.this.handler.obtainMessage();
                Message m2 = m == null ? new Message() : m;
                m2.what = 11001;
                m2.arg1 = what;
                m2.arg2 = (int) extra;
                WatchChildModeActivity.this.handler.sendMessage(m2);
            }
        }

        @Override
        public void onSizeChanged(int width, int height) {
            if (WatchChildModeActivity.this.handler == null) {
                return;
            }
            Message m = WatchChildModeActivity.this.handler.obtainMessage();
            m.what = 11003;
            m.arg1 = width;
            m.arg2 = height;
            WatchChildModeActivity.this.handler.sendMessage(m);
        }

        @Override
        public void onFirstFrameAvailable(final String uid, int roomID, String sn, RenderItemInfo.RenderType renderType) {
            // WatchEventHelper reports the enter time only if this relate id and sn match the feed
            // it last recorded.
            if (WatchChildModeActivity.this.relateId != null) {
                WatchEventHelper.getInstance().reportLiveEnter(WatchChildModeActivity.this.relateId, sn);
            }
            // Only the item with room id 0 hides the loading cover, and only when the frame's uid
            // is the author's uid; the layout is refreshed either way for that item.
            if (roomID == 0) {
                WatchChildModeActivity watchChildModeActivity = WatchChildModeActivity.this;
                watchChildModeActivity.getHostActivity();
                watchChildModeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (uid != null && WatchChildModeActivity.this.author != null && uid.equals(WatchChildModeActivity.this.author.uid) && WatchChildModeActivity.this.loadingView != null) {
                            WatchChildModeActivity.this.loadingView.hideLoading();
                        }
                        WatchChildModeActivity.this.updateVideoLayout();
                    }
                });
            }
        }

        @Override
        public void onBufferingStart(String sn, int type, String url) {
            // Buffering of type 0 only; other types are ignored.
            if (type != 0) {
                return;
            }
            // Tips appear only once playback has started, so initial loading shows the cover and
            // not a buffering tip.
            if (WatchChildModeActivity.this.playState == 2) {
                System.currentTimeMillis();
                final String tips = StringUtils.getString(R.string.ayt);
                LivingLog.debug("wzt-net", "tips:" + tips);
                WatchChildModeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (WatchChildModeActivity.this.loadingView != null && !WatchChildModeActivity.this.tipsDisabled) {
                            WatchChildModeActivity.this.loadingView.showTip(tips);
                        }
                    }
                });
                // A MinisizeWatchInfo of type 3 is posted on the event bus to announce the
                // buffering.
                MinisizeWatchInfo info = new MinisizeWatchInfo();
                info.setType(3);
                EventBusManager.getInstance().getEventBus().post(info);
            }
        }

        @Override
        public void onBufferingStop(String sn, int type, String url) {
        }

        @Override
        public void onCompletion() {
            LivingLog.debug("WatchChildModeActivity", "player onCompletion");
            WatchChildModeActivity.this.playState = 1;
            WatchChildModeActivity.this.recordWatchTime();
        }

        @Override
        public void onByteEffectError(int errorCode, Object msg) {
            // A beauty-effect error turns the effect off globally before the message is shown.
            ChooseBeautyView.setByteEffectEnabled(false);
            ByteEffectConfig.showByteOutDate(WatchChildModeActivity.this, msg);
        }

        @Override
        public void onItemSizeChanged(int position, Rect rect) {
        }

        @Override
        public void notifyToast(String message, int rocdId) {
        }

        @Override
        public void onShowVirtualLive(boolean isVisble, boolean is360Playing) {
        }

        @Override
        public void onCustomizeSeiMeta(int ts, byte[] vote, byte[] clip) {
        }

        @Override
        public void onSeiMeta(int ts, long roomId, byte[] meta) {
        }

        @Override
        public void onBufferingProgress(String sn, int type, String url, int progress) {
        }

        @Override
        public void onCocosCommonNotify(String command, int type) {
        }

        @Override
        public void onCocosInited(String command) {
        }

        @Override
        public void onCocosStop(String command) {
        }

        @Override
        public void onTargetFrame(byte[] bytes, int dataLen, int targetId) {
        }

        @Override
        public void onCocosError(String command) {
        }

        @Override
        public int onCocosCallSecureAPI(String methodName, JSONObject params) {
            // Always answers 0 to secure API calls.
            return 0;
        }
    };
    /**
     * Latched by recordWatchTime so the error, completion and onStop paths send only one
     * watch-time event.
     */
    private boolean watchTimeRecorded = false;

    // Prepare the player SDK before any instance is created
    static {
        QhvcSdkHelper.getInstance().init();
    }

    /**
     * Falls back from the author's uid to the logged-in user's id and then to "0"; the result is
     * both the render uid and the source of getRoomId.
     */
    private String getAuthorUid() {
        if (this.author != null && !TextUtils.isEmpty(this.author.getUid())) {
            return this.author.getUid();
        }
        if (UserUtilsLite.isLogin()) {
            return UserUtilsLite.getUserId();
        }
        return "0";
    }

    private void recordWatchTime() {
        LivingLog.debug("living_watch_time_event", "watchTimeRecorded: " + this.watchTimeRecorded + " mVideoStartTime:" + this.videoStartTime + ", currPosition:" + this.currPosition);
        // Skips when a report was already sent or playVideoAt never ran.
        if (this.watchTimeRecorded || this.videoStartTime <= 0) {
            return;
        }
        // Integer division truncates, e.g. start 10000 ms and now 75500 ms give 65500 ms, reported
        // as 65 s.
        long watchTime = (SystemClock.elapsedRealtime() - this.videoStartTime) / 1000;
        String anchorUid = "";
        if (this.author != null && this.author.getUid() != null) {
            anchorUid = this.author.getUid();
        }
        LivingLog.debug("WatchChildModeActivity", "watche time = " + watchTime + " id = " + this.relateId);
        LivingLog.debug("WatchChildModeActivity", "watche authorId = " + anchorUid + " from = " + this.from);
        LivingLog.debug("WatchChildModeActivity", "watche tag = " + this.tag + " tagPosition = " + this.tagPosition);
        LivingLog.debug("WatchChildModeActivity", "watche start time = " + (this.videoStartWallTime / 1000));
        // The tag id is looked up from the tag name taken from the intent extras.
        String tagId = ExploreTagManager.getInstance().getTagId(this.tag);
        long beginTime = this.videoStartWallTime / 1000;
        EventAgentWrapper.onLivingWatchTimeEvent(BaseApplication.getContext(), this.from, beginTime, watchTime, this.relateId, this.tag, this.tagPosition, anchorUid, this.currPosition, tagId, this.tjdot);
        this.watchTimeRecorded = true;
    }

    /**
     * Without a feed or its relate id the activity finishes; any exception while reading is only
     * printed, leaving the fields as they were. With a null relay, channel and usign keep their
     * earlier values, which matters when onNewIntent calls this again.
     */
    private void loadIntentExtras(Intent intent) {
        try {
            LiveFeed feed = (LiveFeed) intent.getSerializableExtra("focusinfo");
            if (feed == null || TextUtils.isEmpty(feed.relateid)) {
                finish();
                return;
            }
            this.relateId = feed.relateid;
            this.background = intent.getStringExtra("background");
            this.author = feed.author;
            this.mixSn = feed.getMixSn();
            Relay relay = feed.relay;
            if (relay != null) {
                this.channel = relay.channel;
                this.usign = relay.getUsign();
            }
            this.from = intent.getStringExtra("from");
            this.tag = intent.getStringExtra("tag");
            this.tagPosition = intent.getIntExtra("tagposition", 0);
            this.currPosition = intent.getIntExtra("position", 0);
            this.tjdot = feed.tjdot;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        getHostActivity();
        getHostActivity();
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 11001:
                if (msg.arg1 == 2001) {
                    LivingLog.info("WatchChildModeActivity", "开始播放");
                    return;
                }
                return;
            case 11002:
                stopVideo(2);
                return;
            case 11003:
                onVideoSizeChanged(msg.arg1, msg.arg2, false);
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing here, so size changes have no effect on this screen.
     */
    public void onVideoSizeChanged(int width, int height, boolean changed) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flag 128 is FLAG_KEEP_SCREEN_ON, so the screen stays on while the stream plays.
        getWindow().addFlags(128);
        setContentView(R.layout.fr);
        this.closeButton = (Button) findViewById(R.id.bmb);
        View view = findViewById(R.id.as7);
        // Layout changes of the render view trigger updateVideoLayout through the handler.
        view.addOnLayoutChangeListener(this.layoutChangeListener);
        this.loadingView = (LiveLoadingView) findViewById(R.id.bnn);
        // The layout view must implement IVideoRenderViewInterface, otherwise this cast throws.
        this.videoView = (IVideoRenderViewInterface) view;
        IVideoRenderViewInterface renderView = this.videoView;
        // The render view is initialised and given its listener before addLive in playVideoAt, so
        // no early callback is missed.
        renderView.init(this);
        renderView.setRenderListener(this.renderListener);
        // The current layout gets the render view as its data; updateVideoLayout later calls its
        // layoutVideos.
        LiveLayoutBase liveLayoutBase = this.layoutManager.switchLayout(LiveLayoutManager.LayoutType.PORTAL_DIFFERENT_SIZE);
        LiveLayoutDatas datas = new LiveLayoutDatas();
        datas.setRenderView(renderView);
        liveLayoutBase.setDatas(datas);
        this.layoutManager.setLayoutChangeListener(this);
        // Extras must be read first because the cover image, channel, sn, usign and author uid
        // below come from them.
        loadIntentExtras(getIntent());
        this.loadingView.setCoverImage(this.background);
        this.loadingView.showLoading();
        // The viewport is the render view's current size; later layout changes resize the video
        // through updateVideoLayout.
        playVideoAt(0, this.channel, this.mixSn, this.usign, getAuthorUid(), new Rect(0, 0, this.videoView.getViewWidth(), this.videoView.getViewHeight()), false);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchChildModeActivity.this.finish();
            }
        });
        findViewById(R.id.aed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChildModeOpenActivity.start(WatchChildModeActivity.this);
            }
        });
        // Registration is guarded because the event bus throws when the same subscriber registers
        // twice.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps mute events from reaching a player that is being stopped.
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        stopVideo(0);
        // Clearing the view makes late handler messages and bus events skip their player calls
        // through the null checks.
        this.videoView = null;
        // Clears any pending feed-enter record so a later screen can't match it.
        WatchEventHelper.getInstance().reset();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Integer n) {
        if (n == null) {
            return;
        }
        switch (n.intValue()) {
            case 11001:
                if (this.videoView != null) {
                    this.videoView.setMute(false);
                    return;
                }
                return;
            case 11002:
            case 11003:
                if (this.videoView != null) {
                    this.videoView.setMute(true);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntentExtras(intent);
        // playVideoAt resets the start timestamps, but watchTimeRecorded stays as it was, so once
        // a time was reported this instance reports no more.
        playVideoAt(0, this.channel, this.mixSn, this.usign, getAuthorUid(), new Rect(0, 0, this.videoView.getViewWidth(), this.videoView.getViewHeight()), false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.videoView != null) {
            // The render view is paused and resumed with the activity's visibility and not with
            // focus.
            this.videoView.onResume();
        }
    }

    @Override
    protected void onStop() {
        if (this.videoView != null) {
            this.videoView.onPause();
        }
        // Leaving the foreground counts as the end of watching; the latch stops a second report on
        // destroy paths.
        recordWatchTime();
        super.onStop();
    }

    public FragmentActivity getHostActivity() {
        return this;
    }

    @Override
    public void onLayoutChanged(boolean isPortal) {
    }

    /**
     * Takes fresh start timestamps, builds a Player360 render item whose room id comes from the
     * author uid, and hands it to the render view at the given position and viewport. Hardware
     * decoding follows the preference only on API 21 and above.
     */
    private void playVideoAt(int position, String channel, String sn, String usign, String uid, Rect viewRect, boolean isLandscape) {
        LivingLog.debug("WatchChildModeActivity", "playVideoInPos pos=" + position + " sn=" + sn + " uid=" + uid);
        this.videoStartTime = SystemClock.elapsedRealtime();
        this.videoStartWallTime = System.currentTimeMillis();
        RenderItemInfo renderItemInfo = new RenderItemInfo();
        renderItemInfo.renderType = RenderItemInfo.RenderType.Player360;
        renderItemInfo.channel = channel;
        renderItemInfo.usign = usign;
        renderItemInfo.sn = sn;
        renderItemInfo.uid = uid;
        renderItemInfo.roomID = getRoomId();
        if (Build.VERSION.SDK_INT >= 21) {
            renderItemInfo.isHardDecoding = PreferenceManagerLite.isPlayerHardDecode();
        } else {
            renderItemInfo.isHardDecoding = false;
        }
        this.videoView.addLive(renderItemInfo, position, viewRect, isLandscape);
    }

    public int getRoomId() {
        // Parses the author uid as a long, defaulting to 0, then narrows to int and drops the
        // sign, e.g. "12345" gives 12345 and a non-numeric uid gives 0.
        return Math.abs((int) NumberUtils.parseLong(getAuthorUid(), 0L));
    }

    private void stopVideo(int viewId) {
        // The null check covers calls after onDestroy has cleared videoView.
        if (this.videoView != null) {
            this.videoView.stopLive(viewId);
        }
    }

    private void updateVideoLayout() {
        if (this.videoView == null) {
            return;
        }
        // With no current layout the video fills the whole decor view at position 0; otherwise the
        // layout places the videos itself.
        if (this.layoutManager == null || this.layoutManager.getCurrentLayout() == null) {
            this.videoView.setViewLayout(0, new Rect(0, 0, getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight()));
        } else {
            this.layoutManager.getCurrentLayout().layoutVideos();
        }
    }
}
