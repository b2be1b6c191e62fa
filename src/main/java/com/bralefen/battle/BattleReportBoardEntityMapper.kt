package com.bralefen.battle

import com.bralefen.pk.competition.BattleReportBoardDisplayEntity

/**
 * The board that a pushed battle report shows: its activity's board, or none without an activity.
 */
fun BattleReportBoardDisplayEntity.toBattleReportBoard(): BattleReportBoard =
    activity_id?.let { BattleBoard(it) } ?: NoBoard("")
