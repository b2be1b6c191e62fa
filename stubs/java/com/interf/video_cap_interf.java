// Stand-in for the outside GL compositor's encoder output interface; it lets the app's code run.
package com.interf;

import java.nio.ByteBuffer;

public interface video_cap_interf {
    int onCapEs(ByteBuffer buffer, int size, long pts, long dts, int keyFrame);

    int onEof();

    int onErr(int err);

    int onFlag(int flag);
}
