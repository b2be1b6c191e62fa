package com.bralefen.pk.competition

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

    override fun execute(param: String, onResult: (Either<Failure, BattleReportBoard>) -> Unit) = b(param, null, onResult)

    /** The board of [roomId]; [activityId] names one battle, null the room's current one. */
    fun b(roomId: String?, activityId: String?, onResult: (Either<Failure, BattleReportBoard>) -> Unit) {
        val request = JsonRequest(HttpConstant.Battle.rankUrl, object : JsonRequestListener {
            override fun onSuccess(json: JSONObject) {
                val id = json.optJSONObject("data")?.optString("activity_id")
                onResult(Either.Right(BattleReportBoardDisplayEntity(if (id.isNullOrEmpty()) null else id).toBattleReportBoard()))
            }

            override fun onError(error: HttpError?, errno: Int, msg: String?, data: JSONObject?) {
                onResult(Either.Left(Failure.ServerError()))
            }
        })
        request.addGetParameter("roomid", roomId ?: "")
        if (activityId != null) {
            request.addGetParameter("activity_id", activityId)
        }
        HttpClient.addRequest(request)
    }
}
