/*
 * Reads a physics config and builds one link chain for each entry of its links array, each chain a
 * PTLinkManager on the given world and model. updateBefore, updateEnd and dispose are each handed
 * on to every chain in config order.
 */
package net.melraro.physical;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;
import com.mediatools.utils.MTFileUtils;
import com.nativecore.utils.LogDebug;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The physics of one model: the link chains its bt.phy file names, each a PTLinkManager down a node of the model.
 * The file is {"links":[{"node","mass","radius","scale","limit":[x,y,z],"childIndex"}]}.
 */
public class PTEntity {
    private static final String TAG = "PTEntity";
    private final List<PTLinkManager> m_managers = new ArrayList<>();

    /** Builds the chains of the config file; negative when it cannot be read or a chain fails. */
    public int init(PTNativeWorld world, ModelInstance model, String configPath) {
        String text = MTFileUtils.readFile(configPath);
        if (text == null) {
            return -1;
        }
        try {
            // A config with no links array builds nothing and still returns 0.
            JSONArray links = new JSONObject(text).optJSONArray("links");
            for (int i = 0; links != null && i < links.length(); i++) {
                JSONObject link = links.getJSONObject(i);
                JSONArray l = link.optJSONArray("limit");
                // Without limit each axis gets 0.1; mass and radius also default to 0.1, scale to
                // 0.7, and childIndex to 0.
                Vector3 limit = l == null ? new Vector3(0.1f, 0.1f, 0.1f)
                        : new Vector3((float) l.optDouble(0), (float) l.optDouble(1), (float) l.optDouble(2));
                PTLinkManager manager = new PTLinkManager(world, model);
                // A link without node throws here, and init returns -1 from the catch.
                int ret = manager.buildLinkList(link.getString("node"), (float) link.optDouble("mass", 0.1),
                        (float) link.optDouble("radius", 0.1), (float) link.optDouble("scale", 0.7), limit, link.optInt("childIndex"));
                // The chain is kept before its result is checked, so dispose also releases a chain
                // that failed part-way; chains already built stay, and later links are not read.
                m_managers.add(manager);
                if (ret < 0) {
                    return ret;
                }
            }
            return 0;
        } catch (JSONException e) {
            LogDebug.e(TAG, "bad physics config " + configPath);
            return -1;
        }
    }

    public void updateBefore() {
        for (PTLinkManager manager : m_managers) {
            manager.updateBefore();
        }
    }

    public void updateEnd() {
        for (PTLinkManager manager : m_managers) {
            manager.updateEnd();
        }
    }

    public void dispose() {
        for (PTLinkManager manager : m_managers) {
            manager.dispose();
        }
        m_managers.clear();
    }
}
