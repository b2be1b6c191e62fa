/*
 * Wraps a glTF scene whose model transform is driven by relative edits, by per-frame protobuf
 * data, or by the camera. setOriginTransformation fixes an origin pose; translate, rotate and
 * scale calls each restart from that origin and rewrite modelInstance.transform through
 * priSetTransform, so they never accumulate. updateJson replaces the transform from an incoming
 * matrix or rewrites vertex positions, updateTime pins plane entities to the camera and advances
 * texture animation, and updateBefore/updateEnd forward to an optional physics entity. init must
 * run first, since camera setup and plane mode read m_manager.
 */
package net.melraro.gdxImpl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.mediatools.ogre.edit.EDTransformInfo;
import com.mediatools.utils.MTFileUtils;

import net.melraro.gltf.scene3d.scene.Scene;
import net.melraro.gltf.scene3d.scene.SceneAsset;
import net.melraro.gltf.scene3d.scene.SceneManager;
import net.melraro.physical.PTEntity;
import net.melraro.physical.PTNativeWorld;
import net.melraro.proto.FacemeshProto;
import net.melraro.proto.VectorProto;

public class RDEntity  extends Scene {
    private static final String TAG = "RDEntity";

    private SceneAsset m_asset;
    private PTEntity m_btEntity;
    private SceneManager m_manager;

    /**
     * Origin pose that every relative edit starts from; it is identity until
     * setOriginTransformation decomposes m_originMat into it.
     */
    private Vector3 m_originPos = new Vector3(0f, 0f, 0f);
    private Quaternion m_originQuaternion = new Quaternion();
    private Vector3 m_originScale = new Vector3(1f, 1f, 1f);
    private Matrix4 m_originMat = new Matrix4();


    /**
     * Pose last written by priSetTransform; each edit overwrites only its own part, so a rotation
     * survives a later translate.
     */
    private Vector3 m_curPos = new Vector3(0f, 0f, 0f);
    private Quaternion m_curQuaternion = new Quaternion();
    private Vector3 m_curScale = new Vector3(1f, 1f, 1f);

    /**
     * m_tmpMat and m_tmpArray are scratch storage reused by updateJson each frame instead of
     * allocating.
     */
    private Matrix4 m_tmpMat = new Matrix4();
    private float[] m_tmpArray = new float[16];
    private Vector3 m_tmpPos = new Vector3(0f, 0f, 0f);
    private Vector3 m_tmpScale = new Vector3(1f, 1f, 1f);
    private Quaternion m_tmpQuaternion = new Quaternion();

    private RDTextureAnimateManager m_textureAnimateManager = null;

    /**
     * Face-mesh and pose-drive enable updateJson and move the camera, plane pins the model to the
     * camera in updateTime, and node-translate is read by RDEntityMgr to pick the requested data
     * kind.
     */
    private boolean m_bFaceMeshUpdate = false;
    private boolean m_bPoseTransDrive = false;
    private boolean m_bPlane = false;
    private boolean m_bNodeTranslate = false;

    public RDEntity(SceneAsset asset) {
        super(asset.scene);
        this.m_asset = asset;
        m_originMat.idt();
    }

    /**
     * Puts the camera at the origin looking down -Z, so its view matrix becomes identity and
     * incoming matrices and vertices act in camera space; m_manager must be set by init before
     * either driving flag is turned on.
     */
    private void priSetCamera() {
        if (m_bFaceMeshUpdate || m_bPoseTransDrive) {
            Camera camera = m_manager.camera;
            camera.position.x = 0;
            camera.position.y = 0;
            camera.position.z = 0;

            camera.direction.x = 0;
            camera.direction.y = 0;
            camera.direction.z = -1;
            camera.update();
            Gdx.app.debug(TAG, "view set identity");
        }
    }

    /**
     * Rebuilds the whole transform from the current pose, discarding any matrix set by updateJson
     * or plane mode.
     */
    private void priSetTransform() {
        modelInstance.transform.set(m_curPos, m_curQuaternion, m_curScale);
    }

    public void dispose() {
        if (null != m_btEntity) {
            m_btEntity.dispose();
            m_btEntity = null;
        }

        if (null != m_textureAnimateManager) {
            m_textureAnimateManager.dispose();
            m_textureAnimateManager = null;
        }
    }

