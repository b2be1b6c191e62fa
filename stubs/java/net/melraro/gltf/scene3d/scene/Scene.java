// Stand-in for the outside 3D scene loader, letting the app's code run: one placed instance of a loaded scene, with its animations and cameras.
package net.melraro.gltf.scene3d.scene;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.AnimationController;
import com.badlogic.gdx.utils.ObjectMap;

public class Scene {
    public final ModelInstance modelInstance;
    public final AnimationController animationController;
    /** Keyed by this instance's own nodes. */
    public final ObjectMap<Node, Camera> cameras = new ObjectMap<>();
    private String name;

    public Scene(SceneModel sceneModel) {
        modelInstance = new ModelInstance(sceneModel.model);
        animationController = new AnimationController(modelInstance);
        for (ObjectMap.Entry<Node, Camera> entry : sceneModel.cameras) {
            Node node = modelInstance.getNode(entry.key.id, true);
            if (node != null) {
                cameras.put(node, entry.value);
            }
        }
    }

    public Camera getCamera(String nodeId) {
        for (ObjectMap.Entry<Node, Camera> entry : cameras) {
            if (entry.key.id.equals(nodeId)) {
                return entry.value;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Plays the animations and moves each camera to its node. */
    void update(float delta) {
        animationController.update(delta);
        for (ObjectMap.Entry<Node, Camera> entry : cameras) {
            Camera camera = entry.value;
            camera.position.setZero().mul(entry.key.globalTransform);
            camera.direction.set(0, 0, -1).rot(entry.key.globalTransform).nor();
            camera.up.set(0, 1, 0).rot(entry.key.globalTransform).nor();
            camera.update();
        }
    }
}
