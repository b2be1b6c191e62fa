/*
 * Turns one pair of model nodes into a body description. buildRigidInfo places both nodes in world
 * space, puts a center frame at their midpoint with its local X axis pointing from parent node to
 * child node, and stores a relative matrix between that center and the parent node. setNode and
 * setKinematic must come first, because the kinematic flag decides which way the relative matrix
 * runs. Kinematic links then move their center to follow the parent node in updateBefore, while
 * other links move the parent node's world matrix to follow the center in updateEnd.
 */
package net.melraro.physical;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class PTLink
{
    private static class PTLinkNode
    {
        public Node m_node;
        public Matrix4 m_worldNodeMat = new Matrix4(); // node to world
        public Vector3 m_worldNodePos = new Vector3();
        private Vector3 m_tmpVec3 = new Vector3();
        private Vector3 priGetMid(Vector3 p_start,Vector3 p_end)
        {
            return new Vector3((p_start.x + p_end.x)*.5f,(p_start.y + p_end.y)*.5f,(p_start.z + p_end.z)*.5f);
        }
        public float getLength(PTLinkNode p_other)
        {
            return this.m_worldNodePos.dst(p_other.m_worldNodePos);
        }

        public Vector3 getMidPos(PTLinkNode p_other)
        {
            return priGetMid(this.m_worldNodePos,p_other.m_worldNodePos);
        }
        /**
         * Returns the shortest rotation that turns +X into the unit direction toward p_other; for
         * a parent at (0,0,0) and a child at (0,2,0) that is 90 degrees about Z.
         */
        public Quaternion getOrientation(PTLinkNode p_other)
        {
            Quaternion tmpQuat = new Quaternion();
            m_tmpVec3.set(p_other.m_worldNodePos).sub(this.m_worldNodePos);
            m_tmpVec3.nor();
            tmpQuat.setFromCross(Vector3.X,m_tmpVec3);
            return tmpQuat;
        }

        /**
         * The world matrix is the model transform times the node's globalTransform, so that
         * globalTransform must already be current; its translation becomes the cached position.
         */
        public void setNodeWorld(Matrix4 p_modelTrans)
        {
            this.m_worldNodeMat.set(p_modelTrans).mul(this.m_node.globalTransform);
            this.m_worldNodeMat.getTranslation(this.m_worldNodePos);
        }
    };
    private static final Vector3 m_constScale= new Vector3(1, 1, 1);

    private ModelInstance m_entity = null;
    private boolean m_bKinematic=false;
    private PTLink.PTLinkNode m_parentNode = new PTLink.PTLinkNode();
    private PTLink.PTLinkNode m_childNode = new PTLink.PTLinkNode();
    private String m_uniqueName = "";

    private float m_length = 0.f; // length = scale* |worldNodePos2 - worldNodePos|
    private float m_radius = 0.1f;
    private float m_mass = 0.1f;
    private float m_scale = 0.7f;
    private Matrix4 m_worldCenterMat = new Matrix4();
    private Matrix4 m_relativeMat = new Matrix4();
    public boolean IsKinematic(){return this.m_bKinematic;}
    public int  buildRigidInfo(ModelInstance p_entity)
    {
        if(p_entity==null)
            return -1;
        this.m_entity = p_entity;
        this.m_parentNode.setNodeWorld(this.m_entity.transform);
        this.m_childNode.setNodeWorld(this.m_entity.transform);

        // With the nodes above and the default scale 0.7, length is 2 * 0.7 = 1.4, while the
        // center stays at the unscaled midpoint (0,1,0).
        this.m_length = this.m_parentNode.getLength(this.m_childNode)*this.m_scale;
        Vector3 worldCenterPos = this.m_parentNode.getMidPos(this.m_childNode);
        Quaternion worldCenterRot= this.m_parentNode.getOrientation(this.m_childNode);

        this.m_worldCenterMat.set(worldCenterPos,worldCenterRot,m_constScale);
        if(this.m_bKinematic )
        {
            // A kinematic link always gets zero mass, overriding any earlier setMass call.
            this.m_mass = 0.f;
            // Stores the center in the parent node's frame, so updateBefore can rebuild center =
            // parentWorld * relative.
            this.m_relativeMat.set(this.m_parentNode.m_worldNodeMat).inv().mul(this.m_worldCenterMat);
        }
        else
        {
            // Stores the parent node in the center's frame, so updateEnd can rebuild parentWorld =
            // center * relative.
            this.m_relativeMat.set(this.m_worldCenterMat).inv().mul(this.m_parentNode.m_worldNodeMat);
        }
        return 0;
    }

    public float getLength() {
        return m_length;
    }

    public float getMass() {
        return m_mass;
    }

    public Node getParentNode() {
        return m_parentNode.m_node;
    }

    /**
     * Returns the internal matrix, not a copy, so changing it changes this link's state.
     */
    public Matrix4 getParentWorldMat() {
        return m_parentNode.m_worldNodeMat;
    }

    public float getRadius() {
        return m_radius;
    }

    public float getScale() {
        return m_scale;
    }

    public String getUniqueName() {
        return m_uniqueName;
    }

    public Matrix4 getWorldCenterMat() {
        return m_worldCenterMat;
    }

    public void setKinematic(boolean m_bKinematic) {
        this.m_bKinematic = m_bKinematic;
    }

    public void setMass(float m_mass) {
        this.m_mass = m_mass;
    }

    public void setNode(Node p_node1,Node p_node2)
    {
        m_parentNode.m_node = p_node1;
        m_childNode.m_node = p_node2;
    }

    public void setRadius(float m_radius) {
        this.m_radius = m_radius;
    }

    public void setSale(float m_scale) {
        this.m_scale = m_scale;
    }

    public void setUniqueName(String m_uniqueName) {
        this.m_uniqueName = m_uniqueName;
    }

    public void setWorldCenterMat(Matrix4 p_mat)
    {
        if(p_mat!=null)
            this.m_worldCenterMat.set(p_mat);
    }

    /**
     * Only kinematic links act here; they re-read the parent node from m_entity, so buildRigidInfo
     * must have run first.
     */
    public void updateBefore()
    {
        if( !this.m_bKinematic )
            return;

        this.m_parentNode.setNodeWorld(this.m_entity.transform);
        this.m_worldCenterMat.set(this.m_parentNode.m_worldNodeMat).mul(this.m_relativeMat);
        return ;
    }
    /**
     * Only non-kinematic links act here, rebuilding the parent world matrix from the center last
     * stored, for example by setWorldCenterMat; the Node itself is not changed.
     */
    public void updateEnd()
    {
        if( this.m_bKinematic )
            return;

        this.m_parentNode.m_worldNodeMat.set(this.m_worldCenterMat).mul(this.m_relativeMat);
        return ;
    }
    public void dispose()
    {

    }
}
