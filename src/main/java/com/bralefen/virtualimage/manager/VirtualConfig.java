package com.bralefen.virtualimage.manager;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.FileUtilsLite;

import java.io.File;

/**
 * Where the virtual images' resource packages are unpacked, and whether one must be fetched.
 */
public class VirtualConfig {

    /** The folder of the unpacked packages, ending in a separator. */
    public static String getResourceDir() {
        return FileUtilsLite.getAppDir() + "virtual" + File.separator;
    }

    /** A package must be fetched while its folder is missing or empty. */
    public static boolean needUpdate(String fileName, String resourceVersion) {
        String[] files = new File(getResourceDir() + fileName).list();
        return files == null || files.length == 0;
    }

    /** Whether the resource (a wear) is unpacked and can be shown. */
    public static boolean isResourceReady(String resource) {
        return !needUpdate(resource, null);
    }

    /** Notes the goods that are new in the shop (shown with a mark until seen). */
    public static void setNewGoods(String newGoods) {
        PreferenceManagerLite.putString("virtual_new_goods", newGoods);
    }

    /** Adds the items every virtual scene shares (the resources' "scene_common" folder) to the scene, when they are there. */
    public static void applySceneConfig(com.mediatools.ogre.base.MTOgreScene scene) {
        if (new File(getResourceDir() + "scene_common").isDirectory()) {
            scene.addSceneItem("scene_common");
        }
    }

    /** An action can be generated when its key names an unpacked resource. */
    public static boolean isValidAction(String key) {
        return key != null && !key.trim().isEmpty() && isResourceReady(key.trim());
    }
}
