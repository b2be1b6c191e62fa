// Stand-in for the outside mic-link SDK, letting the app's code run: its constants.
package com.qihoo.livecloudrefactor.hostin.main;

public class HostInConstant {

    /** How the worker gets the local video: drawn by GL into its surface, or pushed as preview frames. */
    public static class VideoCapture {
        public static final int RECORD_ONPREVIEWFRAME = 1;
        public static final int RECORD_GPU = 2;
    }
}
