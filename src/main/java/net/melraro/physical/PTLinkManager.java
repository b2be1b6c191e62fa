/*
 * Builds chains of physical links down a model's node hierarchy and keeps them in step with the
 * model. buildLinkList collects one link per parent-child node pair and computes every link's body
 * description. It then creates native bodies and joint constraints for the newly added links only.
 * updateBefore lets kinematic links follow the animation. updateEnd writes link positions back
 * into node local transforms and refreshes the model, treating consecutive entries of m_linkList
 * as hierarchy parent and child.
 */
package net.melraro.physical;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.nativecore.utils.LogDebug;

public class PTLinkManager
{
    private static final String TAG = "PTLinkManager";
    private ModelInstance m_entity;
    private Array<PTLinkBindNative> m_linkList = new Array<>();
    private float m_radius = 0.1f;
    private float m_mass = 0.1f;
    private float m_scale = 0.7f;
    private Vector3 m_limit = new Vector3(0.1f, 0.1f, 0.1f);
    private PTNativeWorld m_world;
    private int m_buildStart = 0;

    public PTLinkManager(PTNativeWorld world,ModelInstance entity)
    {
        m_world = world;
        m_entity = entity;
    }

    /**
     * Walks down from i_parentNode, first through its child at i_childIndex and after that always
     * through child 0, adding one link per step. The recursion ends at a node without children, so
     * a chain of four nodes yields three links.
     */
    private void priAddLink( Node i_parentNode, int i_childIndex)
    {
        /*
        builtin: Computed transformation of the saved quaternions, channels, and skins when animate() is called.
    localTransform: Calculated each time calculateTransforms is called
    globalTransform: Calculated each time calculateTransforms is called (except nodes with inheritTransform = false)
        */
        if( !i_parentNode.hasChildren() )
        {
            Gdx.app.log(TAG,"priAddLink i_parentNode has no children exit");
            return ;
        }

        Node child =  i_parentNode.getChild(i_childIndex);

        PTLinkBindNative linkInfo = new PTLinkBindNative();
        linkInfo.setNode(i_parentNode,child);
        // Only the very first link in the list is kinematic and follows the animation; the first
        // link of a later chain is dynamic and hangs from the previous chain through the bridging
        // constraint.
        if(m_linkList.isEmpty()){
            linkInfo.setKinematic( true );
        }else{
            linkInfo.setKinematic( false );
        }

        linkInfo.setUniqueName(i_parentNode.id);
        linkInfo.setMass( m_mass );
        linkInfo.setRadius(m_radius);
        linkInfo.setSale(m_scale );
        m_linkList.add(linkInfo);

        priAddLink(child,0);
    }

