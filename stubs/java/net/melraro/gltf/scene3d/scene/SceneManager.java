// Stand-in for the outside 3D scene loader's scene manager, letting the app's code run: keeps the scenes, camera, shaders and light strengths it is given and draws the scenes with a libGDX ModelBatch.
package net.melraro.gltf.scene3d.scene;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.DepthShaderProvider;
import com.badlogic.gdx.graphics.g3d.utils.RenderableSorter;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntFloatMap;

/**
 * Draws every added scene through one ModelBatch built lazily at the first render that has a
 * camera, lit only by a white ambient light; since disposing that batch disposes its shader
 * provider too, setShaderProvider and dispose free the provider directly only when no batch
 * exists. update advances each scene's animations and cameras before the manager's camera.
 */
public class SceneManager implements Disposable {
    public Camera camera;

    private ShaderProvider shaderProvider;
    private final DepthShaderProvider depthShaderProvider;
    private final RenderableSorter sorter;
    private ModelBatch batch;
    private final Environment environment = new Environment();
    private final Array<Scene> scenes = new Array<>();
    private final IntFloatMap lightStrengths = new IntFloatMap();
    private final Vector3 originPosition = new Vector3();
    private final Vector3 originDirection = new Vector3();
    private final Vector3 originUp = new Vector3();

    public SceneManager(ShaderProvider shaderProvider, DepthShaderProvider depthShaderProvider, RenderableSorter sorter) {
        this.shaderProvider = shaderProvider;
        this.depthShaderProvider = depthShaderProvider;
        this.sorter = sorter;
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, Color.WHITE));
    }

    public void addScene(Scene scene, boolean appendLights) {
        scenes.add(scene);
    }

    /** The camera's pose now is the one resetOriginCamera goes back to. */
    public void setCamera(Camera camera) {
        this.camera = camera;
        if (camera != null) {
            originPosition.set(camera.position);
            originDirection.set(camera.direction);
            originUp.set(camera.up);
        }
    }

    public void resetOriginCamera() {
        if (camera != null) {
            camera.position.set(originPosition);
            camera.direction.set(originDirection);
            camera.up.set(originUp);
            camera.update();
        }
    }

    /** The batch is made again with the new shaders at the next render. */
    public void setShaderProvider(ShaderProvider shaderProvider) {
        if (batch != null) {
            batch.dispose();
            batch = null;
        } else if (this.shaderProvider != null) {
            this.shaderProvider.dispose();
        }
        this.shaderProvider = shaderProvider;
    }

    public void setLightStrength(int lightId, float strength) {
        lightStrengths.put(lightId, strength);
    }

    public void update(float delta) {
        for (Scene scene : scenes) {
            scene.update(delta);
        }
        if (camera != null) {
            camera.update();
        }
    }

    public void render() {
        if (camera == null) {
            return;
        }
        if (batch == null) {
            batch = new ModelBatch(shaderProvider, sorter);
        }
        batch.begin(camera);
        for (Scene scene : scenes) {
            batch.render(scene.modelInstance, environment);
        }
        batch.end();
    }

    @Override
    public void dispose() {
        if (batch != null) {
            batch.dispose();
            batch = null;
        } else if (shaderProvider != null) {
            shaderProvider.dispose();
        }
        depthShaderProvider.dispose();
        scenes.clear();
    }
}
