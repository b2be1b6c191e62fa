package com.bralefen.snackbar.bar;

/**
 * The reminders the app shows over its pages: the start-live reminder's daily count is kept under
 * REMIND_COUNT_KEY; the room the user last entered is kept as the rooms tell it.
 */
public class SnackBarHelper {
    public static final String REMIND_COUNT_KEY = "snackbar_start_live_remind_count";
    private static final SnackBarHelper INSTANCE = new SnackBarHelper();
    private volatile String currentRoomId;

    public static SnackBarHelper getInstance() {
        return INSTANCE;
    }

    /** The user entered a room. */
    public void onEnterRoom(String roomId) {
        currentRoomId = roomId;
    }
}
