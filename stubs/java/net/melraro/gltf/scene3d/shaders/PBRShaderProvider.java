// Stand-in for the outside 3D scene loader's PBR shaders, letting the app's code run: libGDX's default shaders sized for the given bone count.
package net.melraro.gltf.scene3d.shaders;

import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.shaders.DepthShader;
import com.badlogic.gdx.graphics.g3d.utils.DefaultShaderProvider;
import com.badlogic.gdx.graphics.g3d.utils.DepthShaderProvider;

public class PBRShaderProvider extends DefaultShaderProvider {

    private PBRShaderProvider(DefaultShader.Config config) {
        super(config);
    }

    public static PBRShaderProvider createDefault(int maxBones) {
        DefaultShader.Config config = new DefaultShader.Config();
        config.numBones = maxBones;
        return new PBRShaderProvider(config);
    }

    public static DepthShaderProvider createDefaultDepth(int maxBones) {
        DepthShader.Config config = new DepthShader.Config();
        config.numBones = maxBones;
        return new DepthShaderProvider(config);
    }
}
