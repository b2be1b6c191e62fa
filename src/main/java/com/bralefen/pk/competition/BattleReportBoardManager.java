/*
 * Drives a battle report board view. requestReport asks BattleReportBoardUseCase for a board by
 * room id, and the Either result goes to onFailure, which hides the view, or to onSuccess, which
 * shows the board. Two flags decide visibility together: visible records whether a board should
 * show, and hidden records an outside request to hide it. The manager sets the view VISIBLE only
 * when visible is true and hidden is false. A view must be attached with setBoardView before
 * results arrive for anything to appear. release drops the view, contract and live-info
 * references.
 */
package com.bralefen.pk.competition;

import android.view.View;

import com.bralefen.battle.BattleReportBoard;
import com.bralefen.battle.BattleReportBoardView;
import com.bralefen.bean.chat.ChatH5PKUpdate;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.utils.JumpUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BattleReportBoardManager {

    public interface BattleReportBoardManagerContract {
        boolean isInPk();
    }

    public interface LiveInfoAware {
        String getRoomId();

        String getLiveId();

        String getLiveTitle();
    }

    protected BattleReportBoardView boardView;
    protected BattleReportBoardManagerContract contract;
    protected LiveInfoAware liveInfo;
    protected LiveStateListener liveStateListener;
    protected BattleReportBoardUseCase useCase = new BattleReportBoardUseCase();
    protected boolean visible = true;
    protected boolean hidden;

    public BattleReportBoardManager(BattleReportBoardManagerContract contract) {
        this.contract = contract;
    }

    private Unit onResult(Either either) {
        // Going by the cast function types, a Failure goes to onFailure and a BattleReportBoard
        // goes to onSuccess; the fold's own result is discarded.
        either.foldValue((Function1<Failure, Object>) this::onFailure, (Function1<BattleReportBoard, Object>) this::onSuccess);
        return null;
    }

    private Object onFailure(Failure failure) {
        // Clearing visible means a later updateVisibility(false) will not bring the board back
        // until another board is shown.
        visible = false;
        if (boardView != null) {
            boardView.setVisibility(View.GONE);
        }
        return null;
    }

    private Object onSuccess(BattleReportBoard board) {
        showBoard(board);
        return null;
    }

    public void requestReport(String roomId) {
        // The second argument is passed as null; the outcome comes back asynchronously or
        // synchronously through onResult.
        useCase.requestBoard(roomId, null, this::onResult);
    }

    /**
     * Configures the H5 builder from the arguments, and calls open() only after all options are set.
     */
    public void openSubscribeH5(String title, String liveTitle, boolean isLandscape, String H5) {
        JumpUtils.SubscriptH5Inner h5Inner = JumpUtils.SubscriptH5Inner.create(H5);
        h5Inner.setLandscape(isLandscape);
        h5Inner.setLiveId(liveTitle);
        h5Inner.setAuthorId(title);
        h5Inner.setShowTitle(false);
        h5Inner.setDialogMode(true);
        h5Inner.setTransparent(true);
        h5Inner.setShowShare(false);
        h5Inner.setFromHost(true);
        h5Inner.setHeightRatio(2.0f / 3.0f);
        h5Inner.open();
    }

    /**
     * Only records the flag and leaves the view alone. It takes effect at the next showBoard or
     * updateVisibility call.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * After this, every method that touches the view skips it. useCase and liveStateListener are
     * not cleared.
     */
    public void release() {
        if (boardView != null) {
            boardView.release();
        }
        boardView = null;
        contract = null;
        liveInfo = null;
    }

    /**
     * With no view attached, it returns before clearing visible, so the flag keeps its last value.
     */
    public void hideBoard() {
        if (boardView == null) {
            return;
        }
        visible = false;
        boardView.setVisibility(View.GONE);
    }

    /**
     * Hiding always wins. Unhiding restores the view only if visible is still true from the last
     * showBoard.
     */
    public void updateVisibility(boolean hidden) {
        this.hidden = hidden;
        if (boardView != null) {
            if (hidden) {
                boardView.setVisibility(View.GONE);
            } else if (visible) {
                boardView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setLiveInfo(LiveInfoAware liveInfo) {
        this.liveInfo = liveInfo;
    }

    public void setLiveStateListener(LiveStateListener liveStateListener) {
        this.liveStateListener = liveStateListener;
    }

    public void setBoardView(BattleReportBoardView boardView) {
        this.boardView = boardView;
    }

    /**
     * While hidden, the board is still handed to the view, so it is already filled in when
     * updateVisibility(false) reveals it.
     */
    public void showBoard(BattleReportBoard board) {
        if (board == null) {
            return;
        }
        visible = true;
        if (boardView != null) {
            if (!hidden) {
                boardView.setVisibility(View.VISIBLE);
            }
            boardView.showBoard(board);
        }
    }

    public void updateCompetitionLevel(ChatH5PKUpdate bean) {
        // Updates without a competition level, or that arrive before a view is set, are dropped
        // rather than kept for later.
        if (bean != null && bean.mPkCompetitionLevel != null) {
            if (boardView != null) {
                boardView.updateCompetitionLevel(bean.mPkCompetitionLevel);
            }
        }
    }
}
