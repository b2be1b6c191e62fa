/*
 * Drives a libGDX glTF scene with PBR shading, an optional offscreen framebuffer and a native
 * physics world. init must run first: it builds the SceneManager, entity manager, FrameBuffer and
 * physics world. loadSceneManager then fills them from a config, creating the environment,
 * viewport, camera controller and one RDEntity per scene item id. Each frame, update advances the
 * scene, then the entities, then the physics step, and render clears and draws into the
 * framebuffer or onto the screen. release tears everything down, disposing entities before the
 * assets they were built from.
 */
package net.melraro.gdxImpl;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.model.Animation;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputControllerEx;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.mediatools.ogre.edit.EDSceneItemInfo;
import com.mediatools.ogre.edit.EDTransformInfo;
import com.nativecore.utils.LogDebug;

import java.util.ArrayList;
import java.util.Set;

import net.melraro.gltf.loaders.gltf.GLTFLoader;
import net.melraro.gltf.scene3d.scene.SceneAsset;
import net.melraro.gltf.scene3d.scene.SceneManager;
import net.melraro.gltf.scene3d.scene.SceneRenderableSorterEx;
import net.melraro.gltf.scene3d.shaders.PBRShaderProvider;
import net.melraro.physical.PTNativeWorld;

public class GLTFContext {
    private final static String TAG = "GLTFContext";

    /**
     * Passed to setPhysicalDebug only when the physics world initialises successfully.
     */
    private final static boolean s_debugPhysical = false;

    public interface entityUpdateCb {
        void update(GXSceneSubInfo info);
    }
    private PBREnvironment m_pbrEnv;
    // graphics info
    private SceneManager m_sceneManager;
    private Viewport m_viewport;

    /**
     * Bone limit for the shaders built in init, before any asset is loaded. After loading, the
     * provider is rebuilt with maxBones, the largest count any loaded asset reports: assets with
     * 16 and 40 bones give 40, and assets with only 10 give 10, below this default.
     */
    private int defaultMaxBones = 24;
    private int maxBones = 0; // 最大骨骼数

    // physical info
    private PTNativeWorld m_physicalContext;

    /**
     * Holds each loaded SceneAsset and its GLTFLoader so that release can dispose them after the
     * entities built on them.
     */
    private ArrayList<Disposable> m_disposableList = new ArrayList<Disposable>();
    private FrameBuffer m_fbo = null;

    private RDEntityMgr m_entityMgr = new RDEntityMgr();

    private CameraInputControllerEx m_camController = null;
    private boolean m_bCameraOrbit = false;

    /**
     * Clear colour used by render; loadSceneManager overwrites it from the config, so
     * setClearColor must be called after loading for its values to last.
     */
    private GXSceneManagerInfo.MTColor m_color = new GXSceneManagerInfo.MTColor();

    private entityUpdateCb m_entityListen = null;

    public GLTFContext() {

    }

    /**
     * Creates the environment only when none exists; a later call leaves it as it is and returns
     * 0. The environment is built against m_sceneManager, so init must have run.
     */
    private int priCreateEnv(String envUrl, boolean isDebugSkybox) {
        int ret = 0;
        if (m_pbrEnv == null) {
            m_pbrEnv = new PBREnvironment();
            ret = m_pbrEnv.init(envUrl, m_sceneManager, isDebugSkybox);
            if (ret < 0) {
                Gdx.app.error(TAG, "pbr environment init error");
            }
        }
        return ret;
    }

    private int priLoadSceneMgrInfo(String configUrl) {
        GXSceneManagerInfo mgrInfo = GXSceneManagerInfo.deserialInfo(configUrl);

        // A negative result aborts loading before the viewport, camera and entities are set up.
        int ret = priCreateEnv(mgrInfo.getEnvpath(), mgrInfo.isDebugSkybox());
        if (ret < 0) {
            Gdx.app.error(TAG, "createEnv failed");
            return ret;
        }

        // init viewport
        GXSceneManagerInfo.MTPosition devicePos = mgrInfo.getPosition();
        mgrInfo.getColor(m_color);
        m_viewport = new Viewport();
        // Combines the current screen size with the config's device rectangle; render later passes
        // the viewport's offset and real size to glViewport.
        m_viewport.init(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), devicePos.getX(), devicePos.getY(),
                devicePos.getWidth(), devicePos.getHeight());
        // The viewport camera is the default; a SCENE_CAMERA item below replaces it with a camera
        // taken from its asset.
        m_sceneManager.setCamera(m_viewport.getCamera());

