package net.melraro.physical;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A constraint between two links as the physics engine reads it: the joint frame in each body's frame and the angular
 * limit.
 */
public class PTConstraintJson {
    private final Vector3 limit = new Vector3();
    private final Matrix4 frameA = new Matrix4();
    private final Matrix4 frameB = new Matrix4();

    public void setLimit(Vector3 limit) {
        this.limit.set(limit);
    }

    public void setMatrix(Matrix4 a, Matrix4 b) {
        frameA.set(a);
        frameB.set(b);
    }

    /** The constraint as JSON: {"limit":[x,y,z],"frameA":[16 values],"frameB":[16 values]}; null on failure. */
    public static String serialInfo(PTConstraintJson cj) {
        if (cj == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("limit", new JSONArray().put(cj.limit.x).put(cj.limit.y).put(cj.limit.z));
            json.put("frameA", values(cj.frameA));
            json.put("frameB", values(cj.frameB));
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONArray values(Matrix4 m) throws JSONException {
        JSONArray array = new JSONArray();
        for (float v : m.val) {
            array.put((double) v);
        }
        return array;
    }
}
