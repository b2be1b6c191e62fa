/*
 * Exercises the gift-ranking hidden list in two ways. One test walks from MainActivity's Me tab
 * through SettingActivity and NobilityHideSettingActivity into NobilityGiftRankHiddenListActivity,
 * checks the two rows the server returns, toggles the first row to hidden and searches. The other
 * opens the list directly, searches and then cancels. Each activity is built from the intent its
 * predecessor started, and FeedsTestEnv.await polls while replies arrive.
 */
package com.bralefen.me.nobilitysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** From the Me tab's settings, hiding 10003 (a knight) from the gift rankings of the anchors it sent gifts to (小鹿 520, 阿杰 60 hidden). */
@RunWith(RobolectricTestRunner.class)
public class NobilityGiftRankHiddenListActivityTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.keepUser("10003");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void listsSearchesAndToggles() throws Exception {
        // the Me tab's settings, its noble's hiding settings, and their gift rankings entry
        com.bralefen.main.MainActivity main = Robolectric.buildActivity(com.bralefen.main.MainActivity.class).setup().get();
        main.selectTab(com.bralefen.main.MainActivity.TAB_ME);
        // The view with id dv6 may not exist right after selectTab returns, so the test polls for
        // it before clicking.
        FeedsTestEnv.await(() -> main.findViewById(R.id.dv6) != null);
        main.findViewById(R.id.dv6).performClick();
        com.bralefen.me.SettingActivity setting = Robolectric.buildActivity(com.bralefen.me.SettingActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // the entry opens the hiding settings once my info (with its hidden privileges) has come in
        android.content.Intent hiding = FeedsTestEnv.awaitValue(() -> {
            // The click is repeated inside the polled lambda. Until the user info has arrived, the
            // click starts nothing and getNextStartedActivity returns null.
            setting.findViewById(R.id.bhe).performClick();
            return org.robolectric.Shadows.shadowOf(setting).getNextStartedActivity();
        });
        assertEquals(NobilityHideSettingActivity.class.getName(), hiding.getComponent().getClassName());
        NobilityHideSettingActivity settings = Robolectric.buildActivity(NobilityHideSettingActivity.class, hiding).setup().get();
        ((android.view.ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0).performClick();
        NobilityGiftRankHiddenListActivity activity = Robolectric.buildActivity(NobilityGiftRankHiddenListActivity.class,
                org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        ListAdapter wrapped = ((ListView) activity.findViewById(R.id.c3c)).getAdapter();
        // ListView.getAdapter returns a HeaderViewListAdapter once headers or footers are added.
        // In that case the app's adapter is reached through getWrappedAdapter before the cast.
        NobilityGiftRankHiddenListAdapter adapter = (NobilityGiftRankHiddenListAdapter)
                (wrapped instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) wrapped).getWrappedAdapter() : wrapped);
        // Two rows are expected. Row 0 starts not hidden, which the toggle below changes. Row 1 is
        // already hidden.
        FeedsTestEnv.await(() -> adapter.getCount() == 2);
        assertEquals("小鹿", adapter.getItem(0).nickname);
        assertTrue(adapter.getItem(1).is_hide);

        // getView with a null convertView inflates a fresh row. Clicking its second child must
        // flip row 0 to hidden once the server replies, which the next line polls for.
        LinearLayout row = (LinearLayout) adapter.getView(0, null, new FrameLayout(activity));
        row.getChildAt(1).performClick();
        FeedsTestEnv.await(() -> adapter.getItem(0).is_hide);

        // A search is dropped while a page (the footer's) is still loading.
        FeedsTestEnv.await(() -> !(Boolean) ReflectionHelpers.getField(activity, "loading"));
        // The search view's inner EditText is a private field named editText, reached by
        // reflection so the IME search action can be fired on it.
        EditText input = ReflectionHelpers.getField(activity.findViewById(R.id.cz5), "editText");
        input.requestFocus();
        input.setText("阿杰");
        // onEditorAction with IME_ACTION_SEARCH stands in for the keyboard's search key, which is
        // what submits the typed text.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        FeedsTestEnv.await(() -> adapter.getCount() == 1);
        // The single result must be uid 10002, the user whose nickname was searched.
        assertEquals("10002", adapter.getItem(0).uid);
    }

    /** Leaving a search (取消) brings the whole list back, after the list's last page came back empty. */
    @Test
    public void cancellingASearchBringsTheListBack() throws Exception {
        // Built without an intent, so this test skips the navigation path of the first one.
        NobilityGiftRankHiddenListActivity activity = Robolectric.buildActivity(NobilityGiftRankHiddenListActivity.class).setup().get();
        ListAdapter wrapped = ((ListView) activity.findViewById(R.id.c3c)).getAdapter();
        NobilityGiftRankHiddenListAdapter adapter = (NobilityGiftRankHiddenListAdapter)
                (wrapped instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) wrapped).getWrappedAdapter() : wrapped);
        // Both conditions are awaited. The search must not be dropped by a pending load, and two
        // is the count the cancel must restore.
        FeedsTestEnv.await(() -> adapter.getCount() == 2 && !(Boolean) ReflectionHelpers.getField(activity, "loading"));
        EditText input = ReflectionHelpers.getField(activity.findViewById(R.id.cz5), "editText");
        input.requestFocus();
        input.setText("阿杰");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        FeedsTestEnv.await(() -> adapter.getCount() == 1);

        // cancelButton is another private field of the search view, clicked here to leave search
        // mode.
        ReflectionHelpers.<android.view.View>getField(activity.findViewById(R.id.cz5), "cancelButton").performClick();
        // Read straight after the click with no await, so the full list has to be back
        // synchronously.
        assertEquals(2, adapter.getCount());
    }
}
