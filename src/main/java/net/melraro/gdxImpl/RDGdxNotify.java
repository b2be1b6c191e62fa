/*
 * Shared result codes, message ids and listener interfaces. LibGdxManagerListen supplies detection
 * bytes by data kind, which RDGdxRender forwards as entity data, and LibGdxInstanceListen receives
 * per-instance messages tagged with the instance's unique name.
 */
package net.melraro.gdxImpl;

public class RDGdxNotify {
    private static final String TAG = "GLTFContext";

    public static final int RET_OK = 0;
    public static final int RET_ERR = -1;

    public interface LibGdxManagerListen {
        public byte[] getDetectInfo(int i_style);
        public void   notifyMsg(int i_what, int i_error, String i_msg);
   };

    // libgdx manager
    public static final int GDX_MSG_MANAGER_INIT = 1;

    public interface LibGdxInstanceListen {
        public void   notifyMsg(String i_uniqueName, int i_what, int i_error, String i_msg);
    }

    public static final int GDX_MSG_INSTANCE_BEGIN = 100;
    public static final int GDX_MSG_INSTANCE_LOAD = 101;
    public static final int GDX_MSG_INSTANCE_DONE = 102;
}
