// Stand-in for the outside 3D scene loader's sorter, letting the app's code run: libGDX's default order (opaque front to back, blended back to front).
package net.melraro.gltf.scene3d.scene;

import com.badlogic.gdx.graphics.g3d.utils.DefaultRenderableSorter;

public class SceneRenderableSorterEx extends DefaultRenderableSorter {
}
