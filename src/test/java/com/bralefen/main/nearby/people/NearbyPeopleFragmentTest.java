package com.bralefen.main.nearby.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.lite.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.nearby.NearbySinglePageFragmentTest;
import com.bralefen.main.nearby.container.NearbyContainerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The nearby people list (the home square's nearby tab, its people page) from the server stand-in: the location prompt leads it until the
 * permission is given, a living person opens the room, the filter reloads it, and saying hello
 * sends one of the server's greetings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NearbyPeopleFragmentTest {
    private FeedsTestEnv env;
    private MainActivity activity;
    private NearbyPeopleFragment page;
    private NearbyContainerFragment nearby;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000003", "lite123");
        // the people tab of the home square's nearby tab
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        nearby = NearbySinglePageFragmentTest.openNearbyTab(activity);
        ((ViewGroup) ((ViewGroup) nearby.getView()).getChildAt(0)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : nearby.getChildFragmentManager().getFragments()) {
            if (fragment instanceof NearbyPeopleFragment) {
                page = (NearbyPeopleFragment) fragment;
            }
        }
    }

    @After
    public void tearDown() {
        env.close();
    }

    private NearbyPeopleAdapter adapter() {
        return (NearbyPeopleAdapter) FeedsTestEnv.layoutList(page.getView()).getAdapter();
    }

    private int count() {
        return adapter().getDataItemCount();
    }

    @Test
    public void peopleNearbyOpenTheirRoomFilterAndGetAHello() throws Exception {
        // The location prompt, then 小鹿 and 阿杰 (the frozen user and the viewer are left out).
        FeedsTestEnv.await(() -> count() == 3);
        NearbyPeopleAdapter adapter = adapter();
        assertTrue(adapter.getItems().get(0) instanceof NearbyPermission);

        RecyclerView list = FeedsTestEnv.layoutList(page.getView());
        assertEquals("小鹿", ((android.widget.TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.c4l)).getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.a29).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bralefen.dispatch.ActivityJumpCenter", intent.getComponent().getClassName());
        assertEquals("70001", intent.getStringExtra("playtid"));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cw4).performClick();
        FeedsTestEnv.await(() -> "打招呼成功".equals(ShadowToast.getTextOfLatestToast()));

        // Women only: 小鹿 alone.
        NearbySinglePageFragmentTest.findText(nearby.getView(), "筛选").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(2);
        FeedsTestEnv.await(() -> count() == 2);
        assertEquals("10001", ((NearbyPeople) adapter.getItems().get(1)).getData().getUser().uid);

        // Giving the permission drops the prompt.
        list = FeedsTestEnv.layoutList(page.getView());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        FeedsTestEnv.await(() -> count() == 1);
    }
}
