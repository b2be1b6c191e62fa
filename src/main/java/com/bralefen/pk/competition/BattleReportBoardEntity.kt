package com.bralefen.pk.competition

/** The battle the room's board shows now, as the battle list names it. */
class BattleReportBoardEntity(val activityId: String?, val title: String?)
