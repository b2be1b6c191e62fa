// Stand-in for the outside live-cloud SDK, letting the app's code run: the session settings a recorder session is asked for with.
package com.qihoo.livecloud.tools;

public class LiveCloudConfig {
    private String cid;
    private String uid;
    private String ver;
    private String bid;
    private String sid;
    private String mid;
    private int net;
    private String sn;
    private String sign;
    private String ts;

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setNet(int net) {
        this.net = net;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
