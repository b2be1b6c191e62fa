/*
 * Callback contract for a group PK session. isPkRunning and isAudioOpen let the implementer report
 * its own state, and selectLayout lets it replace a standard layout type with another. The
 * remaining void methods receive lifecycle, membership, online-state, audio, volume, room-role,
 * message and error events as arguments.
 */
package com.bralefen.pk;

import com.bralefen.bean.AuchorBean;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager;
import com.bralefen.live.layout.LiveLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface PkGroupListener {

    boolean isPkRunning();

    boolean isAudioOpen();

    @NotNull
    LiveLayoutManager.LayoutType selectLayout(@NotNull LiveLayoutManager.LayoutType standardType);

    void onH5Data(@Nullable JSONObject result);

    void onAudioToggled(boolean audioOpen);

    void onMembersUpdated(@Nullable ArrayList<AuchorBean> anchors, @Nullable ArrayList<MultipkGiftAuthorViewManager.PKMember> data);

    void onManagerChanged(@Nullable MultiLinkManager mManager);

    void onStart();

    void onClose();

    void onMembersOnlineState(@Nullable HashMap<String, Boolean> offlineUsers);

    void onUserChanged(@Nullable String uid);

    void onScenarioChanged(int audioScenario);

    void onDismiss();

    void onTimeout();

    /**
     * Gets the previous room id together with the old and new role values.
     */
    void onRoomChanged(@Nullable String oldRoomId, int oldRole, int newRole);

    void onVolumesChanged(@NotNull int[] uids, @NotNull float[] volumes);

    void onReady();

    void onLeave();

    void onError(@NotNull String message);

    void onMessage(@NotNull String message);

    void onRefresh();

    void onEnd();
}
