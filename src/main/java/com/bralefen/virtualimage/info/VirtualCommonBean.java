package com.bralefen.virtualimage.info;

import com.engine.utils.JSONUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * The common settings of the virtual images, by key: "f" female, "m" male, "l" and "r" the left and right figures of
 * a pair; each with its unit and its actions.
 */
public class VirtualCommonBean {
    public HashMap<String, GenderBean> commonMap = new HashMap<>();

    public static class GenderBean {
        public String unit;
        public ActionBeans actions;

        public static class ActionBeans {
            public List<ActionBean> list;

            /** One action of a figure: its name and the animation it plays. */
            public static class ActionBean {
                public String name;
                public String animation;
            }
        }
    }

    /** The settings of the json map (key to gender bean); null when it is no map. */
    public static VirtualCommonBean parseCommon(String json) {
        HashMap<String, GenderBean> map = JSONUtils.fromJson(json, new TypeToken<HashMap<String, GenderBean>>() {
        }.getType());
        if (map == null) {
            return null;
        }
        VirtualCommonBean bean = new VirtualCommonBean();
        bean.commonMap = map;
        return bean;
    }

    public GenderBean getVirtualBeanByKey(String key) {
        return commonMap.get(key);
    }

    public GenderBean getF() {
        return getVirtualBeanByKey("f");
    }

    public GenderBean getM() {
        return getVirtualBeanByKey("m");
    }

    public GenderBean getL() {
        return getVirtualBeanByKey("l");
    }

    public GenderBean getR() {
        return getVirtualBeanByKey("r");
    }
}
