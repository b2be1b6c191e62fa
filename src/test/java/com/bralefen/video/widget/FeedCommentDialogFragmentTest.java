/*
 * Signs in, opens the follow tab of MainActivity and opens the comment panel from a feed's
 * comments button. It then walks one comment through adding, liking, replying and deleting, with
 * each step waiting on a list the server data fills. content reads a row's text, comments counts
 * only laid-out FeedCommentView rows, and findText locates a view by exact text. The detail page
 * is the panel's first child fragment, and the delete goes through the menu dialog that
 * onCommentReplyClick opens. The test ends when the detail is hidden and the panel shows one
 * comment again.
 */
package com.bralefen.video.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.main.MainActivity;
import com.bralefen.main.focus.SubFocusFragment;
import com.bralefen.network.HttpClientNative;
import com.bralefen.video.view.FeedCommentView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The comment panel the main window opens over a feed of the follow tab: its comments from the
 * server, one added and liked, a reply on its page, and that comment deleted with its replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedCommentDialogFragmentTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    private static String content(View page, int position) {
        RecyclerView list = FeedsTestEnv.layoutList(page);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row at position must be laid out and be a FeedCommentView, or the null holder or the
        // cast throws.
        return ((FeedCommentView) row).getContentView().getText().toString();
    }

    /**
     * Only laid-out rows that are FeedCommentView count, so other row types and rows without a
     * holder are left out: one comment plus any other row gives 1.
     */
    private static int comments(View page) {
        RecyclerView list = FeedsTestEnv.layoutList(page);
        int count = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            count += list.findViewHolderForAdapterPosition(i) != null
                    && list.findViewHolderForAdapterPosition(i).itemView instanceof FeedCommentView ? 1 : 0;
        }
        return count;
    }

    private static View findText(View view, String text) {
        // Depth first, returning the first exact whole-text match in child order, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listAddReplyAndDelete() throws Exception {
        env.signIn("13800000003", "lite123");
        // 游客小王's follow tab: 小鹿's replay, third, has its comments button.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(com.bralefen.lite.R.id.main_tab_bar)).getChildAt(1).performClick();
        // The tab bar's second child is the follow tab; running pending transactions at once makes
        // the "tab1" fragment findable.
        activity.getSupportFragmentManager().executePendingTransactions();
        SubFocusFragment follow = (SubFocusFragment) activity.getSupportFragmentManager().findFragmentByTag("tab1");
        // Three feeds are awaited so that position 2, the third, exists.
        FeedsTestEnv.await(() -> follow.getCount() == 3);
        findText(FeedsTestEnv.layoutList(follow.getView()).findViewHolderForAdapterPosition(2).itemView, "评论").performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The panel is found by its "feed_comment" tag right after pending transactions are run.
        FeedCommentDialogFragment panel = (FeedCommentDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("feed_comment");
        FeedsTestEnv.await(() -> comments(panel.getView()) == 1);
        assertEquals("唱得真好", content(panel.getView(), 0));

        panel.sendComment("好听");
        // The new comment goes to the top: position 0 holds it and the count goes from 1 to 2.
        FeedsTestEnv.await(() -> comments(panel.getView()) == 2);
        assertEquals("好听", content(panel.getView(), 0));

        // A like on it, then its page (the comment as the server has it): a reply to it.
        FeedCommentView row = (FeedCommentView) FeedsTestEnv.layoutList(panel.getView()).findViewHolderForAdapterPosition(0).itemView;
        row.getFavoriteView().performClick();
        // Waiting until the HTTP client has no running calls lets the like finish before the
        // detail page loads the comment, so the top comment shows as liked with one like.
        FeedsTestEnv.await(() -> HttpClientNative.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        row.performClick();
        FeedCommentDetailFragment detail = (FeedCommentDetailFragment) panel.getChildFragmentManager().getFragments().get(0);
        FeedsTestEnv.await(() -> detail.getAdapter().getTopComment() != null);
        assertTrue(detail.getAdapter().getTopComment().getIsfavorite());
        assertEquals(1, detail.getAdapter().getTopComment().getFavorite());
        detail.sendComment("同意");
        // The detail's data holds the replies only, with the top comment kept apart, so one reply
        // gives a data size of 1.
        FeedsTestEnv.await(() -> detail.getAdapter().getDataSize() == 1);
        assertEquals("同意", detail.getAdapter().getItems().get(0).getContent());

        // Its author deletes it from its page: the panel lists the first comment alone again.
        detail.onCommentReplyClick(detail.getAdapter().getTopComment());
        // The menu opened by onCommentReplyClick is taken as the latest dialog, and its "删除" entry
        // is clicked.
        Dialog menu = ShadowDialog.getLatestDialog();
        findText(menu.getWindow().getDecorView(), "删除").performClick();
        // Both must hold: the detail hidden and the panel back to one comment, the added comment
        // gone with its reply.
        FeedsTestEnv.await(() -> detail.isHidden() && comments(panel.getView()) == 1);
        assertEquals("唱得真好", content(panel.getView(), 0));
    }
}
