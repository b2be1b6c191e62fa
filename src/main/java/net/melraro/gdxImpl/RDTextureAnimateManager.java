package net.melraro.gdxImpl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.utils.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A texture animation of a model: the frames (images in the model's folder) its texani.config names, shown one after
 * the other on a material at the config's fps. The config is {"material", "fps", "frames":[file names]}.
 */
public class RDTextureAnimateManager {
    private final Array<Texture> m_frames = new Array<>();
    private String m_material;
    private float m_frameTime = 1f / 25f;
    private float m_time;
    private int m_shown = -1;

    /** Loads the frames from the folder; negative when the config is bad or names no frame. */
    public int init(String folder, String json) {
        try {
            JSONObject config = new JSONObject(json);
            m_material = config.getString("material");
            int fps = config.optInt("fps", 25);
            m_frameTime = 1f / Math.max(1, fps);
            JSONArray frames = config.getJSONArray("frames");
            for (int i = 0; i < frames.length(); i++) {
                m_frames.add(new Texture(Gdx.files.absolute(RDBaseFile.JoinString(folder, frames.getString(i)))));
            }
        } catch (JSONException | RuntimeException e) {
            return -1;
        }
        return m_frames.size > 0 ? 0 : -1;
    }

    public void update(ModelInstance instance, float delta) {
        if (m_frames.size == 0) {
            return;
        }
        m_time += delta;
        int frame = (int) (m_time / m_frameTime) % m_frames.size;
        if (frame == m_shown) {
            return;
        }
        Material material = instance.getMaterial(m_material);
        if (material != null) {
            material.set(TextureAttribute.createDiffuse(m_frames.get(frame)));
            m_shown = frame;
        }
    }

    public void dispose() {
        for (Texture texture : m_frames) {
            texture.dispose();
        }
        m_frames.clear();
    }
}
