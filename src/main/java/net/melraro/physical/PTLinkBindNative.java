package net.melraro.physical;

import com.badlogic.gdx.math.Matrix4;

/**
 * A link bound to a rigid body of the physics world: a kinematic link pushes its pose to the body before the step, a
 * dynamic one takes the body's pose after it.
 */
public class PTLinkBindNative extends PTLink {
    private final PTNativeRigid m_rigid = new PTNativeRigid();

    public int buildNativeRigid(PTNativeWorld world) {
        if (world == null || !world.isHandleValid()) {
            return -1;
        }
        return m_rigid.initEx(world.getNativeHandle(), getMass(), getRadius(), getLength(), IsKinematic(), getWorldCenterMat());
    }

    public long getNativeHandle() {
        return m_rigid.getNativeHandle();
    }

    @Override
    public void updateBefore() {
        super.updateBefore();
        if (IsKinematic()) {
            m_rigid.updateTransform(getWorldCenterMat());
        }
    }

    @Override
    public void updateEnd() {
        if (!IsKinematic() && m_rigid.isHandleValid()) {
            Matrix4 transform = m_rigid.getTransform();
            setWorldCenterMat(transform);
        }
        super.updateEnd();
    }

    @Override
    public void dispose() {
        m_rigid.dispose();
        super.dispose();
    }
}
