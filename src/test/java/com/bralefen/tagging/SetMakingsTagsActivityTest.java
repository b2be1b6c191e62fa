/*
 * Opens SetMakingsTagsActivity with a uid and a liveid. Its ListView and Button are reached as the
 * first and second children of the content's root layout. The test waits for the labels to load,
 * checks the first and submits; the activity finishing is what the test waits on after the send.
 */
package com.bralefen.tagging;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.bralefen.FeedsTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Giving another user impression tags: the labels the server stand-in offers, the checked ones sent for that user. */
@RunWith(RobolectricTestRunner.class)
public class SetMakingsTagsActivityTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        // The signed-in user gives the tags; the uid extra names the user who receives them.
        env.signIn("13800000002", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void theCheckedLabelsAreGivenToTheUser() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetMakingsTagsActivity.class)
                .putExtra("uid", "10001").putExtra("liveid", "70001");
        SetMakingsTagsActivity activity = Robolectric.buildActivity(SetMakingsTagsActivity.class, intent).setup().get();
        // The layout is reached by child position, so reordering the activity's views breaks these
        // casts.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) layout.getChildAt(0);
        FeedsTestEnv.await(() -> list.getAdapter().getCount() > 0);
        // The feeds' tags, the most used first.
        assertEquals("热门", list.getAdapter().getItem(0));
        // setItemChecked marks the row as a tap would, before the button sends the checked labels.
        list.setItemChecked(0, true);
        ((Button) layout.getChildAt(1)).performClick();
        FeedsTestEnv.await(activity::isFinishing);
    }
}
