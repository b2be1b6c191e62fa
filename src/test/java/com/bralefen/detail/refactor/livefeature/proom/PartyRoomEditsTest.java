/*
 * Drives a party room opened by the kept user 10001 through three setting edits and checks each
 * one twice: once on the room's own bean right after the result comes back, and again later in the
 * server's data. Each edit taps a settings row in the bottom-bar dialog, takes the Intent that row
 * starts, and hands the room a result by hand, because Robolectric does not run a page that an
 * activity starts. The name page is built and driven from that Intent, while the gallery page is
 * skipped and a picked path is returned in its place.
 */
package com.bralefen.detail.refactor.livefeature.proom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.PRoomBean;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.ModeDispatch;
import com.bralefen.detail.refactor.livefeature.LiveStateBean;
import com.bralefen.detail.refactor.livefeature.proom.activity.PRoomNameActivity;
import com.bralefen.imagepicker.gallery.GalleryActivity;
import com.bralefen.lite.R;
import com.bralefen.proom.link.ProomLinkGroup;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The party room's owner edits its name, cover and background from the room's settings, each on its own page; the server keeps them. */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomEditsTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        PartyRoomCallsTest.leave(env);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theOwnerEditsTheRoomsNameCoverAndBackground() throws Exception {
        env.keepUser("10001");
        WatchesListActivity room = PartyRoomCallsTest.openPartyRoom();
        ProomLinkGroup group = ((PlayView) FeedsTestEnv.field(room, "playView")).proomLinkGroup;
        // The edits wait until the link group has loaded the room's info.
        FeedsTestEnv.await(() -> group.roomInfo() != null);

        Intent page = edit(room, R.string.proom_setting_name);
        assertEquals(PRoomNameActivity.class.getName(), page.getComponent().getClassName());
        // Builds the name page from the very Intent the room started, so it gets whatever extras
        // the room passed.
        PRoomNameActivity names = Robolectric.buildActivity(PRoomNameActivity.class, page).setup().get();
        // In the page's root layout, child 0 is the text field and child 1 is the control that
        // saves the text and sets the page's result.
        ViewGroup layout = (ViewGroup) ((ViewGroup) names.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText("夜聊电台");
        layout.getChildAt(1).performClick();
        // Robolectric does not carry a result back from one activity to another, so the name
        // page's result code and data are delivered to the room by hand.
        shadowOf(room).receiveResult(page, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
        assertEquals("夜聊电台", proom(room).prname);
        // The bean changes at once, but the server copy is written later, hence the wait.
        FeedsTestEnv.await(() -> "夜聊电台".equals(kept().get("title")));

        String cover = picture("cover.png", 400, 400);
        page = edit(room, R.string.proom_setting_cover);
        assertEquals(GalleryActivity.class.getName(), page.getComponent().getClassName());
        // The gallery page is never run; the room gets the result it would return, a single picked
        // path.
        shadowOf(room).receiveResult(page, Activity.RESULT_OK, picked(cover));
        assertEquals(cover, proom(room).cover);
        FeedsTestEnv.await(() -> cover.equals(kept().get("cover")));

        // a background larger than 750*1624 is refused
        page = edit(room, R.string.proom_setting_background);
        // An 800 x 1700 picture is larger than 750 x 1624 on both sides, so it is refused and the
        // background stays null; the same page Intent is then reused for a 360 x 640 picture.
        shadowOf(room).receiveResult(page, Activity.RESULT_OK, picked(picture("big.png", 800, 1700)));
        assertNull(proom(room).background);
        String background = picture("background.png", 360, 640);
        shadowOf(room).receiveResult(page, Activity.RESULT_OK, picked(background));
        assertEquals(background, proom(room).background);
        FeedsTestEnv.await(() -> background.equals(kept().get("background")));
    }

    /** The party room 90001 as the server keeps it. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> kept() {
        // Reads the server's data map by reflection on every call, so the awaits above see writes
        // as they land; the first party room in the list is the one being edited.
        return ((List<Map<String, Object>>) ((Map<String, Object>) FeedsTestEnv.field(env.server, "data")).get("partyRooms")).get(0);
    }

    private static PRoomBean proom(WatchesListActivity room) {
        ModeDispatch modes = FeedsTestEnv.field(room, "modeDispatch");
        // The room info the room shows is read from the current mode's state bean, cast to
        // LiveStateBean.
        return ((LiveStateBean) modes.getCurrentMode().getStateBean()).mLiveFeed.publicroominfo;
    }

    /** Taps an edit of the room's settings (设置, a manager's) and gives the page it starts. */
    private static Intent edit(WatchesListActivity room, int text) {
        FeedsTestEnv.tap(FeedsTestEnv.bottomBar(room).findViewById(R.id.pd));
        // Tapping the bottom-bar control opens a dialog whose content holds the edit rows as its
        // second child.
        View edits = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(1);
        for (int i = 0; i < ((ViewGroup) edits).getChildCount(); i++) {
            TextView edit = (TextView) ((ViewGroup) edits).getChildAt(i);
            // Rows are matched by their shown text against the string resource, and the loop keeps
            // checking the remaining rows after a match.
            if (edit.getText().toString().equals(room.getString(text))) {
                edit.performClick();
            }
        }
        // Returns the page the click started and takes it off Robolectric's queue of started
        // activities.
        return shadowOf(room).getNextStartedActivity();
    }

    private static Intent picked(String path) {
        ArrayList<String> pics = new ArrayList<>();
        pics.add(path);
        Bundle bundle = new Bundle();
        // The path list goes in as a serializable ArrayList under pics_array, wrapped in a bundle
        // under pics.
        bundle.putSerializable("pics_array", pics);
        return new Intent().putExtra("pics", bundle);
    }

    private static String picture(String name, int width, int height) throws Exception {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a blank RGB_565 bitmap of the given size as a PNG into the cache dir,
            // overwriting any earlier file of the same name; the test varies only the size.
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
