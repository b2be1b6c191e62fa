// Stand-in for the outside 3D engine's scene description builder; it lets the app's code run, keeping the scene as JSON.
package com.mediatools.ogre.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MTOgreScene {
    private JSONObject scene = new JSONObject();
    private JSONObject story;
    private JSONObject segment;

    /** Starts from a scene config; returns -1 when it is not a JSON object. */
    public int load(String config) {
        try {
            scene = new JSONObject(config);
            return 0;
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
    }

    public void setBaseRes(String baseDir) {
        put(scene, "baseRes", baseDir);
    }

    public void addSceneBegin(String name) {
        append(scene, "sceneBegin", name);
    }

    public void addSceneItem(String item) {
        append(scene, "sceneItems", item);
    }

    public void setDuration(float duration) {
        put(scene, "duration", duration);
    }

    public void setColorFade(float duration, float fadeIn, float fadeOut) {
        put(scene, "colorFade", object("duration", duration, "fadeIn", fadeIn, "fadeOut", fadeOut));
    }

    public void setPosition(float x, float y, float width, float height) {
        put(scene, "position", object("x", x, "y", y, "width", width, "height", height));
    }

    public void storySetEndDeviate(float deviate) {
        put(story(), "endDeviate", deviate);
    }

    public void storySetRepeatCnt(int count) {
        put(story(), "repeatCnt", count);
    }

    public void storyBuildSegBegin() {
        segment = new JSONObject();
    }

    public void storySetSegMagicName(String name) {
        put(segment, "magicName", name);
    }

    public void storySetSegDuration(float duration) {
        put(segment, "duration", duration);
    }

    public void storyAddSegRole(String name, String baseDir, String extra, int mirror) {
        append(segment, "roles", object("name", name, "baseDir", baseDir, "extra", extra, "mirror", mirror));
    }

    public void storySegRoleAddSplice(float time, String unit, int type) {
        append(lastOf("roles"), "splices", object("time", time, "unit", unit, "type", type));
    }

    public void storyAddSegEffect(String name, String baseDir, String extra, int mirror) {
        append(segment, "effects", object("name", name, "baseDir", baseDir, "extra", extra, "mirror", mirror));
    }

    public void storySegEffectAddSplice(float time, String unit) {
        append(lastOf("effects"), "splices", object("time", time, "unit", unit));
    }

    public void storyBuildSegEnd() {
        if (segment != null) {
            append(story(), "segments", segment);
            segment = null;
        }
    }

    public String getSceneConfig() {
        return scene.toString();
    }

    private JSONObject story() {
        if (story == null) {
            story = new JSONObject();
            put(scene, "story", story);
        }
        return story;
    }

    private JSONObject lastOf(String key) {
        JSONArray array = segment == null ? null : segment.optJSONArray(key);
        return array == null || array.length() == 0 ? null : array.optJSONObject(array.length() - 1);
    }

    private static JSONObject object(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            put(object, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private static void put(JSONObject object, String key, Object value) {
        if (object == null) {
            return;
        }
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
            // a float that is not a number is left out
        }
    }

    private static void append(JSONObject object, String key, Object value) {
        if (object == null) {
            return;
        }
        JSONArray array = object.optJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            put(object, key, array);
        }
        array.put(value);
    }
}
