// Stand-in for the outside 3D scene loader, letting the app's code run: a loaded scene's model and its cameras.
package net.melraro.gltf.scene3d.scene;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.utils.ObjectMap;

public class SceneModel {
    public Model model = new Model();
    public ObjectMap<Node, Camera> cameras = new ObjectMap<>();
}
