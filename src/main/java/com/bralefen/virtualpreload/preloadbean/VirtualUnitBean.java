package com.bralefen.virtualpreload.preloadbean;

import com.bralefen.virtualpreload.preload.VirtualZipLoadCallBack;

import org.json.JSONObject;

/**
 * One resource package of the virtual images: its name, the folder it unpacks to (fileName), its version and address,
 * its weight (1: downloaded first) and the lowest client version it needs.
 */
public class VirtualUnitBean {

    /** The client version a package needs, per platform. */
    public static class ClientVersion {
        public int android;
    }

    public String name;
    public String fileName;
    public String resourceVersion;
    public String downloadUrl;
    public String replaceDownloadUrl;
    public int weight;
    public ClientVersion clientVersion;
    public int errorLoadCounts;
    public VirtualZipLoadCallBack mCallBack;

    static VirtualUnitBean analysis(JSONObject json) {
        VirtualUnitBean bean = new VirtualUnitBean();
        bean.name = json.optString("name");
        bean.fileName = json.optString("fileName");
        bean.resourceVersion = json.optString("resourceVersion");
        bean.downloadUrl = json.optString("downloadUrl");
        bean.weight = json.optInt("weight");
        JSONObject client = json.optJSONObject("clientVersion");
        if (client != null) {
            bean.clientVersion = new ClientVersion();
            bean.clientVersion.android = client.optInt("android");
        }
        return bean;
    }
}
