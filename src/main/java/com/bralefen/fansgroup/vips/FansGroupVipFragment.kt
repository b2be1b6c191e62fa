/*
 * Loads the VIP seats of one anchor's group from the server into seats and redraws one row per
 * seat inside a vertical LinearLayout. refreshData fetches the list through parseSeats and
 * replaces seats whole, while updateSeat and updateName patch a single seat after a change made
 * elsewhere; each path ends in show. Rows take taps only when the viewer is the anchor, and a tap
 * asks the parent fragment, as a FansGroupNavigator, to open the member search or the rename
 * dialog for that seat's position. show does nothing until onCreateView has set list, so data that
 * arrives earlier is drawn on the next show.
 */
package com.bralefen.fansgroup.vips

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bralefen.bean.AuchorBean
import com.bralefen.fansgroup.base.FansGroupBaseFragment
import com.bralefen.fansgroup.vips.search.VipServiceParams
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper
import com.engine.utils.JSONUtils
import org.json.JSONObject

/**
 * The VIP seats of an anchor's fans group. The anchor picks each seat's member (or frees it) and
 * renames it; the others see who holds which.
 */
class FansGroupVipFragment : FansGroupBaseFragment() {
    /**
     * The two ids newInstance writes into the arguments.
     */
    data class FansGroupVipFragmentParams(val anchorId: String, val currentUserId: String)

    /**
     * Seat order here is the server's order, and a seat's index is the position passed to the
     * dialogs and accepted by updateSeat and updateName.
     */
    private val seats = ArrayList<AbstractVipMember>()
    private var list: LinearLayout? = null
    /**
     * Read from the arguments on every use; without arguments the anchor id is empty.
     */
    private val anchorId get() = arguments?.getString(KEY_ANCHOR_ID) ?: ""
    /**
     * The viewer is the anchor only when both ids are present and equal; with no arguments, an
     * empty string is compared with null, which is false.
     */
    private val isAnchor get() = anchorId == arguments?.getString(KEY_USER_ID)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }.also { list = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshData(0)
    }

    override fun refreshData(whichType: Int) {
        // whichType is not used. On failure the toast appears only while a context is attached,
        // and seats keep their old contents. On success the whole list is replaced, so a patch
        // applied locally before the refresh is overwritten.
        HttpGetHelper.requestSecurityPure("https://${HttpConstant.paymentHost}/Club/getVipList?f=android_new",
            VipServiceParams("", "anchor_uid" to anchorId), ::parseSeats, { result: Either<Failure, List<AbstractVipMember>> ->
                result.fold({ context?.let { ctx -> Toast.makeText(ctx, "加载失败", Toast.LENGTH_SHORT).show() } ?: Unit }, { loaded ->
                    seats.clear()
                    seats.addAll(loaded)
                    show()
                })
            })
    }

    fun updateSeat(position: Int, member: AbstractVipMember) {
        // An index outside the list is ignored, for example a stale position after a refresh that
        // returned fewer seats.
        if (position in seats.indices) {
            seats[position] = member
            show()
        }
    }

    fun updateName(position: Int, name: String) {
        if (position !in seats.indices) return
        // A held seat keeps its holder and only changes its name. Any other seat becomes a free
        // placeholder with the new name.
        seats[position] = when (val seat = seats[position]) {
            is FansGroupVipMember -> seat.copy(name = name)
            else -> NoMemberPlaceHolder(name)
        }
        show()
    }

    private fun show() {
        val list = list ?: return
        list.removeAllViews()
        seats.forEachIndexed { position, seat ->
            val row = LinearLayout(list.context).apply { setPadding(32, 24, 32, 24) }
            row.addView(TextView(list.context).apply {
                // Example: a held seat named VIP1 whose holder has no nickname, uid 42 and level 3
                // shows "VIP1  42 Lv3"; a free seat shows its name followed by the vacant text.
                text = seat.name + "  " + if (seat is FansGroupVipMember) (seat.auchorBean?.nickname ?: seat.uid) + " Lv${seat.level}" else "虚位以待"
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            if (isAnchor) {
                // If the parent does not implement the navigator, the rename link and the row tap
                // do nothing.
                val navigator = parentFragment as? FansGroupNavigator
                row.addView(TextView(list.context).apply {
                    text = "改名"
                    setPadding(16, 0, 16, 0)
                    setOnClickListener { navigator?.showEditVipName(seat.name, position) }
                })
                row.setOnClickListener { navigator?.showVipSearch(anchorId, position, seat) }
            }
            list.addView(row)
        }
    }

    companion object {
        const val KEY_ANCHOR_ID = "anchor_id"
        const val KEY_USER_ID = "user_id"

        fun newInstance(params: FansGroupVipFragmentParams) = FansGroupVipFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_ANCHOR_ID, params.anchorId)
                putString(KEY_USER_ID, params.currentUserId)
            }
        }

        /** The seats in order: each a holder (uid, level, user_info) or free, under its name. */
        fun parseSeats(json: JSONObject): List<AbstractVipMember> {
            // A response without data or without list yields no seats, and show then clears every
            // row.
            val array = json.optJSONObject("data")?.optJSONArray("list") ?: return emptyList()
            return (0 until array.length()).map { i ->
                val seat = array.getJSONObject(i)
                val name = seat.optString("name")
                // A seat whose uid is missing or empty counts as free. user_info is read into an
                // AuchorBean through its JSON text and stays null when absent.
                if (seat.optString("uid").isEmpty()) NoMemberPlaceHolder(name)
                else FansGroupVipMember(name, seat.optInt("level"), seat.optString("uid"),
                    seat.optJSONObject("user_info")?.let { JSONUtils.fromJson(AuchorBean::class.java, it.toString()) })
            }
        }
    }
}
