/*
 * Keeps an ordered list of entities and fans every call out to each one. Each frame, update
 * advances each entity's time, picks one data kind from their flags, asks RDEngineListen for one
 * buffer and hands the same bytes to every entity. init must supply the listener before update
 * runs with any entity needing data; dispose releases each entity's resources but leaves the
 * entities in the list.
 */
package net.melraro.gdxImpl;

import com.nativecore.utils.LogDebug;

import java.util.ArrayList;

public class RDEntityMgr {
    private static final String TAG = "RDEntityMgr";

    private ArrayList<RDEntity> m_list;
    private RDEngineListen  m_listen;

    public RDEntityMgr(){
        m_list = new ArrayList<>();
        m_listen = null;
    };


    /**
     * Face-mesh or pose-drive wins and stops the scan, and node-translate counts only when none is
     * found: [nodeTrans, faceMesh] gives COMMAN_FACEMESH, [nodeTrans] gives COMMAN_NODETRANS, and
     * an empty list gives COMMAN_DEFAULT.
     */
    private int priGetListenStyle() {
        int ret = RDConstant.COMMAN_DEFAULT;
        for (RDEntity iter : m_list) {
            if (iter.isFaceMeshUpdate() || iter.isPoseTransDrive()) {
                ret = RDConstant.COMMAN_FACEMESH;
                break;
            } else if (iter.isNodeTranslate()) {
                ret = RDConstant.COMMAN_NODETRANS;
            }
        }
        return ret;
    }

    public void addEntity(RDEntity i_entity) {
        m_list.add(i_entity);
    }

    public void dispose() {
        for (RDEntity iter : m_list) {
            iter.dispose();
        }
    }

    /**
     * Returns null for an index at or past the end.
     */
    public RDEntity getEntityFromIdx(int i_idx) {
        RDEntity result = null;
        if (i_idx < m_list.size()) {
            result = m_list.get(i_idx);
        }
        return result;
    }

    /**
     * Returns the first entity whose name equals i_name, or null.
     */
    public RDEntity getEntityFromName(String i_name) {
        for (RDEntity iter : m_list) {
            if (iter.getName().equals(i_name)) {
                return iter;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes made through it affect the manager.
     */
    public ArrayList<RDEntity>  getEntityList(){ return  m_list; };

    public int getSize() {
        return m_list.size();
    }

    public void init(RDEngineListen i_listen) {
        m_listen = i_listen;
    }

    public void physicalUpdateBefore() {
        for (RDEntity iter : m_list) {
            iter.updateBefore();
        }
    }

    public void physicalUpdateEnd() {
        for (RDEntity iter : m_list) {
            iter.updateEnd();
        }
    }

    public void resetOrigin() {
        for (RDEntity iter : m_list) {
            iter.resetOrigin();
        }
    }

    public void rotateY(float i_angle) {
        for (RDEntity iter : m_list) {
            iter.rotateY(i_angle);
        }
    }

    public void scale(float i_value) {
        for (RDEntity iter : m_list) {
            iter.scale(i_value);
        }
    }

    public void setMaterialTexture(String i_filePath){
        for (RDEntity iter : m_list) {
            iter.setMaterialTexture(i_filePath);
        }
    };

    public void translateX(float i_value) {
        for (RDEntity iter : m_list) {
            iter.translateX(i_value);
        }
    }

    public void translateXY(float i_valueX, float i_valueY){
        for (RDEntity iter : m_list) {
            iter.translateXY(i_valueX, i_valueY);
        }
    };

    public void translateY(float i_value) {
        for (RDEntity iter : m_list) {
            iter.translateY(i_value);
        }
    }

    /**
     * do/while(false) serves as a breakable block. The method returns UPDATE_NORENDER when data
     * was needed but the listener gave null, and then no entity sees data that frame; entities
     * without face-mesh or pose flags ignore the bytes in updateJson.
     */
    public int update(float dt) {
        int ret = RDConstant.UPDATE_DEFAULT;

        for (RDEntity iter : m_list) {
             iter.updateTime(dt);
        }

        do {
            int listenStyle = priGetListenStyle();

            if (RDConstant.COMMAN_DEFAULT == listenStyle) {
                break;
            }

            byte[] datas = m_listen.getRequireMsg(listenStyle);
            if (null == datas) {
                LogDebug.i(TAG, "not get buf style is: " + listenStyle);
                if (RDConstant.COMMAN_FACEMESH == listenStyle
                        || RDConstant.COMMAN_NODETRANS == listenStyle) {
                    ret = RDConstant.UPDATE_NORENDER;
                }
                break;
            }

            for (RDEntity iter : m_list) {
                iter.updateJson(datas);
            }
        } while (false);
        return ret;
    }
};
