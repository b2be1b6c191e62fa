/*
 * Opens a room and sends JSON messages to its H5WatchGroup, calling the private onMessage by
 * reflection. An open status makes FaceuGameManager report the game open, and a draw message makes
 * the room's render view gain a framebuffer surface. A clear status closes the game and later
 * removes that surface.
 */
package com.bralefen.playgame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.refactor.livefeature.h5.H5WatchGroup;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The face-controlled game of a room: the room's game page opens it, the game's drawing reaches
 * the room's picture, and closing it takes the drawing away.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceuGameManagerTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void theRoomsGamePageOpensTheGameAndItsDrawingReachesThePicture() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        PlayView playView = FeedsTestEnv.field(room, "playView");
        FaceuGameManager game = FeedsTestEnv.field(room, "faceuGameManager");
        // the game page's messages, as its bridge hands them on
        Method page = H5WatchGroup.class.getDeclaredMethod("onMessage", String.class);
        // onMessage is private, so setAccessible is needed before invoke.
        page.setAccessible(true);
        page.invoke(playView.h5Group, "{\"type\":\"gameStatus\",\"action\":\"open\",\"success\":true}");
        assertTrue(game.isGameOpen());

        // The draw message holds a single text image, a score, with size, colour and position.
        page.invoke(playView.h5Group, "{\"type\":\"gameDraw\",\"data\":{\"images\":[{\"type\":\"text\",\"id\":\"score\",\"text\":\"12\",\"size\":30,\"color\":\"#ffffff\",\"sx\":100,\"sy\":40}]}}");
        Object view = FeedsTestEnv.field(room, "videoRenderView");
        // The surface appears asynchronously, so the test waits instead of asserting at once.
        FeedsTestEnv.await(() -> FeedsTestEnv.field(view, "framebufferSurface") != null);

        page.invoke(playView.h5Group, "{\"type\":\"gameStatus\",\"action\":\"clear\",\"success\":true}");
        // The open flag drops as soon as the clear message is handled, but the surface goes later,
        // hence the await that follows.
        assertFalse(game.isGameOpen());
        FeedsTestEnv.await(() -> FeedsTestEnv.field(view, "framebufferSurface") == null);
    }
}