    public int init(SceneManager manager)
    {
        this.m_manager = manager;

        if (null == manager)
        {
            return -1;
        }
        return 0;
    }

    public boolean isFaceMeshUpdate() { return m_bFaceMeshUpdate; };
    public boolean isNodeTranslate() {  return m_bNodeTranslate; };
    public boolean isPlane() { return m_bPlane; };
    public boolean isPoseTransDrive() { return m_bPoseTransDrive; };

    public void resetOrigin() {
        m_curPos.set(m_originPos);
        m_curQuaternion.set(m_originQuaternion);
        m_curScale.set(m_originScale);
        priSetTransform();
    }

    /**
     * The angle is in degrees (libGDX axis-angle constructor), and origin times rotation turns
     * about the model's own Y axis. It is not cumulative: rotateY(30) twice leaves a 30 degree
     * turn.
     */
    public void rotateY(float i_angle) {
            m_curQuaternion.set(m_originQuaternion);
            Quaternion rotation = new Quaternion(new Vector3(0, 1, 0), i_angle);
            m_curQuaternion.mul(rotation);
            priSetTransform();
    }

    /**
     * Uniform factor over the origin scale, e.g. origin (2,1,1) with 1.5 gives (3,1.5,1.5).
     */
    public void scale(float i_value) {
        m_curScale.set(m_originScale);
        m_curScale.scl(i_value);
        priSetTransform();
    }

    public void setFaceMeshUpdate(boolean i_bUpdate) {
        m_bFaceMeshUpdate = i_bUpdate;
        priSetCamera();
    }

    public void setNodeTranslate(boolean i_bNodeTrans) {
        m_bNodeTranslate = i_bNodeTrans;
    };

    /**
     * Left-multiplies the info's matrix onto the current model transform, so it acts on top of the
     * asset's own transform; the product becomes both the model transform and m_originMat, which
     * updateJson uses later. It is then decomposed, with normalized rotation, into origin and
     * current pose. A second call compounds onto the first.
     */
    public void setOriginTransformation(EDTransformInfo i_transInfo) {
        m_originMat.set(new Vector3(i_transInfo.getPx(), i_transInfo.getPy(), i_transInfo.getPz()),
                new Quaternion(i_transInfo.getRx(), i_transInfo.getRy(), i_transInfo.getRz(), i_transInfo.getRw()),
                new Vector3(i_transInfo.getSx(), i_transInfo.getSy(), i_transInfo.getSz()));

        m_originMat.mul(modelInstance.transform);

        modelInstance.transform.set(m_originMat);

        m_originMat.getTranslation(m_originPos);
        m_originMat.getRotation(m_originQuaternion, true);
        m_originMat.getScale(m_originScale);

        m_curPos.set(m_originPos);
        m_curQuaternion.set(m_originQuaternion);
        m_curScale.set(m_originScale);
    }

    /**
     * Creates physics at most once: it returns 0 unchanged if physics exists, -1 without a world,
     * and otherwise PTEntity.init's result for the named node.
     */
    public int setPhysical(PTNativeWorld i_physicalWorld, String i_nodeName) {
        if (null != m_btEntity) {
            return 0;
        }

        if (null == i_physicalWorld) {
            return -1;
        }

        m_btEntity = new PTEntity();
        return m_btEntity.init(i_physicalWorld, modelInstance, i_nodeName);
    }

    public void setPlane(boolean i_bPlane) {
        m_bPlane = i_bPlane;
    };

    public void setPoseTransDrive(boolean i_bPoseTransDrive) {
        m_bPoseTransDrive = i_bPoseTransDrive;
        priSetCamera();
    };

    /**
     * Returns -1 if the JSON file is missing. An existing manager is reused and re-initialised,
     * and a negative init disposes and drops it, so a failed reload also removes an earlier
     * animation.
     */
    public int setTextureAnimate(String i_paramName, String i_jsonPath) {
        int ret = -1;
        if (false == RDBaseFile.IsExist(i_jsonPath)) {
            Gdx.app.error(TAG, "jsonPath " + i_jsonPath + " is not exist! ");
            return ret;
        }

        String jsonStr = MTFileUtils.readFile(i_jsonPath);
        if (null == m_textureAnimateManager) {
            m_textureAnimateManager = new RDTextureAnimateManager();
        }

        ret = m_textureAnimateManager.init(i_paramName, jsonStr);
        if (ret < 0) {
            m_textureAnimateManager.dispose();
            m_textureAnimateManager = null;
        }

        return ret;
    }