        if (Gdx.input != null) {
            m_camController = new CameraInputControllerEx(m_viewport.getCamera());

            m_camController.pinchZoomFactor = 600f;
            if (Gdx.app.getType() == Application.ApplicationType.Android) {
                // The controller is installed as the input processor only on Android, and
                // priProcInput feeds it only while camera orbit is on.
                Gdx.input.setInputProcessor(m_camController);
            };
        }

        // init scene info
        Set<EDSceneItemInfo> sceneItems = mgrInfo.getSceneItemSet();
        for (EDSceneItemInfo itemInfo : sceneItems) {
            String root = itemInfo.root;

            String[] IdArray = itemInfo.IdArray;
            for (String id : IdArray) {
                String workIdPath;
                // Ids resolve under the item's own root when RDBaseFile.IsMeaning accepts it, and
                // otherwise under the config's work path.
                if (RDBaseFile.IsMeaning(root)) {
                    workIdPath = RDBaseFile.JoinString(root, id);
                } else {
                    // 未设置素材的根目录
                    workIdPath = RDBaseFile.JoinString(mgrInfo.getWorkpath(), id);
                }

                if (!RDBaseFile.IsExist(workIdPath)) {
                    Gdx.app.error(TAG, "path is not exist: " + workIdPath);
                    // Returning here leaves entities already added in place and keeps the shaders
                    // built with the bone count from init.
                    return -1;
                }

                ArrayList<String> gltfList = RDBaseFile.getSuffixFiles(workIdPath, "gltf");
                if (gltfList.isEmpty()) {
                    Gdx.app.error(TAG, "gltfList is empyt ");
                    return -1;
                }

                // Only the first file that RDBaseFile.getSuffixFiles lists is loaded; any other
                // glTF files in the directory are ignored.
                String gltfUrl = gltfList.get(0);
                if (!RDBaseFile.IsMeaning(gltfUrl)) {
                    Gdx.app.error(TAG, "gltfUrl is not exist: " + gltfUrl);
                    return -1;
                }

                FileHandle fileHandle = Gdx.files.absolute(gltfUrl);

                long startTime = System.currentTimeMillis();;

                // load scene
                GLTFLoader baseLoader = null;
                SceneAsset sceneAsset = null;
                String ext = fileHandle.extension();
                if (ext.equalsIgnoreCase("gltf")) {
                    baseLoader = new GLTFLoader();
                    sceneAsset = baseLoader.load(fileHandle);
                }
                long endTime = System.currentTimeMillis();;
                Gdx.app.log(TAG, "load libgdx time ===========gltf " + (endTime-startTime));

                // Queued for release, which disposes them after the entity manager.
                m_disposableList.add(sceneAsset);
                if(baseLoader != null){
                    m_disposableList.add(baseLoader);
                }

                String subConfigName = "config.json";
                String subConfigUrl = RDBaseFile.GetStrFromFile(workIdPath, subConfigName);
                if (!RDBaseFile.IsMeaning(subConfigUrl)) {
                    ret = -1;
                    // A missing config.json sets the result to -1, but break leaves only this
                    // item's id loop: later items still load and the shader provider is still
                    // rebuilt before -1 is returned.
                    break;
                }

                GXSceneSubInfo subInfo = GXSceneSubInfo.deserialInfo(subConfigUrl);

                RDEntity entity = new RDEntity(sceneAsset);
                entity.init(m_sceneManager);
                entity.setName(id);

                // The listener runs before any setting is read, so changes it makes to subInfo are
                // what the entity receives.
                if (m_entityListen != null) m_entityListen.update(subInfo);
                entity.setOriginTransformation(subInfo.getTransform());
                entity.setPlane(subInfo.getPlane());
                entity.setFaceMeshUpdate(subInfo.isFacemeshUpdate());
                entity.setPoseTransDrive(subInfo.isPoseTransDrive());
                entity.setNodeTranslate(subInfo.isNodeTranslate());

                final String phyConfigName = "bt.phy";
                final String phyConfigUrl = RDBaseFile.JoinString(workIdPath, phyConfigName);
                LogDebug.i(TAG,"20210610T path "+workIdPath);
                // Physics and texture animation are optional for each id and are enabled only when
                // bt.phy or texani.config exists in its directory.
                if(RDBaseFile.IsExist(phyConfigUrl)){
                    LogDebug.i(TAG,"20210610T phyConfigPath "+phyConfigUrl);
                    entity.setPhysical(m_physicalContext,phyConfigUrl);
                }

                final String texAniConfigName = "texani.config";
                final String texAniConfiUrl = RDBaseFile.JoinString(workIdPath, texAniConfigName);
                if(RDBaseFile.IsExist(texAniConfiUrl)){
                    entity.setTextureAnimate(workIdPath, texAniConfiUrl);
                }

                m_entityMgr.addEntity(entity);
                // m_entityMgr receives the update, physics and transform calls for the entity,
                // while the scene manager renders it.
                m_sceneManager.addScene(entity, true);

                Array<Animation> animations = sceneAsset.animations;
                if (animations.size > 0) {
                    String name = animations.get(0).id;
                    // Plays the first animation with loop count -1, which libGDX treats as looping
                    // forever, at speed 1 with no transition.
                    entity.animationController.animate(name, -1, 1f, null, 0f);
                }

                if (sceneAsset.maxBones > maxBones) {
                    maxBones = sceneAsset.maxBones;
                }

                String style = subInfo.getStyle();
                if (style.equals(GXSceneSubInfo.SCENE_CAMERA)) {
                    // 设置当前活跃摄像机, 默认，最后一个摄像机活跃
                    ObjectMap<Node, Camera> cachedCameras = entity.cameras;
                    String cameraId = "";
                    // Keeps the id of the last entry the loop visits; ObjectMap is hash-based, so
                    // when there are several cameras the one chosen follows hash order, not file
                    // order.
                    for (ObjectMap.Entry<Node, Camera> cameraEntry : cachedCameras) {
                        Node node = cameraEntry.key;

                        cameraId = node.id;
                    }
                    Camera camera = entity.getCamera(cameraId);
                    m_sceneManager.setCamera(camera);
                }

                // set model transformation
                EDTransformInfo transform = subInfo.getTransform();
                Vector3 position = new Vector3(transform.getPx(), transform.getPy(), transform.getPz());
                Quaternion rotation = new Quaternion(transform.getRx(), transform.getRy(), transform.getRz(), transform.getRw());
                Vector3 scale = new Vector3(transform.getSx(), transform.getSy(), transform.getSz());
                // Replaces the transform with the config values (position, a quaternion in x, y,
                // z, w order, and scale) after the origin transformation has been recorded.
                entity.modelInstance.transform.set(position, rotation, scale);
            }
        }

