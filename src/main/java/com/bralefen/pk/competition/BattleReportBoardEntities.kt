package com.bralefen.pk.competition

/**
 * A battle report as the room's sync pushes it ("battle_report_update_rank_v2").
 */
data class BattleReportBoardItemPushEntity(val info: BattleReportBoardDisplayEntity? = null)

/** The battle activity that the board shows. */
data class BattleReportBoardDisplayEntity(val activity_id: String? = null)
