package com.bralefen.views.emojiedit.livetitlecardview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.env.AppEnvLite;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.bralefen.lite.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.utils.ReplaceNetHostUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.LiteServer;

/**
 * Title cards of the comment input: the list comes in pages of four, and tapping a watch card
 * wears it, taking off the one worn before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveTitleCardViewTest {
    private LiteServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity, "1.0", "test", 1, "lite", "");
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(activity, ImagePipelineConfig.newBuilder(activity)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        }
        server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        ReplaceNetHostUtils.init();
        final JSONObject[] login = {null};
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpConstant.Login.loginUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                login[0] = json.optJSONObject("data");
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
            }
        });
        request.addSecurityPostParameter("mobile", "13800000001");
        request.addSecurityPostParameter("password", "lite123");
        HttpClient.addRequest(request);
        await(() -> login[0] != null);
        activity.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", "10001").putString("token", login[0].optString("token")).commit();
    }

    @After
    public void tearDown() {
        System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
        ReplaceNetHostUtils.init();
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no reply", done.getAsBoolean());
    }

    @Test
    public void listsCardsAndWearsATappedOne() throws Exception {
        LiveTitleCardView view = new LiveTitleCardView(activity, null);
        activity.setContentView(view);
        view.refresh();
        await(() -> TitleCardManager.getInstance().cardCount == 5);

        RecyclerView pages = view.findViewById(R.id.bpb);
        assertEquals(2, pages.getAdapter().getItemCount());
        assertEquals("t1", TitleCardManager.getInstance().checkBean.watchTitleCardInfo.equipmentId);

        RecyclerView.ViewHolder page = pages.getAdapter().createViewHolder(pages, 0);
        pages.getAdapter().bindViewHolder(page, 0);
        GridView grid = page.itemView.findViewById(R.id.asm);
        View second = grid.getAdapter().getView(1, null, grid);
        second.findViewById(R.id.bwp).performClick();
        await(() -> TitleCardManager.getInstance().checkBean.watchTitleCardInfo != null
                && "t2".equals(TitleCardManager.getInstance().checkBean.watchTitleCardInfo.equipmentId));

        TitleCardInfo first = (TitleCardInfo) grid.getAdapter().getItem(0);
        assertEquals(1, first.status);
        assertTrue(TitleCardManager.getInstance().hasWatchCard());
    }
}