    private int  priConstructNativeRigid()
    {
        int ret = 0;
        // Entries before m_buildStart already have native bodies, so only the new ones are
        // created; the first negative result stops the loop.
        for (int n = m_buildStart; n < m_linkList.size; n++)
        {
            PTLinkBindNative linkInfo = m_linkList.get(n);
            ret = linkInfo.buildNativeRigid(m_world);
            if(ret<0)
                break;
        }
        if(ret<0)
            return ret;
        // The joint frame is the child link's parent node, which is also the previous link's child
        // node. It is expressed in each body's center frame, so 3 links give 2 constraints.
        // An appended chain hangs from the last link before it, as updateEnd places it.
        for(int i = Math.max(m_buildStart - 1, 0); i < m_linkList.size-1; i++ )
        {
            PTLinkBindNative linkInfoP = m_linkList.get(i);
            PTLinkBindNative linkInfoC = m_linkList.get(i+1);

            Matrix4 centerMatP = linkInfoP.getWorldCenterMat();
            Matrix4 centerMatC = linkInfoC.getWorldCenterMat();
            Matrix4 worldMat = linkInfoC.getParentWorldMat();

            Matrix4 mat3P = new Matrix4();
            Matrix4 mat3C = new Matrix4();
            mat3P.set(centerMatP).inv().mul(worldMat);
            mat3C.set(centerMatC).inv().mul(worldMat);
            PTConstraintJson cj = new PTConstraintJson();
            cj.setLimit(m_limit);
            cj.setMatrix(mat3P,mat3C);
            String sJson = PTConstraintJson.serialInfo(cj);

            LogDebug.i(TAG,"constraint ui json:"+ sJson );
            ret = m_world.buildConstraint( linkInfoP.getNativeHandle(),linkInfoC.getNativeHandle(),sJson );
            if(ret<0)
                break;
        }
        // Returns 0 on success, also when a single link needs no constraint, or else the first
        // negative native result.
        return ret;
    }
    private void priSetRigidBodyInfo()
    {
        for (PTLinkBindNative linkInfo : m_linkList)
        {
            // Runs on every link, old and new, so earlier links' centers and relative matrices are
            // recomputed from the current pose each time a chain is added.
            linkInfo.buildRigidInfo(m_entity);
        }
    }
    private void priUpdateNodeLocal(Matrix4 p_bef, Matrix4 p_BTwNode, Node p_node)
    {
        Matrix4 wNodeLocal = new Matrix4();

        // Gives p_node's transform relative to the previous link's parent node; getRotation
        // normalizes the axes so that scale does not skew the quaternion.
        wNodeLocal.set(p_bef).inv().mul(p_BTwNode);

        wNodeLocal.getTranslation(p_node.translation);
        wNodeLocal.getRotation(p_node.rotation,true);
        wNodeLocal.getScale(p_node.scale);
        return ;
    }

    public int buildLinkList(String i_nodeName, float i_mass, float i_radius, float i_scale, Vector3 i_limit, int i_childIndex)
    {
        int ret = -1;
        if(m_entity==null){
            Gdx.app.log(TAG, "setLinkList entity is null");
            return -1;
        }

        // These values replace the manager's settings and apply to every link added from now on.
        m_mass = i_mass;
        m_radius = i_radius;
        m_scale = i_scale;
        m_limit.set( i_limit );
        Node pNode =  m_entity.getNode(i_nodeName);
        if (pNode ==null){
            Gdx.app.log(TAG, "setLinkList pNode is null");
            return -1;
        }

        // Recorded before adding links so that priConstructNativeRigid knows where the new links
        // start.
        m_buildStart = m_linkList.size;
        priAddLink(pNode,i_childIndex);
        priSetRigidBodyInfo();
        Gdx.app.log(TAG,"linklist size is "+ m_linkList.size );
        ret = priConstructNativeRigid();
        return ret;
    }
    public void dispose()
    {
        for (PTLinkBindNative linkInfo : m_linkList)
        {
            linkInfo.dispose();
        }
    }
    public Array<PTLinkBindNative> getLinkList(){ return this.m_linkList; }
    public void updateBefore()
    {
        for (PTLinkBindNative linkInfo : m_linkList)
            linkInfo.updateBefore();
    }
    public void updateEnd()
    {
        long time1 = System.nanoTime();
        for (PTLinkBindNative linkInfo : m_linkList)
        {
            linkInfo.updateEnd();
        }
        long time2 = System.nanoTime();

        // Starts at the second link: the first link's parent node is left to the animation, and
        // each later node takes its local transform from its predecessor's parent world matrix.
        if(!m_linkList.isEmpty()){
            int i = 0;
            while( i < m_linkList.size-1 ){
                Matrix4 bef =m_linkList.get(i).getParentWorldMat();
                Matrix4 cur =m_linkList.get(i+1).getParentWorldMat();
                priUpdateNodeLocal( bef,cur,m_linkList.get(i+1).getParentNode());
                i++;
            }
        }

        // Recomputes globalTransform from the local values just written, which setNodeWorld later
        // reads.
        if(m_entity!=null)
            m_entity.calculateTransforms();

        long time3 = System.nanoTime();
        LogDebug.i(TAG,"timetest " + (time2- time1)+" " + (time3-time2)+" " + (time3-time1)    );
    }
}
