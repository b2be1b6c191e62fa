/*
 * Codes for RDEntityMgr: COMMAN_* pick which data kind is requested each frame, and UPDATE_* tell
 * its caller whether to render.
 */
package net.melraro.gdxImpl;

public class RDConstant {
    private static final String TAG = "RDConstant";

    public static final int COMMAN_DEFAULT = 0;
    public static final int COMMAN_FACEMESH = 1;
    public static final int COMMAN_NODETRANS = 2;
    public static final int UPDATE_DEFAULT = 0;
    public static final int UPDATE_NORENDER = 1;
}
