// Stand-in for the outside camera effect renderer: takes camera frames and draws them, beautified, into an output surface; it lets the app's code run, nothing is drawn.
// It refuses every licence (none can be verified here): the licensed beauty (flags 1) gets the SDK's licence error, -1000.
package com.rendering.base;

import android.content.Context;
import android.graphics.SurfaceTexture;
import com.rendering.utils.EffectParams;
import com.rendering.utils.FabbyDetectCb;
import com.rendering.utils.FaceDetectCb;
import com.rendering.utils.RenderErrCb;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class RenderManager {
    private final RenderErrCb errorCallback;
    private Context context;
    private int beautyFlags;
    private SurfaceTexture output;
    private SurfaceTexture cameraTexture;
    private int width;
    private int height;
    private int rotation;
    private FaceDetectCb faceCallback;
    private int mode;
    private String modePath;
    private String beautyModelPath;
    private String licensePath;
    private String composerPath;
    private String liquifyShaderPath;
    private String filterPath;
    private EffectParams effectParams;
    private String[] composerNodes = new String[0];
    private final Map<String, Float> nodeIntensities = new HashMap<>();
    private final Map<Integer, Float> intensities = new HashMap<>();

    public RenderManager(RenderErrCb errorCallback, boolean async, int frameRate) {
        this.errorCallback = errorCallback;
    }

    public void setBeautyFlags(int flags) {
        beautyFlags = flags;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** Takes the output surface and makes the texture the camera previews into. */
    public int init(SurfaceTexture output, int width, int height, int rotation, FaceDetectCb faceCallback, int stride,
                    String fabbyModelPath, FabbyDetectCb fabbyCallback, Object reserved) {
        if (output == null || width <= 0 || height <= 0) {
            return -1;
        }
        this.output = output;
        this.faceCallback = faceCallback;
        change_param(width, height, rotation);
        cameraTexture = new SurfaceTexture(0);
        cameraTexture.setDefaultBufferSize(width, height);
        cameraTexture.setOnFrameAvailableListener(texture -> draw());
        return 0;
    }

    /** A camera frame is drawn into the output (nothing is drawn here): the output's frame listener is told of it, as its native side tells it. */
    private void draw() {
        SurfaceTexture out = output;
        if (out != null && !out.isReleased()) {
            try {
                Method frame = SurfaceTexture.class.getDeclaredMethod("postEventFromNative", WeakReference.class);
                frame.setAccessible(true);
                frame.invoke(null, new WeakReference<>(out));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public SurfaceTexture getSurfaceTexture() {
        return cameraTexture;
    }

    public void change_param(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int open(int mode, String path) {
        this.mode = mode;
        this.modePath = path;
        return 0;
    }

    public void setBeautyModelPath(String path) {
        beautyModelPath = path;
    }

    /** The licensed beauty's licence cannot be verified: its error goes to the error callback. */
    public void setBytedLicensePath(String path) {
        licensePath = path;
        if (beautyFlags == 1 && errorCallback != null) {
            errorCallback.onErr(-1000, 0);
        }
    }

    public void setBytedComposerPath(String path) {
        composerPath = path;
    }

    public void reloadLiquifyShader(String path) {
        liquifyShaderPath = path;
    }

    public void setEffectParams(EffectParams params) {
        effectParams = params;
    }

    public void setInitComposerNodes(String[] nodes) {
        setComposerNodes(nodes);
    }

    public void setComposerNodes(String[] nodes) {
        composerNodes = nodes == null ? new String[0] : nodes.clone();
    }

    public void updateInitComposerNodes(String node, String key, float intensity) {
        updateComposerNodes(node, key, intensity);
    }

    public void updateComposerNodes(String node, String key, float intensity) {
        nodeIntensities.put(node + "#" + key, intensity);
    }

    public void setFilterResourcePath(String path) {
        filterPath = path;
    }

    public void updateFilterIntensity(int type, float intensity) {
        intensities.put(type, intensity);
    }

    /** Frames for the background-matting mode; nothing is drawn, so nothing is kept. */
    public int push_yuv(byte[] data, int width, int height, int stride, long timestamp) {
        return data == null ? -1 : 0;
    }

    public void stop() {
        output = null;
    }

    public void release() {
        if (cameraTexture != null) {
            cameraTexture.release();
            cameraTexture = null;
        }
    }
}
