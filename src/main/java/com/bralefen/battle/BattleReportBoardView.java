package com.bralefen.battle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The battle report board over the live.
 */
public class BattleReportBoardView extends FrameLayout {
    public BattleReportBoardView(Context context) { super(context); }
    public BattleReportBoardView(Context context, AttributeSet attrs) { super(context, attrs); }

}
