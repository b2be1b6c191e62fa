package com.bralefen.bean.chat;

import com.bralefen.battle.BattleReportBoard;

/**
 * The battle report board of the room changed (type 267).
 */
public class ChatBattleMessage extends BaseChat {
    public BattleReportBoard board;
}
