/*
 * Wraps a native capsule rigid body. initEx creates it from a pose and a size, updateTransform
 * pushes a new pose to it, and getTransform pulls the current pose back into a reused Matrix4. The
 * handle comes from PTNativeParent, and dispose releases it only while isHandleValid reports it
 * valid.
 */
package net.melraro.physical;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.nativecore.utils.LogDebug;

public class PTNativeRigid extends PTNativeParent
{
    private static final String TAG = "BTNativeRigid";
    /**
     * Java code here never assigns these after their initial identity pose; getTransform builds
     * its matrix from them right after nativeGetTrans.
     */
    public float px = 0.f;
    public float py = 0.f;
    public float pz = 0.f;
    public float rw = 1.f;
    public float rx = 0.f;
    public float ry = 0.f;
    public float rz = 0.f;
    private Vector3 m_pos = new Vector3();
    private Quaternion m_rotate = new Quaternion();
    private Matrix4 m_transform = new Matrix4();

    public void dispose(){
        if (isHandleValid())
            nativeDone( mHandle);}

    public Matrix4 getTransform()
    {
        long time1 = System.nanoTime();
        nativeGetTrans(mHandle);
        long time2= System.nanoTime();
        // Returns the same matrix object on every call, so a caller that keeps it sees the values
        // of the next call.
        m_transform.set(px,py,pz,rx,ry,rz,rw);
        long time3= System.nanoTime();
        LogDebug.i(TAG,"getTransform native get " + (time2- time1)+" " + (time3-time2)+" " + (time3-time1)    );
        return m_transform;
    }

    public int initEx(long nativeWorld, float mass,float r,float h,boolean i_static, Matrix4 i_orgin)
    {
        // the two end caps must leave a positive height in between
        float height = h - r*2.f;
        // With h = 1.4 and r = 0.8, height would be -0.2, so r becomes 0.21 and height becomes
        // 0.98.
        if (height <= 0.f)
        {
            r = h * 0.15f;
            height = h - r * 2.f;
        }
        i_orgin.getTranslation(m_pos);
        i_orgin.getRotation(m_rotate,true);
        int ret = nativeInitEx(nativeWorld,mass,r,height,i_static?1:0,m_pos.x,m_pos.y,m_pos.z,m_rotate.x,m_rotate.y,m_rotate.z,m_rotate.w);
        if(ret<0){
            LogDebug.i(TAG,"nativeInit error ");
        }else{
            LogDebug.i(TAG,"nativeInit java end ");
        }
        return ret;
    }

    public int updateTransform(Matrix4 i_transform){
        long time1 = System.nanoTime();
        int ret = 0;
        // With an invalid handle nothing is sent and 0 is returned.
        if(isHandleValid()){
            i_transform.getTranslation(m_pos);
            i_transform.getRotation(m_rotate,true);
            ret = nativeUpdateTrans(mHandle,m_pos.x,m_pos.y,m_pos.z,m_rotate.x,m_rotate.y,m_rotate.z,m_rotate.w);
            if (ret<0)
                return ret;
        }
        long time2= System.nanoTime();


        LogDebug.i(TAG,"updatebefore " + (time2- time1));
        return ret;

    }

    private native int nativeDone(long instance);
    private native int nativeInitEx(long instance, float mass,float r,float height,int pitch_axis,float px,float py,float pz,float rx,float ry,float rz,float rw);
    private native void nativeGetTrans(long instance);
    private native int nativeUpdateTrans(long instance, float px,float py,float pz,float rx,float ry,float rz,float rw);
}
