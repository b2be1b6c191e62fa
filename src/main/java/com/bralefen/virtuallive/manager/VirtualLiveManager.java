/*
 * Static entry point for virtual live: holds the chosen scene, live mode and live id, and passes
 * role and background work on to VirtualLiveRoleManager and VirtualLiveBackgroundManager.
 * getCurrentSelectInfo prefers the saved role and otherwise builds a "self" entry from the hall
 * data, resetting the saved role to 0. loadBackgroundBitmap keeps one bitmap in a static field and
 * recycles the previous one on each call, so a bitmap returned earlier must not be drawn after the
 * next call.
 */
package com.bralefen.virtuallive.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.virtualimage.manager.VirtualGiftManager;
import com.bralefen.virtualimage.manager.VirtualHallDataManager;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;
import com.bralefen.virtualpreload.VirtualGlobal;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VirtualLiveManager {


    /**
     * Reused across calls; getSelfSelectList clears and refills it each time, so a list returned
     * earlier changes as well.
     */
    private static ArrayList<VirtualLiveSelectInfo> selfSelectList = new ArrayList<>();
    private static String currentScene = "";
    private static ArrayList<VirtualLiveSelectInfo> backgroundList = new ArrayList<>();
    private static Bitmap backgroundBitmap = null;
    /** How a virtual live shows: "ar", "video" or "audio". */
    private static String liveMode = "video";
    /** The live the virtual image is shown in, empty when none. */
    private static String currentLiveId = "";

    public static String getXiangXinConfig() {
        return XiangXinConfig.getLicensePath();
    }

    public static ArrayList<VirtualLiveSelectInfo> getSelfSelectList() {
        if (selfSelectList != null) {
            selfSelectList.clear();
        } else {
            selfSelectList = new ArrayList<>();
        }
        // roleId 0 with isSelf marks the user's own figure, the same 0 that getCurrentSelectInfo
        // saves when no role applies.
        VirtualLiveSelectInfo selectInfo = new VirtualLiveSelectInfo();
        selectInfo.name = "自己";
        selectInfo.roleId = 0;
        selectInfo.isSelf = true;
        selfSelectList.add(selectInfo);
        return selfSelectList;
    }

    public static String getCurrentScene() {
        return currentScene;
    }

    public static void setCurrentScene(String senceId) {
        currentScene = senceId;
    }

    public static ArrayList<VirtualLiveSelectInfo> getRoleList() {
        return VirtualLiveRoleManager.getRoleList();
    }

    /**
     * The path comes from getSelectedBackgroundPath, which first resets a stale selection. An
     * exception while loading deletes that file, and the bundled drawable is used when nothing was
     * loaded from disk.
     */
    public static Bitmap loadBackgroundBitmap() {
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        String backPath = VirtualLiveBackgroundManager.getSelectedBackgroundPath();
        try {
            File file = new File(backPath);
            if (file.exists()) {
                backgroundBitmap = BitmapFactory.decodeFile(backPath);
                return backgroundBitmap;
            }
        } catch (Exception e) {
            FileUtilsLite.deleteFile(backPath);
        }
        if (backgroundBitmap == null) {
            backgroundBitmap = BitmapFactory.decodeResource(AppEnvLite.getContext().getResources(), R.drawable.ccg);
            return backgroundBitmap;
        }
        return null;
    }

    /**
     * Only ids above 0 are looked up as roles. If a saved role cannot be built, for example
     * because a wear resource is not ready, the user's own figure is returned and the saved id is
     * overwritten with 0. Returns null when there is no hall data.
     */
    public static VirtualLiveSelectInfo getCurrentSelectInfo() {
        long role = VirtualLiveRoleManager.getLastSelectedRoleId();
        if (role > 0) {
            VirtualLiveSelectInfo info = VirtualLiveRoleManager.getRoleInfo(role);
            if (info != null) {
                return info;
            }
        }
        if (VirtualHallDataManager.getInstance().getHallBean() != null) {
            VirtualLiveRoleManager.saveSelectedRoleId(0);
            VirtualLiveSelectInfo info = new VirtualLiveSelectInfo();
            info.thumbnail = VirtualHallDataManager.getInstance().getHallBean().getCurrent().screenShot;
            info.hallImage = info.thumbnail;
            info.name = "自己";
            info.personInfo = VirtualGiftManager.getInstance().createPersonInfo(VirtualHallDataManager.getInstance().getHallBean().getCurrent().getProperty(), false);
            info.isSelf = true;
            return info;
        }
        return null;
    }

    public static boolean isVirtualLiveAvailable() {
        // Both conditions must hold: the start index is at most 0 and every file in
        // FilesWishList.FILES is loaded.
        boolean canUse = VirtualGlobal.getStartIndex() <= 0;

        List<String> listRequired = Arrays.asList(FilesWishList.FILES);
        boolean isreqloaded = DynamicLoaderMgr.getInstance().areFilesLoaded(listRequired);

        return canUse && isreqloaded;
    }

    public static boolean isVirtualLiveEnabled() {
        return PreferenceManager.isVirtualLiveEnabled();
    }

    public static String getLiveMode() {
        return liveMode;
    }

    public static void setLiveMode(String mode) {
        liveMode = mode;
    }

    public static String getLicensePath() {
        return getXiangXinConfig();
    }

    public static Bitmap getBackgroundImage() {
        return loadBackgroundBitmap();
    }

    public static void setCurrentLiveId(String liveId) {
        // Null is stored as an empty string, so the field is never null.
        currentLiveId = liveId == null ? "" : liveId;
    }
}
