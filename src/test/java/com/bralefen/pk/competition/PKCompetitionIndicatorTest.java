/*
 * Checks how PKCompetitionIndicator shows a PKCompetitionLevel: a row of star views and a message
 * switcher, both rebuilt on each updateLevel. The view finishes its setup on the main looper, so
 * the tests idle that looper. Two of them check that a level or a visibility given before that
 * idle is kept rather than lost or overwritten. For a worked case, star 2 of max_star 3 gives
 * three star views with index 1 selected and index 2 not, and two scroll messages give three
 * switcher children.
 */
package com.bralefen.pk.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.bean.chat.PKCompetitionLevel;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.bralefen.views.switcher.MixViewSwitcher;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

/** The PK competition level: stars won of the rank's stars, and the scrolling messages replaced on each update. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PKCompetitionIndicatorTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The app environment and Fresco are set up before any indicator is made; the
        // hasBeenInitialized check keeps Fresco from being initialized twice when several tests
        // share the process.
        AppEnvLite.init(context, "1.0", "test", 1, "lite", "");
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        }
    }

    @Test
    public void eachLevelReplacesTheStarsAndMessages() {
        PKCompetitionIndicator indicator = new PKCompetitionIndicator(context, null);
        // Runs the view's deferred setup; with no level given yet, the view stays GONE.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, indicator.getVisibility());

        PKCompetitionLevel level = new PKCompetitionLevel();
        level.name = "黄金";
        level.star = 2;
        level.max_star = 3;
        level.scrollPlay = Arrays.asList("连胜 3 场", "距晋级还差 1 星");
        indicator.updateLevel(level);
        indicator.setVisibility(View.VISIBLE);

        ViewGroup stars = indicator.findViewById(R.id.cdw);
        // There is one star view per max_star; stars below star are selected, so index 1 is
        // selected and index 2 is not.
        assertEquals(3, stars.getChildCount());
        assertTrue(stars.getChildAt(1).isSelected());
        assertFalse(stars.getChildAt(2).isSelected());
        MixViewSwitcher flipper = indicator.findViewById(R.id.cdx);
        // The switcher has one child more than there are messages, and the last message sits at
        // index 2; with several children it flips.
        assertEquals(3, flipper.getChildCount());
        assertEquals("距晋级还差 1 星", ((TextView) flipper.getChildAt(2)).getText().toString());
        assertTrue(flipper.isFlipping());

        // An empty message list leaves a single child and stops flipping, which shows that updates
        // replace the children rather than append to them.
        level.scrollPlay = Collections.emptyList();
        indicator.updateLevel(level);
        assertEquals(1, flipper.getChildCount());
        assertFalse(flipper.isFlipping());
    }

    @Test
    public void aLevelGivenRightAfterCreationShowsOnceTheViewIsBuilt() {
        PKCompetitionIndicator indicator = new PKCompetitionIndicator(context, null);
        PKCompetitionLevel level = new PKCompetitionLevel();
        level.name = "黄金";
        level.star = 2;
        level.max_star = 3;
        // The level is given before the deferred setup runs, and the stars must still be there
        // after the idle.
        indicator.updateLevel(level);
        ShadowLooper.idleMainLooper();

        ViewGroup stars = indicator.findViewById(R.id.cdw);
        assertEquals(3, stars.getChildCount());
    }

    @Test
    public void theOwnersVisibilityRightAfterCreationStands() {
        PKCompetitionIndicator indicator = new PKCompetitionIndicator(context, null);
        // Unlike the first test, where the view is left GONE, a visibility set before the idle
        // must survive the deferred setup.
        indicator.setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, indicator.getVisibility());
    }
}
