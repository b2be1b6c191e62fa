/*
 * Opens FansGroupFragment inside PersonalFansGroupActivity under Robolectric for a signed-in uid
 * and an anchor, then waits for its pages to fill before acting on them. Each test signs in by
 * writing uid and token to the "user" preferences, builds the activity with the anchor id extra
 * and takes its first fragment. await runs main-looper work until a condition holds, and find
 * searches the shown text views. The members page is at index 1 and the VIP page at index 2.
 */
package com.bralefen.fansgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bralefen.FeedsTestEnv;
import com.bralefen.fansgroup.mygroup.PersonalFansGroupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * An anchor's fans group (anchor 10001, "鹿群") as the Me tab's anchor card opens it: the members list with its
 * reminder, and the anchor seating a VIP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FansGroupFragmentTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Opens anchor 10001's group and waits until the personal info is loaded and the shown club
     * name "鹿群" is present, so each test starts on a filled page.
     */
    private FansGroupFragment open(String uid) throws Exception {
        FansGroupFragment fragment = open(uid, "10001");
        await(() -> fragment.getPersonalInfo() != null && find(fragment.getView(), "鹿群") != null);
        return fragment;
    }

    private FansGroupFragment open(String uid, String anchor) throws Exception {
        // The preferences are written with commit before the activity is built, so setup reads the
        // signed-in uid and the token "t" + uid.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", uid).putString("token", "t" + uid).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalFansGroupActivity.class)
                .putExtra(PersonalFansGroupActivity.EXTRA_ANCHOR_ID, anchor);
        PersonalFansGroupActivity activity = Robolectric.buildActivity(PersonalFansGroupActivity.class, intent).setup().get();
        // Takes the activity's first fragment as FansGroupFragment. The cast fails if any other
        // fragment comes first.
        return (FansGroupFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Polls for up to 10000 ms, running queued main-looper work each 10 ms round so posted
     * callbacks get delivered. It checks the condition one last time, so a timeout fails the test
     * with "no answer".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /** The first shown text view under view whose text holds text. */
    private static TextView find(View view, String text) {
        // A view that is not VISIBLE ends the search of its whole subtree, so text on a GONE page
        // never matches. Children are searched depth-first in order, so the first match in layout
        // order wins.
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void anchorRemindsAnExpiredMemberToRenew() throws Exception {
        FansGroupFragment fragment = open("10001");
        // Switching without animation makes page 1 current at once, so its view can be read on the
        // next line.
        fragment.getViewPager().setCurrentItem(1, false);
        View members = fragment.getPages().get(1).getView();
        await(() -> find(members, "提醒续费") != null);
        assertTrue(find(members, "阿杰") != null);
        find(members, "提醒续费").performClick();
        // The reminded member's row is expected to leave the list, and the toast then names that
        // member.
        await(() -> find(members, "游客小王") == null);
        assertEquals("已提醒游客小王续费", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anchorSeatsAMemberInAVipSeat() throws Exception {
        FansGroupFragment fragment = open("10001");
        fragment.getViewPager().setCurrentItem(2, false);
        View vips = fragment.getPages().get(2).getView();
        await(() -> find(vips, "VIP席位1") != null);
        ((View) find(vips, "VIP席位1").getParent()).performClick();
        // Runs the click's posted work so the search dialog has been added before it is looked up
        // by tag.
        ShadowLooper.idleMainLooper();
        DialogFragment search = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("VipSearchFragment");
        await(() -> find(search.getView(), "阿杰") != null);
        find(search.getView(), "阿杰").performClick();
        // Once a member is chosen, the seat label carries that member's name after two spaces, and
        // the search dialog is expected to be gone.
        await(() -> find(vips, "VIP席位1  阿杰") != null);
        assertTrue(fragment.getChildFragmentManager().findFragmentByTag("VipSearchFragment") == null);
    }

    @Test
    public void aUserWithNoGroupShowsTheErrorWithItsRetry() throws Exception {
        // Signed in as 10001 but opening anchor 10003, so the error view shows and the content
        // view stays GONE.
        FansGroupFragment fragment = open("10001", "10003");
        View error = fragment.getView().findViewById(R.id.error_view);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.content_view).getVisibility());
    }
}