    /**
     * Offsets from the origin, not from the last position: translateY(2) then translateX(1) leaves
     * origin plus (1,0,0).
     */
    public void translateX(float i_value) {
            m_curPos.set(m_originPos);
            m_curPos.x += i_value;
            priSetTransform();
    }

    public void translateXY(float i_valueX, float i_valueY) {
        m_curPos.set(m_originPos);
        m_curPos.x += i_valueX;
        m_curPos.y += i_valueY;
        priSetTransform();
    }

    public void translateY(float i_value) {
            m_curPos.set(m_originPos);
            m_curPos.y += i_value;
            priSetTransform();
    }

    public void updateBefore() {
        if (null != m_btEntity) {
            m_btEntity.updateBefore();
        }
    }

    public void updateEnd() {
        if (null != m_btEntity) {
            m_btEntity.updateEnd();
        }
    }

    /**
     * The data is a protobuf facemesh message. Nothing is parsed unless a driving flag is set, and
     * a parse failure is printed and leaves the entity unchanged.
     */
    public void updateJson(byte[] i_data) {
        if (!m_bFaceMeshUpdate && !m_bPoseTransDrive) {
            return;
        }

        try {
            FacemeshProto.facemesh dataProto = FacemeshProto.facemesh.parseFrom(i_data);

            if (m_bPoseTransDrive){
                for (int i = 0; i < 16; i++) {
                    m_tmpArray[i] = dataProto.getMatrix(i);
                }
                // Matrix4.set(float[]) reads column-major; the origin matrix is the right factor,
                // so the origin placement applies in model space before the incoming matrix.
                m_tmpMat.set(m_tmpArray).mul(m_originMat);
                modelInstance.transform.set(m_tmpMat);
            }

            if (m_bFaceMeshUpdate) {

                for (Mesh mesh : modelInstance.model.meshes) {
                    int vertNumber = mesh.getNumVertices();
                    // Stride and offset come in bytes and are turned into floats: position, normal
                    // and UV take 32 bytes, which is a stride of 8 floats with position at offset
                    // 0.
                    int vertexStride = mesh.getVertexAttributes().vertexSize / 4;
                    int vertexOffset = mesh.getVertexAttribute(Usage.Position).offset / 4;

                    float[] vertexData = new float[vertNumber * vertexStride];

                    mesh.getVertices(vertexData);

                    // Vertex i of every mesh takes proto vertex i, and each mesh starts again from
                    // proto vertex 0; only position x, y, z are written, so the message must hold
                    // at least as many vertices as each mesh.
                    for (int i = 0, index = 0; i < vertNumber; i++, index += vertexStride) {
                        VectorProto.Vector protoVector = dataProto.getVertexs(i);

                        vertexData[index + vertexOffset] = protoVector.getX();
                        vertexData[index + vertexOffset + 1] = protoVector.getY();
                        vertexData[index + vertexOffset + 2] = protoVector.getZ();
                    }

                    mesh.updateVertices(0, vertexData);
                }
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public void updateTime(float delta) {
        if (m_bPlane) {
            // The inverse projection-view maps the -1..1 cube onto the camera frustum, so a model
            // spanning -1..1 fills the view; this runs every frame and needs m_manager from init.
            modelInstance.transform.set(m_manager.camera.invProjectionView);
            // keep the matrix from being singular
            if (0 == modelInstance.transform.det3x3()) {
                if (0 == modelInstance.transform.val[Matrix4.M22]) {
                    modelInstance.transform.val[Matrix4.M22] = 0.0001f;
                }
            }
        }

        // Texture animation advances by the same delta after any plane transform.
        if (null != m_textureAnimateManager){
            m_textureAnimateManager.update(modelInstance, delta);
        }
    }

    public int setMaterialTexture(String i_filePath) {
        return 0;
    }



};
