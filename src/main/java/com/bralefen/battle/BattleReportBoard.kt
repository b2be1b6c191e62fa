package com.bralefen.battle

/**
 * What the battle report board of a room shows: a battle's ranking, or nothing.
 */
sealed class BattleReportBoard

/** No battle is running; the board is cleared. */
class NoBoard(val id: String) : BattleReportBoard()

/** The board of the battle activity [id]. */
class BattleBoard(val id: String) : BattleReportBoard()

/** The board of the PK [id] the anchor is in. */
class PKBoard(val id: String) : BattleReportBoard()
