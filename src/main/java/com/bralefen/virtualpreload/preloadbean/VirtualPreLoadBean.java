package com.bralefen.virtualpreload.preloadbean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The virtual images' resource packages the server lists: {"unitList":[{name, fileName, resourceVersion, downloadUrl,
 * weight, clientVersion:{android}}]}.
 */
public class VirtualPreLoadBean {
    public ArrayList<VirtualUnitBean> unitList = new ArrayList<>();

    /** The packages of the list; null for no json. */
    public static VirtualPreLoadBean analysis(JSONObject json) {
        if (json == null) {
            return null;
        }
        VirtualPreLoadBean bean = new VirtualPreLoadBean();
        JSONArray units = json.optJSONArray("unitList");
        for (int i = 0; units != null && i < units.length(); i++) {
            JSONObject unit = units.optJSONObject(i);
            if (unit != null) {
                bean.unitList.add(VirtualUnitBean.analysis(unit));
            }
        }
        return bean;
    }
}
