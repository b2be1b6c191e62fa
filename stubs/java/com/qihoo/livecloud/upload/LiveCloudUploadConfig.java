// Stand-in for the outside cloud-upload SDK, letting the app's code run: who a log upload comes from.
package com.qihoo.livecloud.upload;

public class LiveCloudUploadConfig {
    private String uid;
    private String sid;
    private String cid;
    private String ver;
    private int net;
    private String mid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setNet(int net) {
        this.net = net;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
