package com.bralefen.virtualimage.manager;

import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.virtualimage.info.VirtualPropertyInfo;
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

    /**
     * An image is blocked when it has no property or wears something this client version can't show; with tip the
     * user is told to update.
     */
    public static boolean isPropertyBlocked(boolean tip, VirtualPropertyInfo property) {
        boolean blocked = property == null;
        if (!blocked && property.getWears() != null) {
            for (String wear : property.getWears()) {
                if (!VirtualGoodsListManager.getInstance().isClientVersionOk(wear)) {
                    blocked = true;
                    break;
                }
            }
        }
        if (blocked && tip) {
            ToastUtils.showToast(AppEnvLite.getContext(), "升级到最新版本才能查看该形象");
        }
        return blocked;
    }

    public static boolean interceptImageTab(boolean tip, VirtualPropertyInfo property) {
        return isPropertyBlocked(tip, property);
    }

    /** The virtual image's mode now, and the one a virtual PK fight is played in. */
    public static int currentMode;
    public static int targetMode;

    /** A fight can't start while the image is in another mode than the fight's; the user is told. */
    public static boolean checkMode(int current, int target) {
        if (current == target) {
            return false;
        }
        ToastUtils.showToast(AppEnvLite.getContext(), "当前形象模式不支持该操作");
        return true;
    }
}
