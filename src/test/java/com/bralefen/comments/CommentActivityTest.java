/*
 * Opens a replay's comment page from a signed-in user's follow tab and checks it against the
 * server's data in four steps: listing, a reply, the reply's deletion, and a plain comment. The
 * follow fragment is found by its tag, and a tap on its row queues the intent that builds
 * CommentActivity. Each change is then awaited through the adapter's count before a row is read.
 * row forces a full-screen measure and layout, so that ListView has child views to return.
 */
package com.bralefen.comments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.lite.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.focus.SubFocusFragment;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A replay's comments, opened from the follow tab: listed from the server, answered, and the answer
 * deleted by its writer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentActivityTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        // Fresco is initialised at most once per process, and hasBeenInitialized keeps later tests
        // from initialising it again; the pipeline uses buffer memory chunks.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        }
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Returns the row view at an adapter position. It measures at exactly 1080×1920 and lays out
     * so that ListView creates its visible children, then subtracts the first visible position to
     * get the child index: position 1 with first visible 0 is child 1. A row that is not visible
     * gives null.
     */
    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void listReplyAndDelete() throws Exception {
        // 游客小王's follow tab: a tap on 小鹿's replay opens its comments.
        env.signIn("13800000003", "lite123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(MainActivity.TAB_DYNAMICS);
        // Runs the pending tab transaction now, so the "tab1" fragment exists before it is looked
        // up.
        main.getSupportFragmentManager().executePendingTransactions();
        SubFocusFragment follow = (SubFocusFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
        // Waits for exactly three follow items; the replay tapped next is the one at position 2.
        FeedsTestEnv.await(() -> follow.getCount() == 3);
        FeedsTestEnv.layoutList(follow.getView()).findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.comment_list);
        // The hidden header row, then the comments.
        FeedsTestEnv.await(() -> list.getAdapter().getCount() == 2);
        // Row 1 is the first comment, because row 0 is the hidden header.
        assertEquals("唱得真好", ((TextView) row(list, 1).findViewById(R.id.cqu)).getText().toString());

        // Tapping the comment answers it.
        row(list, 1).performClick();
        // The tap shows up as a hint set on the input, so the test waits for the hint before
        // typing.
        FeedsTestEnv.await(() -> ((EditText) activity.findViewById(R.id.comment_input)).getHint() != null);
        ((EditText) activity.findViewById(R.id.comment_input)).setText("谢谢");
        activity.findViewById(R.id.comment_send).performClick();
        // Three rows now: the header, the new reply and the old comment, with the reply expected
        // at row 1, above the comment it answers.
        FeedsTestEnv.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("回复 阿杰:谢谢", ((TextView) row(list, 1).findViewById(R.id.cqu)).getText().toString());

        // Its writer deletes the answer.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        FeedsTestEnv.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("唱得真好", ((TextView) row(list, 1).findViewById(R.id.cqu)).getText().toString());

        // A plain comment, answering none, lists too.
        ((EditText) activity.findViewById(R.id.comment_input)).setText("好听");
        activity.findViewById(R.id.comment_send).performClick();
        FeedsTestEnv.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("好听", ((TextView) row(list, 1).findViewById(R.id.cqu)).getText().toString());
    }
}
