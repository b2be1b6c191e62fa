package com.bralefen.virtualimage.manager;

import com.bralefen.virtualimage.info.VirtualCommonBean;
import com.bralefen.virtualimage.info.VirtualCurrentBean;
import com.bralefen.virtualimage.info.VirtualPersonInfo;
import com.bralefen.virtualimage.info.VirtualPropertyInfo;

/**
 * Whether virtual-image gifts play in the current room (off while watching, on in the anchor's
 * own live).
 */
public class VirtualGiftManager {
    private static final VirtualGiftManager INSTANCE = new VirtualGiftManager();
    private volatile boolean enabled;

    public static VirtualGiftManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The virtual image a virtual gift carries: the current look, with the doll standard of its gender. */
    public String buildVirtualImage(VirtualCurrentBean current, VirtualCommonBean common) {
        if (current == null || current.getProperty() == null) {
            return null;
        }
        VirtualPropertyInfo property = current.getProperty();
        try {
            org.json.JSONObject json = new org.json.JSONObject(property.getJsonString(true));
            VirtualCommonBean.GenderBean gender = common == null ? null : common.commonMap.get(property.getGender());
            if (gender != null) {
                json.put("unit", gender.unit);
            }
            return json.toString();
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** The person a property describes, as the 3D renderer takes it; withUid keeps whose it is. */
    public VirtualPersonInfo createPersonInfo(VirtualPropertyInfo property, boolean withUid) {
        if (property == null) {
            return null;
        }
        VirtualPersonInfo info = new VirtualPersonInfo();
        info.uid = withUid ? property.getUid() : null;
        info.imageId = property.getId();
        info.setGender(property.getGender());
        info.listWears = property.getWears();
        return info;
    }
}
