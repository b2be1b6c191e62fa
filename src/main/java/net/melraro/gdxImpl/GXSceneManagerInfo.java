package net.melraro.gdxImpl;

import com.mediatools.base.MTJSONUtils;
import com.mediatools.ogre.edit.EDSceneItemInfo;
import com.mediatools.utils.MTFileUtils;
import com.nativecore.utils.LogDebug;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A scene's config file: where its models (workpath, or each item's root) and environment lie, the part of the screen it
 * draws into, its clear color, and the model ids of each scene item.
 */
public class GXSceneManagerInfo {
    private static final String TAG = "GXSceneManagerInfo";

    /** A rectangle as fractions of the screen. */
    public static class MTPosition {
        public float x;
        public float y;
        public float width = 1f;
        public float height = 1f;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }
    }

    public static class MTColor {
        public float r;
        public float g;
        public float b;
        public float a = 1f;
    }

    public String workpath = "";
    public String envpath = "";
    public boolean debugSkybox;
    public MTPosition position = new MTPosition();
    public MTColor color = new MTColor();
    public List<EDSceneItemInfo> sceneItems = new ArrayList<>();

    /** The info of the config file at the path; an empty info when it cannot be read. */
    public static GXSceneManagerInfo deserialInfo(String configPath) {
        GXSceneManagerInfo info = null;
        try {
            String text = MTFileUtils.readFile(configPath);
            info = text == null ? null : MTJSONUtils.fromJson(text, GXSceneManagerInfo.class);
        } catch (Exception e) {
            LogDebug.e(TAG, "deserialInfo failed: " + configPath);
        }
        return info == null ? new GXSceneManagerInfo() : info;
    }

    public String getWorkpath() {
        return workpath;
    }

    public String getEnvpath() {
        return envpath;
    }

    public boolean isDebugSkybox() {
        return debugSkybox;
    }

    public MTPosition getPosition() {
        return position == null ? new MTPosition() : position;
    }

    public void getColor(MTColor out) {
        if (color != null) {
            out.r = color.r;
            out.g = color.g;
            out.b = color.b;
            out.a = color.a;
        }
    }

    public Set<EDSceneItemInfo> getSceneItemSet() {
        return sceneItems == null ? new LinkedHashSet<EDSceneItemInfo>() : new LinkedHashSet<>(sceneItems);
    }
}
