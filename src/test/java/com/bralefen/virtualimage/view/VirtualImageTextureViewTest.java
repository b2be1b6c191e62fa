/*
 * Prepares three unpacked actions (wave, jump, sit) of which only wave and jump are in the goods
 * list, plus small frame files. A VirutalAniManager built from a config listing all three produces
 * layer commands only for the two that pass both checks. A cache file then maps each action to its
 * frame paths; loading it fills the PngVirtualArray, which returns the base path until looping is
 * on and then walks the animate order jump, wave over time. Deleting one listed frame makes the
 * same load fail.
 */
package com.bralefen.virtualimage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.env.AppEnvLite;
import com.bralefen.info.AniConfigInfo;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.bralefen.virtualimage.manager.VirtualGoodsListManager;
import com.engine.utils.JSONUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * A virtual image's PNG layer from its frame cache: only actions that are unpacked and in the goods list are
 * generated; their cached frames then play in the configured order, each over its own duration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VirtualImageTextureViewTest {

    @Test
    public void cachedFramesPlayActionByAction() throws Exception {
        // Initialised before any path below is built from the resource and cache directories.
        AppEnvLite.init(RuntimeEnvironment.getApplication(), "1.0", "test", 1, "lite", "");
        for (String action : new String[]{"wave", "jump", "sit"}) {
            // Each action gets a scene.json in its own folder under the resource dir.
            FileUtilsLite.writeStringToFile(VirtualConfig.getResourceDir() + action + "/scene.json", "{}", false);
        }
        // Only wave and jump are in the goods list, so sit is unpacked but not listed.
        PreferenceManagerLite.putString("virtual_goods_units", "{\"wave\":{},\"jump\":{}}");
        // Re-reads the goods list from the preference just written.
        VirtualGoodsListManager.getInstance().refreshGoodsList();
        String dir = FileUtilsLite.getCacheDirPath() + "/png/";
        for (String frame : new String[]{"w1", "w2", "j1"}) {
            // w1 and w2 are wave's frames and j1 is jump's.
            FileUtilsLite.writeStringToFile(dir + frame + ".png", "png", false);
        }
        AniConfigInfo config = JSONUtils.fromJson(AniConfigInfo.class, "{\"actions\":[{\"key\":\"wave\",\"duration\":0.2},"
                + "{\"key\":\"jump\",\"duration\":0.2},{\"key\":\"sit\",\"duration\":0.2}],"
                + "\"animate\":[{\"key\":\"jump\",\"duration\":0.2},{\"key\":\"wave\",\"duration\":0.2}]}");
        VirtualImageTextureView.PngVirtualArray array = new VirtualImageTextureView.PngVirtualArray();
        VirtualImageTextureView.VirutalAniManager manager = new VirtualImageTextureView.VirutalAniManager(config, "doll", 0, array);
        // Only wave and jump are both unpacked and in the goods list, giving 2 layer commands; sit
        // is dropped.
        assertEquals(2, manager.getLayerCommands().size());

        String cache = dir + "cache.json";
        // sit is given a path too, reusing j1.png, though it has no layer command.
        FileUtilsLite.writeStringToFile(cache, "{\"wave\":{\"pathList\":[\"" + dir + "w1.png\",\"" + dir + "w2.png\"]},"
                + "\"jump\":{\"pathList\":[\"" + dir + "j1.png\"]},\"sit\":{\"pathList\":[\"" + dir + "j1.png\"]}}", false);
        // Every path listed in the cache file exists, so the load succeeds.
        assertTrue(manager.loadCache(config, cache, array));
        array.setBasePath("base.png");
        // Before looping is switched on, nextFrame returns the base path.
        assertEquals("base.png", array.nextFrame());
        array.looping = true;
        // The animate list starts with jump, so its single frame j1 comes first.
        assertEquals(dir + "j1.png", array.nextFrame());
        // jump lasts 0.2 s, so after 250 ms the next frame is wave's first, w1.
        Thread.sleep(250);
        assertEquals(dir + "w1.png", array.nextFrame());
        // 120 ms later, still inside wave's 0.2 s, the second frame w2 is expected.
        Thread.sleep(120);
        assertEquals(dir + "w2.png", array.nextFrame());

        new File(dir + "w2.png").delete();
        // With w2.png gone one listed path is missing, so loading the same cache now fails.
        assertFalse(manager.loadCache(config, cache, array));
    }
}
