/*
 * Holds the settings read from one scene item's JSON config and hands them to GLTFContext, which
 * reads the style, flags and transform to set up each entity. deserialInfo and serialInfo wrap
 * MTJSONUtils and turn any exception into a logged null.
 */
package net.melraro.gdxImpl;

import com.mediatools.base.MTJSONUtils;
import com.mediatools.ogre.edit.EDTransformInfo;
import com.mediatools.utils.MTUtils;
import com.nativecore.utils.LogDebug;

@SuppressWarnings("unused")
public class GXSceneSubInfo {
    private final static String TAG = "GXSceneSubInfo";
    public final static String SCENE_MODEL = "SCENE_MODEL";
    /**
     * GLTFContext compares style against this value to make the item's own camera the active one.
     */
    public final static String SCENE_CAMERA = "SCENE_CAMERA";
    // json序列化的客观数据
    public String style = "";
    public boolean poseTransDrive = false;
    public boolean facemeshUpdate = false;
    public boolean plane = false;
    public boolean nodeTranslate = false; // 是否支持节点移动
    /**
     * Has no default and stays null unless the JSON supplies it; GLTFContext reads its components
     * directly.
     */
    public EDTransformInfo transform;

    public static GXSceneSubInfo deserialInfo(String configUrl) {
        // A string that MTUtils.isValidString rejects returns null without any parse being
        // attempted.
        if (!MTUtils.isValidString(configUrl)) return null;

        GXSceneSubInfo info = null;
        try {
            info = MTJSONUtils.fromJson(configUrl, GXSceneSubInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "deserialGameInfo failed");
        }

        return info;
    }

    public static String serialInfo(GXSceneSubInfo creatorSub) {
        // Returns null for a null input, and also when serialisation throws.
        if (creatorSub == null) return null;

        String config = null;
        try {
            config = MTJSONUtils.toJson(creatorSub);
        } catch (Exception e) {
            e.printStackTrace();
            LogDebug.e(TAG, "serialGameInfo failed");
        }

        return config;
    }

    public String getStyle() {
        return style;
    }

    public boolean getPlane() {
        return plane;
    }

    public boolean isPoseTransDrive() {
        return poseTransDrive;
    }

    public boolean isFacemeshUpdate() {
        return facemeshUpdate;
    }

    public boolean isNodeTranslate(){
        return nodeTranslate;
    }

    public EDTransformInfo getTransform() {
        return transform;
    }

    public void setPoseTransDrive(boolean poseTransDrive) {
        this.poseTransDrive = poseTransDrive;
    }

    public void setFacemeshUpdate(boolean facemeshUpdate) {
        this.facemeshUpdate = facemeshUpdate;
    }

    public void setNodeTranslate(boolean nodeTranslate) {
        this.nodeTranslate = nodeTranslate;
    }

    public void setPlane(boolean plane) {
        this.plane = plane;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTransform(EDTransformInfo transform) {
        this.transform = transform;
    }
}
