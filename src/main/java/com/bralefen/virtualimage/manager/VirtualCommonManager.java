/*
 * Keeps the shared virtual-avatar config as a lazily created singleton, persisted as JSON in
 * preferences under "virtual_common_str_v1". The first getCommonBean loads it from preferences.
 * The gender and key getters delegate to it and return null while no config exists. setCommonBean
 * replaces the in-memory bean and writes it back.
 */
package com.bralefen.virtualimage.manager;

import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.virtualimage.info.VirtualCommonBean;
import com.bralefen.virtualpreload.preload.VirtualPreLoadStateMachine;

public class VirtualCommonManager {

    private static VirtualCommonManager instance;

    private VirtualCommonBean commonBean = null;


    public VirtualCommonManager() {
    }

    public static VirtualCommonManager getInstance() {
        if (instance == null) {
            instance = new VirtualCommonManager();
        }
        return instance;
    }

    public VirtualCommonBean.GenderBean getFemaleBean() {

        if (getCommonBean() != null) {
            return getCommonBean().getF();
        }
        return null;
    }

    public VirtualCommonBean.GenderBean getSecondaryBean() {

        if (getCommonBean() != null) {
            return getCommonBean().getL();
        }
        return null;
    }

    public VirtualCommonBean.GenderBean getMaleBean() {

        if (getCommonBean() != null) {
            return getCommonBean().getM();
        }
        return null;
    }

    public VirtualCommonBean.GenderBean getRightBean() {

        if (getCommonBean() != null) {
            return getCommonBean().getR();
        }
        return null;
    }

    public VirtualCommonBean.GenderBean getBeanByKey(String key) {

        if (getCommonBean() != null) {
            return getCommonBean().getVirtualBeanByKey(key);
        }
        return null;
    }

    /**
     * While commonBean stays null, every call tries to load it again.
     */
    public VirtualCommonBean getCommonBean() {
        if (commonBean == null) {
            // 从本地配置读取
            loadFromPreferences();
        }
        return commonBean;
    }

    /**
     * A null argument is ignored. If serialization throws, the in-memory bean is already replaced
     * but the stored string keeps its old value.
     */
    public void setCommonBean(VirtualCommonBean vcb) {
        if (vcb != null) {
            commonBean = vcb;
            try {
                String str = JSONUtils.toJson(commonBean.commonMap);
                PreferenceManagerLite.putString("virtual_common_str_v1", str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A parse failure leaves commonBean null. An empty stored string asks the preload state
     * machine to save its preload data instead, and this call still returns no bean.
     */
    private void loadFromPreferences() {
        String str = PreferenceManagerLite.getString("virtual_common_str_v1");
        if (!TextUtils.isEmpty(str)) {
            try {
                commonBean = VirtualCommonBean.parseCommon(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            VirtualPreLoadStateMachine.savePreloadData(VirtualPreLoadStateMachine.getSavePreload());
        }
    }

}
