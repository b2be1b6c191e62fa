package com.bralefen.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.guard.dialog.VirtualGuardDialog;
import com.bralefen.guard.dialog.holder.VirtualH5View;
import com.bralefen.guard.dialog.holder.VirtualHallMixView;
import com.bralefen.guard.dialog.view.VirtualGuardTabLayout;
import com.bralefen.lite.R;
import com.bralefen.profile.views.NoScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import java.util.ArrayList;
import java.util.List;

/** The guard dialog a room opens: its tabs from the server, a "mine" tab's sub-menu, and an H5 page's route. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GuardManagerTest {
    private FeedsTestEnv env;
    private VirtualGuardDialog dialog;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.keepUser("10003");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuardManager manager = new GuardManager(activity, null);
        manager.setRoomId("10001");
        manager.setLiveId("70001");
        manager.showGuardDialog(false, null, 0, null, null);
        dialog = (VirtualGuardDialog) ShadowDialog.getLatestDialog();
        FeedsTestEnv.await(() -> tabs().getTabItems().size() > 0);
    }

    @After
    public void tearDown() {
        dialog.dismiss();
        env.close();
    }

    private VirtualGuardTabLayout tabs() {
        return dialog.findViewById(R.id.e6f);
    }

    private List<String> names(List<VirtualGuardTabLayout.TabItemView> views) {
        List<String> names = new ArrayList<>();
        for (VirtualGuardTabLayout.TabItemView v : views) {
            names.add(v.getTitleView().getText().toString());
        }
        return names;
    }

    @Test
    public void theRoomsGuardDialogOpensWithItsTabsFromTheServer() {
        assertTrue(dialog.isShowing());
        assertEquals(List.of("战斗", "形象", "我的", "任务"), names(tabs().getTabItems()));
        assertEquals("10002", tabs().getTabItems().get(0).getItem().occupyMessage.uid);
        assertTrue(tabs().getTabItems().get(0).getItem().canSend);
        assertEquals(View.GONE, dialog.findViewById(R.id.e6_).getVisibility());
        assertEquals(0, ((NoScrollViewPager) dialog.findViewById(R.id.e6g)).getCurrentItem());
    }

    @Test
    public void aMineTabOpensItsMenuAndAnEntryShowsItsPage() {
        tabs().getTabItems().get(2).performClick();
        View menu = dialog.findViewById(R.id.e6i);
        assertEquals(View.VISIBLE, menu.getVisibility());
        RecyclerView entries = FeedsTestEnv.layoutList(menu);
        assertEquals(2, entries.getAdapter().getItemCount());
        View record = entries.getChildAt(1);
        assertEquals("战斗记录", ((TextView) record.findViewById(R.id.bxp)).getText().toString());
        record.performClick();

        assertEquals(View.INVISIBLE, menu.getVisibility());
        NoScrollViewPager pager = dialog.findViewById(R.id.e6g);
        assertEquals(2, pager.getCurrentItem());
        VirtualHallMixView mine = (VirtualHallMixView) find(pager, VirtualHallMixView.class);
        assertEquals(1, ((NoScrollViewPager) mine.findViewById(R.id.e83)).getCurrentItem());
    }

    @Test
    public void anH5PagesRouteSwitchesToTheTabOfItsAction() throws Exception {
        NoScrollViewPager pager = dialog.findViewById(R.id.e6g);
        pager.setCurrentItem(3, false);
        WebView mission = (WebView) find(find(pager, VirtualH5View.class), WebView.class);
        Object bridge = shadowOf(mission).getJavascriptInterface("VirtualH5");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, "{\"actionType\":\"image\",\"uid\":\"10002\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
