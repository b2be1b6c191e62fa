package com.bralefen.me.nobilitysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.bralefen.utils.ReplaceNetHostUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.LiteServer;

/** Hiding 10003 from the gift rankings of the anchors it sent gifts to (小鹿 520, 阿杰 60 hidden). */
@RunWith(RobolectricTestRunner.class)
public class NobilityGiftRankHiddenListActivityTest {
    private LiteServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppEnvLite.init(context, "1.0", "test", 1, "lite", "");
        server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        ReplaceNetHostUtils.init();
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", "10003").putString("token", "t10003").commit();
    }

    @After
    public void tearDown() {
        System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
        ReplaceNetHostUtils.init();
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    @Test
    public void listsSearchesAndToggles() throws Exception {
        NobilityGiftRankHiddenListActivity activity =
                Robolectric.buildActivity(NobilityGiftRankHiddenListActivity.class).setup().get();
        ListAdapter wrapped = ((ListView) activity.findViewById(R.id.c3c)).getAdapter();
        NobilityGiftRankHiddenListAdapter adapter = (NobilityGiftRankHiddenListAdapter)
                (wrapped instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) wrapped).getWrappedAdapter() : wrapped);
        await(() -> adapter.getCount() == 2);
        assertEquals("小鹿", adapter.getItem(0).nickname);
        assertTrue(adapter.getItem(1).is_hide);

        LinearLayout row = (LinearLayout) adapter.getView(0, null, new FrameLayout(activity));
        row.getChildAt(1).performClick();
        await(() -> adapter.getItem(0).is_hide);

        // A search is dropped while a page (the footer's) is still loading.
        await(() -> !(Boolean) ReflectionHelpers.getField(activity, "loading"));
        EditText input = ReflectionHelpers.getField(activity.findViewById(R.id.cz5), "editText");
        input.requestFocus();
        input.setText("阿杰");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> adapter.getCount() == 1);
        assertEquals("10002", adapter.getItem(0).uid);
    }
}
