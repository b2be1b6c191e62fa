// Stand-in for the outside player SDK, letting the app's code run: the display a player draws to.
package com.qihoo.livecloud.play.callback;

public interface ILiveCloudDisplay {
    void setHandle(long handle);

    void startRender();

    void stopRender();
}
