package net.melraro.gdxImpl;

/**
 * What an entity manager asks its engine for each frame: the detection message of a style (RDConstant.COMMAN_*), or
 * null when there is none yet.
 */
public interface RDEngineListen {
    byte[] getRequireMsg(int style);
}
