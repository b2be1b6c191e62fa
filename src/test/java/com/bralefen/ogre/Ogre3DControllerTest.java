/*
 * Tests Ogre3DController against a proxy renderer that captures each showGiftEffect3D call. The
 * config string goes into configs and the listener into rendererListener, while an
 * EffectAnimCallback logs start, end and error into events. effect writes config.json into a
 * version-named gift folder, gift builds a RenderGiftInfo pointing at that version, and await
 * idles the main looper until a condition holds or ten seconds pass. The first gift's config has
 * BaseRes and reaches the renderer. The second has an empty config and ends in error with no
 * second renderer call.
 */
package com.bralefen.ogre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralefen.bean.chat.ChatGift;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.bean.comment.GiftPropertyAndroid;
import com.bralefen.bean.comment.GiftPropertyBean;
import com.bralefen.bean.comment.GiftPropertyEffect;
import com.bralefen.bean.comment.GiftRelativeInfo;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.env.AppEnvLite;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.video_render.IGift3DBaseListener;
import com.bralefen.video_render.IVideoRenderViewInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A 3D gift through the controller: its unpacked effect's config goes to the renderer with the effect's folder,
 * and the renderer's start and end reach the room; a config without its base resources fails the gift.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Ogre3DControllerTest {
    private final List<String> configs = new ArrayList<>();
    private IGift3DBaseListener rendererListener;
    private final List<String> events = new ArrayList<>();

    @Test
    public void showGiftPlaysTheEffectOnTheRenderer() throws Exception {
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        Ogre3DController controller = new Ogre3DController();
        // A dynamic proxy implements the whole renderer interface, so only showGiftEffect3D needs
        // real handling.
        controller.setRenderView((IVideoRenderViewInterface) Proxy.newProxyInstance(
                IVideoRenderViewInterface.class.getClassLoader(), new Class[]{IVideoRenderViewInterface.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("showGiftEffect3D")) {
                        configs.add((String) args[0]);
                        rendererListener = (IGift3DBaseListener) args[1];
                        return true;
                    }
                    // A proxy returning null for a boolean or int result would throw, so these get
                    // false and 0. Any other return type gets null.
                    return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
                }));
        EffectAnimCallback callback = new EffectAnimCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onEnd() {
                events.add("end");
            }

            @Override
            public void onError() {
                events.add("error");
            }
        };

        // The folder path returned here is what the renderer's config must name as ResPath.
        String dir = effect("g3d1", "{\"BaseRes\": {}}");
        controller.showGift(gift("g3d1"), callback, null, true);
        await(() -> !configs.isEmpty());
        // The config JSON escapes slashes as \/, so the path is escaped the same way before the
        // substring match.
        assertTrue(configs.get(0).contains("\"ResPath\":\"" + dir.replace("/", "\\/") + "\""));
        // The captured listener is driven by hand. After these two notifications and an idle
        // looper, the callback must have seen start and then end.
        rendererListener.onNotify(16531, 0, "");
        rendererListener.onNotify(16532, 0, "");
        // Idling the main looper lets anything the notifications posted there run before events is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("[start, end]", events.toString());

        events.clear();
        // This config has no BaseRes, which must make the controller fail the gift.
        effect("g3d2", "{}");
        controller.showGift(gift("g3d2"), callback, null, true);
        await(() -> !events.isEmpty());
        assertEquals("[error]", events.toString());
        // configs still holds one entry, which shows the failing gift never reached
        // showGiftEffect3D.
        assertEquals(1, configs.size());
    }

    private static String effect(String ver, String config) throws Exception {
        // getGiftDir is joined to ver by plain concatenation, so the folder is named after the
        // version the gift refers to.
        File dir = new File(FileUtilsLite.getGiftDir() + ver);
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "config.json"))) {
            out.write(config);
        }
        return dir.getPath();
    }

    private static RenderGiftInfo gift(String ver) {
        ChatGift chat = new ChatGift();
        chat.mGiftBean = new GiftBean();
        chat.mGiftBean.giftid = "7";
        chat.mGiftBean.relativeInfo = new GiftRelativeInfo();
        chat.mGiftBean.relativeInfo.property = new GiftPropertyBean();
        GiftPropertyAndroid android = new GiftPropertyAndroid();
        android.effect = new GiftPropertyEffect();
        android.effect.ver = ver;
        android.effect.ext = "zip";
        android.effect.url = "http://image.streamapp.example/gift/" + ver + ".zip";
        chat.mGiftBean.relativeInfo.property.property_android = android;
        return new RenderGiftInfo(chat);
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Gives up after ten seconds without failing on its own, leaving the assertions that
        // follow to report the timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
