// Stand-in for the outside 3D scene loader, letting the app's code run: reads a .gltf file's node tree, cameras and skins into libGDX nodes; meshes, materials and animations are not loaded.
package net.melraro.gltf.loaders.gltf;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import net.melraro.gltf.scene3d.scene.SceneAsset;

/**
 * Builds a Node per glTF node, then links children by index, then adds to the model's roots every
 * node that no other node lists as a child, and computes transforms; a node with a perspective
 * camera gets a PerspectiveCamera whose yfov is turned to degrees.
 */
public class GLTFLoader implements Disposable {

    public SceneAsset load(FileHandle file) {
        JsonValue root = new JsonReader().parse(file);
        SceneAsset asset = new SceneAsset();
        JsonValue nodesJson = root.get("nodes");
        int count = nodesJson == null ? 0 : nodesJson.size;
        Node[] nodes = new Node[count];
        boolean[] isChild = new boolean[count];
        for (int i = 0; i < count; i++) {
            JsonValue json = nodesJson.get(i);
            Node node = new Node();
            node.id = json.getString("name", "node" + i);
            float[] t = json.has("translation") ? json.get("translation").asFloatArray() : null;
            if (t != null) node.translation.set(t[0], t[1], t[2]);
            float[] r = json.has("rotation") ? json.get("rotation").asFloatArray() : null;
            if (r != null) node.rotation.set(r[0], r[1], r[2], r[3]);
            float[] s = json.has("scale") ? json.get("scale").asFloatArray() : null;
            if (s != null) node.scale.set(s[0], s[1], s[2]);
            nodes[i] = node;
            if (json.has("camera")) {
                JsonValue perspective = root.get("cameras").get(json.getInt("camera")).get("perspective");
                if (perspective != null) {
                    PerspectiveCamera camera = new PerspectiveCamera(perspective.getFloat("yfov") * MathUtils.radiansToDegrees,
                            perspective.getFloat("aspectRatio", 1f), 1f);
                    camera.near = perspective.getFloat("znear", 0.01f);
                    camera.far = perspective.getFloat("zfar", 1000f);
                    asset.scene.cameras.put(node, camera);
                }
            }
        }
        for (int i = 0; i < count; i++) {
            JsonValue children = nodesJson.get(i).get("children");
            if (children == null) continue;
            for (int child : children.asIntArray()) {
                nodes[i].addChild(nodes[child]);
                isChild[child] = true;
            }
        }
        for (int i = 0; i < count; i++) {
            if (!isChild[i]) asset.scene.model.nodes.add(nodes[i]);
        }
        asset.scene.model.calculateTransforms();
        JsonValue skins = root.get("skins");
        if (skins != null) {
            for (JsonValue skin : skins) {
                asset.maxBones = Math.max(asset.maxBones, skin.get("joints").size);
            }
        }
        return asset;
    }

    @Override
    public void dispose() {
    }
}
