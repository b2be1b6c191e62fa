package com.bralefen.comments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.lite.R;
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
 * A feed's comments: listed from the server, answered, and deleted by the feed's author.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentActivityTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        }
    }

    @After
    public void tearDown() {
        env.close();
    }

    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void listReplyAndDelete() throws Exception {
        env.signIn("13800000001", "lite123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("relateid", "70003").putExtra("replay_type", "video").putExtra("realauthoruid", "10001")
                .putExtra("replay_from", "feed");
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.comment_list);
        // The hidden header row, then the comments.
        FeedsTestEnv.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("唱得真好", ((TextView) row(list, 1).findViewById(R.id.cqu)).getText().toString());

        // Tapping the comment answers it.
        row(list, 1).performClick();
        FeedsTestEnv.await(() -> ((EditText) activity.findViewById(R.id.comment_input)).getHint() != null);
        ((EditText) activity.findViewById(R.id.comment_input)).setText("谢谢");
        activity.findViewById(R.id.comment_send).performClick();
        FeedsTestEnv.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("回复 阿杰:谢谢", ((TextView) row(list, 1).findViewById(R.id.cqu)).getText().toString());

        // The feed's author deletes the first comment.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), 2, 2);
        FeedsTestEnv.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("回复 阿杰:谢谢", ((TextView) row(list, 1).findViewById(R.id.cqu)).getText().toString());
    }
}
