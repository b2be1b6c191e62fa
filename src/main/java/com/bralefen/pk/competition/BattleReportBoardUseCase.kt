/*
 * Wraps three battle board requests in callbacks that carry Either: Right on a parsed answer, Left
 * with a server-error Failure on any HTTP error. execute fetches a room's current board.
 * loadBattleData fetches the live's battle list together with the battle now shown. switchBattle
 * sets the shown battle and turns an expired flag into BattleExpireFailure. Each request is queued
 * on HttpClient and answers through its listener.
 */
package com.bralefen.pk.competition

import com.bralefen.battle.BattleBoard
import com.bralefen.battle.BattleItem
import com.bralefen.battle.BattleReportBoard
import com.bralefen.battle.toBattleReportBoard
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import org.json.JSONObject

/**
 * Asks the server for the battle report board of a room (its running battle activity, or none).
 */
class BattleReportBoardUseCase : UseCase<BattleReportBoard, String>() {

    override fun execute(param: String, onResult: (Either<Failure, BattleReportBoard>) -> Unit) = requestBoard(param, null, onResult)

    /** The board of [roomId]; [activityId] names one battle, null the room's current one. */
    fun requestBoard(roomId: String?, activityId: String?, onResult: (Either<Failure, BattleReportBoard>) -> Unit) {
        val request = JsonRequest(HttpConstant.Battle.rankUrl, object : JsonRequestListener {
            override fun onSuccess(json: JSONObject) {
                // A missing data object and an empty activity_id both become null, so the board
                // built here has no activity rather than an empty id.
                val id = json.optJSONObject("data")?.optString("activity_id")
                onResult(Either.Right(BattleReportBoardDisplayEntity(if (id.isNullOrEmpty()) null else id).toBattleReportBoard()))
            }

            override fun onError(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) {
                onResult(Either.Left(Failure.ServerError()))
            }
        })
        // A null room id is sent as an empty roomid parameter rather than left out.
        request.addGetParameter("roomid", roomId ?: "")
        if (activityId != null) {
            request.addGetParameter("activity_id", activityId)
        }
        HttpClient.addRequest(request)
    }

    /**
     * The anchor's battles ([onList]) and the one its board shows now ([onEntity]), from one
     * request.
     */
    fun loadBattleData(
        onList: (Either<Failure, MutableList<BattleItem?>>) -> Unit,
        onEntity: (Either<Failure, BattleReportBoardEntity>) -> Unit,
        liveId: String
    ) {
        val request = JsonRequest(HttpConstant.Battle.bannerListUrl, object : JsonRequestListener {
            override fun onSuccess(json: JSONObject) {
                // A missing data object is read as empty, which gives an empty list and a Left
                // entity instead of an error.
                val data = json.optJSONObject("data") ?: JSONObject()
                val array = data.optJSONArray("list")
                val items = ArrayList<BattleItem?>()
                for (i in 0 until (array?.length() ?: 0)) {
                    // Rows that are not objects are skipped, so positions in the list may not
                    // match those in the array.
                    val row = array!!.optJSONObject(i) ?: continue
                    items.add(BattleItem(row.optString("id"), row.optString("battle_id"), row.optString("title"),
                        row.optString("url"), row.optBoolean("subscribe"), row.optBoolean("fans_group")).apply {
                        isSelected = row.optBoolean("selected")
                    })
                }
                // onList is called before onEntity, both here and in onError.
                onList(Either.Right(items))
                val current = data.optJSONObject("current")
                // Without a current object the entity is a Left, even when the list above was a
                // Right.
                onEntity(if (current == null) Either.Left(Failure.ServerError())
                    else Either.Right(BattleReportBoardEntity(current.optString("activity_id"), current.optString("title"))))
            }

            override fun onError(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) {
                onList(Either.Left(Failure.ServerError()))
                onEntity(Either.Left(Failure.ServerError()))
            }
        })
        request.addGetParameter("liveid", liveId)
        HttpClient.addRequest(request)
    }

    /** Shows battle [battleId] on [uid]'s board; an ended battle answers BattleExpireFailure. */
    fun switchBattle(uid: String, battleId: String, onResult: (Either<Failure, BattleReportBoard>) -> Any?) {
        val request = JsonRequest(HttpConstant.Battle.setBannerUrl, object : JsonRequestListener {
            override fun onSuccess(json: JSONObject) {
                val data = json.optJSONObject("data")
                // Only a true expired flag fails; a missing data object counts as success and
                // returns a board for battleId.
                if (data?.optBoolean("expired") == true) {
                    // The message comes from the top-level errmsg; when it is absent, optString
                    // gives an empty string.
                    onResult(Either.Left(BattleExpireFailure(json.optString("errmsg"))))
                } else {
                    onResult(Either.Right(BattleBoard(battleId)))
                }
            }

            override fun onError(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) {
                onResult(Either.Left(Failure.ServerError()))
            }
        })
        request.addGetParameter("uid", uid)
        request.addGetParameter("battle_id", battleId)
        HttpClient.addRequest(request)
    }
}
