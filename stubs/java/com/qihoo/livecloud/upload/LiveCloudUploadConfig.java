// Stand-in for the live-cloud SDK's log-upload settings (not served by any registry).
package com.qihoo.livecloud.upload;

public class LiveCloudUploadConfig {
    private String uid, sid, cid, ver, mid;
    private int net;

    public void setUid(String uid) { this.uid = uid; }
    public void setSid(String sid) { this.sid = sid; }
    public void setCid(String cid) { this.cid = cid; }
    public void setVer(String ver) { this.ver = ver; }
    public void setNet(int net) { this.net = net; }
    public void setMid(String mid) { this.mid = mid; }
}
