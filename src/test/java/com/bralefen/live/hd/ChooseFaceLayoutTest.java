package com.bralefen.live.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.baseui.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.utils.ReplaceNetHostUtils;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import stubserver.LiteServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChooseFaceLayoutTest {
    private LiteServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppEnvLite.init(context, "1.0", "test", 1, "lite", "");
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        }
        server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        ReplaceNetHostUtils.init();
    }

    @After
    public void tearDown() {
        System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
        ReplaceNetHostUtils.init();
        server.stop();
    }

    @Test
    public void facesComeFromTheListAndCharmLockedOnesOnlyTellTheLevel() throws Exception {
        final boolean[] loaded = new boolean[1];
        FaceuListManager.getInstance().loadFaceuList(new FaceuListManager.LoadFaceuListener() {
            @Override
            public void onLoadSuccess(String faceu) {
                loaded[0] = true;
            }

            @Override
            public void onLoadFailed() {
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (!loaded[0] && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(loaded[0]);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChooseFaceLayout layout = new ChooseFaceLayout(activity);
        activity.setContentView(layout, new ViewGroup.LayoutParams(1080, 1200));
        ViewPager pager = layout.findViewById(R.id.n0);
        // Favorites, then the server's one face category.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1200);
        ShadowLooper.idleMainLooper();

        RecyclerView page = (RecyclerView) pager.getAdapter().instantiateItem(pager, 1);
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1000);
        // The "no face" entry, then the faces; the offline one is left out.
        assertEquals(3, page.getAdapter().getItemCount());
        page.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.S0).performClick();
        assertEquals("魅力等级达到5级可用", ShadowToast.getTextOfLatestToast());
    }
}
