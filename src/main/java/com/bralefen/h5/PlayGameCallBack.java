package com.bralefen.h5;

import org.json.JSONObject;

/**
 * A face game: told when it is opened or closed (action "open" or "close", with the game's type and
 * extra data), and answering its page: the pushed stream's size, the game's open/close result and the
 * game's drawing messages.
 */
public interface PlayGameCallBack {
    void onGameAction(String action, String type, String extra);

    JSONObject getPushStreamInfo();

    void updateFaceUGameStatus(String action, boolean isSuccess, String errMsg);

    void postGameMessage(JSONObject result);
}
