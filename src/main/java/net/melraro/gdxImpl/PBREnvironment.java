package net.melraro.gdxImpl;

import com.badlogic.gdx.Gdx;

import net.melraro.gltf.scene3d.scene.SceneManager;

/**
 * The lighting environment of a scene: the folder of its environment maps, and whether its skybox is drawn for
 * debugging. init fails when the folder is missing.
 */
public class PBREnvironment {
    private static final String TAG = "PBREnvironment";
    private String m_envPath;
    private boolean m_debugSkybox;

    public int init(String envPath, SceneManager sceneManager, boolean debugSkybox) {
        if (!RDBaseFile.IsMeaning(envPath) || !RDBaseFile.IsExist(envPath)) {
            if (Gdx.app != null) {
                Gdx.app.error(TAG, "environment not found: " + envPath);
            }
            return -1;
        }
        m_envPath = envPath;
        m_debugSkybox = debugSkybox;
        return 0;
    }

    public void release() {
        m_envPath = null;
        m_debugSkybox = false;
    }
}
