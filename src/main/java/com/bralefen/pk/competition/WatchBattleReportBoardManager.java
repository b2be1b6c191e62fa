package com.bralefen.pk.competition;

import com.bralefen.battle.BattleReportBoard;
import com.bralefen.battle.BattleReportBoardView;

/**
 * The watch side's battle report board: requested for the watched room, kept off while the room
 * is in a PK, and hidden while the room's layout has no place for it.
 */
public class WatchBattleReportBoardManager extends BattleReportBoardManager {
    private boolean hiddenByLayout;

    public WatchBattleReportBoardManager(BattleReportBoardManagerContract contract) {
        super(contract);
    }

    public void setContainer(BattleReportBoardView boardView) {
        setBoardView(boardView);
    }

    public void setHiddenByLayout(boolean hidden) {
        hiddenByLayout = hidden;
        refreshVisibility();
    }

    /** The layout's hiding wins; the room's own hidden flag is kept for when the layout lets it show. */
    public void refreshVisibility() {
        boolean own = hidden;
        updateVisibility(hiddenByLayout || own);
        hidden = own;
    }

    /** The board of the room, asked for again unless the room is in a PK. */
    public void refresh() {
        if (liveInfo != null && contract != null && !contract.isInPk()) {
            requestReport(liveInfo.getRoomId());
        }
    }

    public void updateBoard(BattleReportBoard board) {
        if (contract != null && !contract.isInPk()) {
            showBoard(board);
        }
    }

    public void hide() {
        hideBoard();
    }

    public void reset() {
        hideBoard();
        liveInfo = null;
    }

    public void destroy() {
        release();
    }
}
