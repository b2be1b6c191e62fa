/*
 * Keeps a list of received gifts per room in one process-wide instance. Every method synchronizes
 * on that instance, so adds, reads and clears from different threads don't interleave.
 */
package com.bralefen.gift;

import java.util.Map;
import java.util.List;
import java.util.HashMap;
import java.util.ArrayList;
import com.bralefen.bean.chat.ChatGift;

/**
 * The gifts a room received.
 */
public class ReceiveGiftManager {
    private static final ReceiveGiftManager INSTANCE = new ReceiveGiftManager()
    ;public static ReceiveGiftManager getInstance() { return INSTANCE; }

    private final Map<String, List<ChatGift>> gifts = new HashMap<>();

    /** Keeps the gifts each room received during this live. */
    public synchronized void addGift(String roomId, ChatGift gift) {
        List<ChatGift> list = gifts.get(roomId);
        // A room's list is created when its first gift arrives.
        if (list == null) {
            list = new ArrayList<>();
            gifts.put(roomId, list);
        }
        list.add(gift);
    }

    public synchronized List<ChatGift> getGifts(String roomId) {
        List<ChatGift> list = gifts.get(roomId);
        // Returns a copy, so a caller changing the result leaves the stored list alone.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * A later addGift for this room starts a fresh list.
     */
    public synchronized void clear(String roomId) {
        gifts.remove(roomId);
    }
}
