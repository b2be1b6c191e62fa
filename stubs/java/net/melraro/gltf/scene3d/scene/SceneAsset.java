// Stand-in for the outside 3D scene loader, letting the app's code run: what a glTF file was loaded into.
package net.melraro.gltf.scene3d.scene;

import com.badlogic.gdx.graphics.g3d.model.Animation;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class SceneAsset implements Disposable {
    public SceneModel scene = new SceneModel();
    public Array<Animation> animations = new Array<>();
    /** Joint count of the largest skin. */
    public int maxBones;

    @Override
    public void dispose() {
        scene.model.dispose();
    }
}
