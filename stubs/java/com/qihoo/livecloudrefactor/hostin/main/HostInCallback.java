// Stand-in for the outside mic-link SDK, letting the app's code run: the registry the workers report link events to.
package com.qihoo.livecloudrefactor.hostin.main;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostInCallback {
    private static final HostInCallback INSTANCE = new HostInCallback();

    private final List<HostInCallBackEvent> callBacks = new CopyOnWriteArrayList<>();

    public static HostInCallback getInstance() {
        return INSTANCE;
    }

    public void addCallBack(HostInCallBackEvent callBack) {
        if (callBack != null && !callBacks.contains(callBack)) {
            callBacks.add(callBack);
        }
    }

    public void removeCallBack(HostInCallBackEvent callBack) {
        callBacks.remove(callBack);
    }

    List<HostInCallBackEvent> getCallBacks() {
        return callBacks;
    }
}
