package com.bralefen.battle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.bean.chat.PKCompetitionLevel;
import com.bralefen.pk.competition.PKCompetitionIndicator;

/**
 * The battle report board over the live: the battle it shows, and the anchor's PK competition level
 * beside it.
 */
public class BattleReportBoardView extends FrameLayout {
    private final TextView battleText;
    private final PKCompetitionIndicator levelIndicator;
    private BattleReportBoard board;

    public BattleReportBoardView(Context context) { this(context, null); }
    public BattleReportBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        battleText = new TextView(context);
        battleText.setTextColor(0xFFFFFFFF);
        addView(battleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        levelIndicator = new PKCompetitionIndicator(context, null);
        levelIndicator.setVisibility(GONE);
        addView(levelIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /** Shows a board: a battle's id, or nothing when no battle runs. */
    public void showBoard(BattleReportBoard board) {
        this.board = board;
        battleText.setText(board instanceof BattleBoard ? ((BattleBoard) board).getId() : "");
    }

    /** Shows the anchor's PK competition level. */
    public void updateCompetitionLevel(PKCompetitionLevel level) {
        levelIndicator.updateLevel(level);
        levelIndicator.setVisibility(level == null ? GONE : VISIBLE);
    }

    /** Releases the board: nothing shown, the level's scrolling stopped. */
    public void release() {
        board = null;
        battleText.setText("");
        levelIndicator.pauseScroll();
        levelIndicator.setVisibility(GONE);
    }
}
