package com.bralefen.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.cover.GetCoverUsecaseKtKt;
import com.bralefen.lite.R;
import com.bralefen.live.PrepareLiveActivity;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.main.exploretag.ExploreTagContainerFragment;
import com.bralefen.main.feed.JumpTab;
import com.bralefen.main.focus.SubFocusFragment;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.video.widget.FeedCommentDialogFragment;
import com.bralefen.video.widget.FeedCommentHelper;
import com.bralefen.main.home.bean.TabEvent;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.main.startup.MainStartUp;
import com.bralefen.minisizewatch.MinisizeWatchView;
import com.bralefen.profile.me.my.MyFragment;
import com.bralefen.user.UserUtilsLite;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main window: the bottom tabs (home, follow feed, go live, me) over the tab pages. Once it shows, it
 * asks for the start-up actions and the covers of the next start.
 */
public class MainActivity extends BaseFragmentActivity implements JumpTab, FeedCommentHelper {

    public static final String KEY_TAB_INDEX = "tab_index";
    public static final int TAB_HOME = 0;
    public static final int TAB_DYNAMICS = 1;
    /** The live button: it opens the prepare page, not a tab page. */
    public static final int TAB_LIVE = 2;
    public static final int TAB_ME = 4;
    /** The tab of each button of the bar, in order. */
    private static final int[] TABS = {TAB_HOME, TAB_DYNAMICS, TAB_LIVE, TAB_ME};

    private ViewGroup tabBar;
    private MinisizeWatchView minisizeWatchView;
    private int currentTab = -1;
    private boolean startUpRequested;
    /** The unread messages, which the Me page is created with. */
    private int unreadCount;

    public static Intent createIntent(Context context, Bundle extras) {
        Intent intent = new Intent(context, MainActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Opens the main window on the tab the extras name with "tab_index". */
    public static void start(Context context, Bundle extras) {
        context.startActivity(createIntent(context, extras));
    }

    public static void startMain(Context context) {
        start(context, null);
    }

    /** Returns to the main window that is already open, closing the pages above it. */
    public static void backToMain(Context context) {
        Intent intent = createIntent(context, null);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /** Opens the main window as a fresh task, as the launcher does. */
    public static void launch(Context context) {
        Intent intent = createIntent(context, null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = findViewById(R.id.main_tab_bar);
        minisizeWatchView = findViewById(R.id.main_minisize_watch);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            final int index = TABS[i];
            tabBar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == TAB_LIVE) {
                        openPrepareLive();
                    } else {
                        selectTab(index);
                    }
                }
            });
        }
        int tab = savedInstanceState != null ? savedInstanceState.getInt(KEY_TAB_INDEX, TAB_HOME)
                : getIntent().getIntExtra(KEY_TAB_INDEX, TAB_HOME);
        selectTab(tab);
        EventBusManager.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    /** A page asks for another tab (the follow feed's empty view, the me page). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabEvent event) {
        selectTab(event.getIndex());
    }

    /** The unread messages: a dot on the Me tab, their count on the Me page's 消息. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(MessageUnReadNumBean bean) {
        unreadCount = bean.unReadNum;
        findViewById(R.id.main_tab_me_dot).setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        MyFragment me = (MyFragment) getSupportFragmentManager().findFragmentByTag("tab" + TAB_ME);
        if (me != null) {
            me.setUnreadCount(unreadCount);
            me.showMsgIndicator(unreadCount > 0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra(KEY_TAB_INDEX)) {
            selectTab(intent.getIntExtra(KEY_TAB_INDEX, TAB_HOME));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !startUpRequested) {
            startUpRequested = true;
            MainStartUp.getInstance().requestStartUpActions();
            // the next start's splash shows the covers fetched now
            GetCoverUsecaseKtKt.requestNewCover();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TAB_INDEX, currentTab);
    }

    public void selectTab(int index) {
        if (index != TAB_DYNAMICS && index != TAB_ME) {
            index = TAB_HOME;
        }
        currentTab = index;
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            int tab = TABS[i];
            tabBar.getChildAt(i).setSelected(tab == index);
            Fragment page = getSupportFragmentManager().findFragmentByTag("tab" + tab);
            if (tab == index && page == null && (page = createTabPage(tab)) != null) {
                t.add(R.id.main_tab_content, page, "tab" + tab);
            } else if (page != null) {
                // a hidden page is not resumed, so it does not reload (and ask for its tab) behind another one
                t = tab == index ? t.show(page).setMaxLifecycle(page, Lifecycle.State.RESUMED)
                        : t.hide(page).setMaxLifecycle(page, Lifecycle.State.STARTED);
            }
        }
        t.commitAllowingStateLoss();
    }

    /** The page of a tab: the home square, the follow feed, the "me" page. */
    private Fragment createTabPage(int index) {
        if (index == TAB_DYNAMICS) {
            return SubFocusFragment.newInstance();
        }
        Bundle me = new Bundle();
        me.putInt("msgUnreadCount", unreadCount);
        return index == TAB_HOME ? new ExploreTagContainerFragment() : index == TAB_ME ? MyFragment.Companion.newInstance(me) : null;
    }

    /** Going live: the prepare page, or the sign-in page for a signed-out user. */
    private void openPrepareLive() {
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(this);
            return;
        }
        startActivity(new Intent(this, PrepareLiveActivity.class));
    }

    /** A page asks for the lives ("live"): the home square shows them. */
    @Override
    public void openTab(String tab) {
        if ("live".equals(tab)) {
            selectTab(TAB_HOME);
        }
    }

    /** A feed's comments open in the comment panel over the list; a live opens its room. */
    @Override
    public void openComment(BaseFocusFeed feed, int position, RecyclerView recyclerView, GridLayoutManager layoutManager, String page) {
        BaseFocusFeed real = feed.getRealFeed();
        if (real instanceof LiveFeed) {
            ActivityJumpUtils.jumpFocuse(real, this, page, page, position, page);
            return;
        }
        FeedCommentDialogFragment.newInstance(real.relateid, String.valueOf(real.type), real.getAuthorId())
                .show(getSupportFragmentManager(), "feed_comment");
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void showDynamics() {
        selectTab(TAB_DYNAMICS);
    }

    public MinisizeWatchView getMinisizeWatchView() {
        return minisizeWatchView;
    }
}
