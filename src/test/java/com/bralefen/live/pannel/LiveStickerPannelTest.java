package com.bralefen.live.pannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.live.pannel.adapter.StickerGridAdapter;
import com.bralefen.live.pannel.bean.StickerItem;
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

import java.nio.file.Paths;

import stubserver.LiteServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveStickerPannelTest {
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
    public void panelShowsTheServersStickerCategoriesInOrder() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final StickerItem[] clicked = new StickerItem[1];
        LiveStickerPannel panel = new LiveStickerPannel(new StickerGridAdapter.StickerListener() {
            @Override
            public void onStickerClicked(StickerItem item) {
                clicked[0] = item;
            }

            @Override
            public void onStickerSelected(StickerItem item) {
            }

            @Override
            public void onLocalPicAddClick() {
            }
        });
        panel.show(activity.getSupportFragmentManager(), "sticker");
        activity.getSupportFragmentManager().executePendingTransactions();

        RecyclerView categories = panel.getView().findViewById(R.id.d6s);
        ViewPager pager = panel.getView().findViewById(R.id.d6u);
        long end = System.currentTimeMillis() + 10000;
        while (pager.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        // Categories come sorted, and one whose items are all offline is left out.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, categories.getAdapter().getItemCount());
        assertTrue(FaceuListManager.getFaceuList().contains("fu101"));
        assertTrue(!FaceuListManager.getFaceuList().contains("fu103"));

        // Tapping the second category turns the pager to the word stickers.
        categories.measure(0, 0);
        categories.layout(0, 0, 1080, 120);
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}
