package com.bralefen.main.activedialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Which pages that must not be covered by pop-ups are showing (state 2: the payment dialog).
 */
public class DialogDisturbWatcher {
    private static final DialogDisturbWatcher INSTANCE = new DialogDisturbWatcher();

    private final Map<Integer, Boolean> states = new HashMap<>();

    public static DialogDisturbWatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void setState(int state, boolean on) {
        states.put(state, on);
    }

    /** Whether any such page is showing. */
    public synchronized boolean isDisturbing() {
        return states.containsValue(Boolean.TRUE);
    }

    public static final String TAG = "DialogDisturbWatcher";

    /** States the room sets: 1 its gift panel, 8 the anchor on air, 14 a page over the room; 0 the room not bound yet. */
    public void setDialogShowing(int state, boolean on) {
        setState(state, on);
    }

    public void setDisturb(int state, boolean on) {
        setState(state, on);
    }

    public void setDisturbState(int state, boolean on) {
        setState(state, on);
    }

    public void setDialogBlocked(int state, boolean on) {
        setState(state, on);
    }

    public void setBlocked(boolean blocked) {
        setState(0, blocked);
    }

    /** Watching a room holds the dialogs back until the room is bound (setBlocked(false)). */
    public void setWatchingLive(boolean watching) {
        setBlocked(watching);
    }

    public boolean isDisturbMode() {
        return isDisturbing();
    }

    /** Keeps a pushed dialog held back now with the ones stored for later (the room shows them on its type 6 event). */
    public synchronized void addPendingDialog(com.bralefen.push.PushActiveDialogBean dialog) {
        String json = com.bralefen.manager.PreferenceManager.getPushActiveDialogs();
        java.util.List<com.bralefen.push.PushActiveDialogBean> list = android.text.TextUtils.isEmpty(json) ? null
                : new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<java.util.List<com.bralefen.push.PushActiveDialogBean>>() {
                }.getType());
        if (list == null) {
            list = new java.util.ArrayList<>();
        }
        list.add(dialog);
        com.bralefen.manager.PreferenceManager.setPushActiveDialogs(new com.google.gson.Gson().toJson(list));
    }

    public void addPending(com.bralefen.push.PushActiveDialogBean dialog) {
        addPendingDialog(dialog);
    }
}