        m_sceneManager.setShaderProvider(PBRShaderProvider.createDefault(maxBones));

        return ret;
    }

    /**
     * Runs from render after drawing. It casts Gdx.input to AndroidInput, so orbit mode needs the
     * Android backend, and it processes queued input events by hand each frame.
     */
    private  void priProcInput() {
        if (m_bCameraOrbit && Gdx.input != null) {
            if (m_camController != null) m_camController.update();
            ((AndroidInput) Gdx.input).processEvents();
        }
    }

    public CameraInputControllerEx getCameraControl() {
        return m_camController;
    }

    public RDEntityMgr getEntityMgr() {
        return m_entityMgr;
    }

    // 返回渲染用fbo的纹理句柄，没有fbo时返回-1
    public int getFBOTexture() {
        if (m_fbo != null) {
            return ((Texture) m_fbo.getColorBufferTexture()).getTextureObjectHandle();
        }
        return -1;
    }

    public SceneManager getSceneManager() {
        return m_sceneManager;
    }

    /**
     * Must be called before loadSceneManager. The offscreen FrameBuffer is RGBA8888 at the current
     * screen size and has a depth buffer. The physics world is created only once; a later call
     * rebuilds the scene manager but returns 0 without touching physics.
     */
    public int init(final RDEngineListen engineListen, boolean isOffScreen) {
        m_sceneManager = new SceneManager(
                PBRShaderProvider.createDefault(defaultMaxBones),
                PBRShaderProvider.createDefaultDepth(defaultMaxBones),
                new SceneRenderableSorterEx());

        m_entityMgr.init(engineListen);

        if (isOffScreen) {
            m_fbo = new FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        }

        if(m_physicalContext==null){
            m_physicalContext = new PTNativeWorld();
            int ret = m_physicalContext.init();
            if(ret>=0)m_physicalContext.setPhysicalDebug(s_debugPhysical);
            return ret;
        }

        return 0;
    }

    public int loadSceneManager(String configUrl) {
        Gdx.app.log(TAG, "configPath is: " + configUrl);
        return priLoadSceneMgrInfo(configUrl);
    }

    /**
     * Detaches input first, then disposes entities before the assets in m_disposableList that they
     * use, then the environment, framebuffer, scene manager and physics.
     */
    public void release() {
        if (Gdx.input != null)
            if (Gdx.app.getType() == Application.ApplicationType.Android) Gdx.input.setInputProcessor(null);

        if (m_entityMgr != null) { // 在此处销毁实体
            m_entityMgr.dispose();
            // Nulling the field turns the null-guarded methods such as update, translateX and
            // resetOrigin into no-ops afterwards.
            m_entityMgr = null;
        }

        if (m_pbrEnv != null) {
            m_pbrEnv.release();
            m_pbrEnv = null;
        }

        for (Disposable disposable : m_disposableList) {
            disposable.dispose();
        }
        m_disposableList.clear();

        if (m_fbo != null) {
            m_fbo.dispose();
            m_fbo = null;
        }

        if (m_sceneManager != null) {
            m_sceneManager.dispose();
            m_sceneManager = null;
        }

        if(m_physicalContext!=null){
            m_physicalContext.dispose();
        }

        LogDebug.i(TAG, "release GLTF");
    }

    public int render(int rotate) {
        // With a framebuffer, everything drawn between begin and end goes offscreen, and
        // getFBOTexture exposes the result.
        if (m_fbo != null) {
            m_fbo.begin();
        }

        if (m_sceneManager != null) {
            // Until loadSceneManager sets a viewport, the whole screen is used.
            if (m_viewport == null) Gdx.gl20.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            else
                Gdx.gl20.glViewport(m_viewport.getOffx(), m_viewport.getOffy(), m_viewport.getRealW(),
                        m_viewport.getRealH());

            Gdx.gl20.glClearColor(m_color.r, m_color.g, m_color.b, m_color.a);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

            // 1: only clear, skip drawing the scene
            if (rotate != 1) {
                m_sceneManager.render();
                if (m_physicalContext!=null) m_physicalContext.renderDebug(m_sceneManager.camera);
                priProcInput();
            }
        }

        if (m_fbo != null) {
            // Flushed before end so that the commands drawing into the framebuffer are submitted
            // before it is unbound.
            Gdx.gl20.glFlush();
            m_fbo.end();
        }

        return 0;
    }

    public void resetOrigin() {
        if (m_entityMgr != null) m_entityMgr.resetOrigin();
        if (m_sceneManager != null) m_sceneManager.resetOriginCamera();
    }

    public void rotateY(float value) {
        if (m_entityMgr != null) m_entityMgr.rotateY(value);
    }

    public void scale(float value) {
        if (m_entityMgr != null) m_entityMgr.scale(value);
    }

    public void setCameraOrbit(boolean bCameraOrbit) {
        m_bCameraOrbit = bCameraOrbit;
    }

    public void setClearColor(float r, float g, float b, float a) {
        m_color.a = a;
        m_color.r = r;
        m_color.g = g;
        m_color.b = b;
    }

    public void setEntityUpdateListener(entityUpdateCb entityListen) {
        m_entityListen = entityListen;
    }

    public void setLightStrength(int lightId, float strength) {
        if (m_sceneManager != null) m_sceneManager.setLightStrength(lightId, strength);
    }

    public void setMaterialTexture(String sourcePath) {
        if (m_entityMgr != null) m_entityMgr.setMaterialTexture(sourcePath);
    }

    public void translateX(float value) {
        if (m_entityMgr != null) m_entityMgr.translateX(value);
    }

    public void translateY(float value) {
        if (m_entityMgr != null) m_entityMgr.translateY(value);
    }

    public int update(float deltaTime) {
        // Order matters: the scene updates first, then the entities, then one simulation step runs
        // between physicalUpdateBefore and physicalUpdateEnd.
        if (m_sceneManager != null) m_sceneManager.update(deltaTime);

        if (m_entityMgr != null){
			int ret = m_entityMgr.update(deltaTime);
			// A result of 1 from the entity manager returns at once and skips the physics step for
			// this frame.
			if (ret == 1)
				return ret;
        }

        if(m_entityMgr !=null){
            long t1,t2,t3,t4;
            t1 = System.currentTimeMillis();
            m_entityMgr.physicalUpdateBefore();
            t2 = System.currentTimeMillis();
            if(m_physicalContext!=null) m_physicalContext.stepSimulate(deltaTime);
            t3 = System.currentTimeMillis();
            m_entityMgr.physicalUpdateEnd();
            t4 = System.currentTimeMillis();
            m_statIdx ++;
            m_statSum += t4 - t1;
            // Logs every frame; the average uses integer division, so 30 ms over 4 frames logs 7.
            LogDebug.i(TAG,"step before "+(t2-t1)+" step "+(t3-t2)+" end "+(t4-t3)+" total "+(t4-t1)+" average "+(m_statSum/m_statIdx)+" frame "+m_statIdx);
        }

        return 0;
    }

    // 测试性能
    private long m_statSum = 0;
    /**
     * Incremented before the average is computed, so the division never divides by 0.
     */
    private int m_statIdx = 0;
}
