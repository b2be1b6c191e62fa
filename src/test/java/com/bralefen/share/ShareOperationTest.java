/*
 * Opens a room as a signed-in viewer, opens the share dialog from the room's bottom bar, and taps
 * the share-code entry by its text. It then builds CreateCipherActivity from the intent the room
 * starts. The test checks that the code line gets its fixed start and end, and that the copy
 * action puts exactly that line on the clipboard and finishes the page.
 */
package com.bralefen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.cipher.CreateCipherActivity;
import com.bralefen.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Sharing from a room opened from a feed: the share panel's share code (暗号) page gets a code for the live from the
 * server, which keeps it, and copies its line to paste into another app.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareOperationTest {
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
    public void theRoomsShareCodeIsMadeAndCopied() throws Exception {
        env.signIn("13800000003", "lite123");
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        View bar = FeedsTestEnv.bottomBar(room);
        bar.findViewById(R.id.bcs).performClick();
        // Advances the main looper by 500 ms so the dialog is showing before
        // ShadowDialog.getLatestDialog reads it.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "生成暗号");
        // peek leaves the intent in place, so getNextStartedActivity below can still take it to
        // build the page.
        FeedsTestEnv.await(() -> shadowOf(room).peekNextStartedActivity() != null);
        CreateCipherActivity page = Robolectric.buildActivity(CreateCipherActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        TextView code = page.findViewById(R.id.cipher_text);
        // The code comes from the server later, so the text view is polled until it holds any
        // text.
        FeedsTestEnv.await(() -> code.length() > 0);
        String line = code.getText().toString();
        assertTrue(line, line.startsWith("复制这段话#暗号") && line.endsWith("打开App查看直播"));

        page.findViewById(R.id.cipher_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(line, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(page.isFinishing());
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly. From a match it climbs the
     * parents to the first view with click listeners and clicks that view. If a match has no such
     * ancestor, the search goes on among the other views. Returns false when nothing was clicked.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    // Returns what performClick returns, and a true ends the search in every
                    // caller up the tree.
                    return v.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
