/*
 * Shows a group's name with a coin-priced join or renew action, plus quit for members, all from
 * the PersonalFansGroupInfo bound last. A join goes through JoinClubUseCase. On success the view
 * shows a toast and walks up from its own fragment to the nearest JoinClubCallback. Quit is only
 * passed to the listener.
 */
package com.bralefen.fansgroup.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.bralefen.fansgroup.charge.JoinClubCallback
import com.bralefen.fansgroup.charge.JoinClubParams
import com.bralefen.fansgroup.charge.JoinClubServiceImpl
import com.bralefen.fansgroup.charge.JoinClubUseCase
import com.bralefen.fansgroup.joined.showFailureToast
import com.bralefen.fansgroup.mygroup.PersonalFansGroupInfo
import com.bralefen.utils.ToastUtils

/**
 * The bar under an anchor's fans group: join (or renew) with coins at the group's price, and quit
 * for a member. A join is told to the JoinClubCallback among the fragments that hold the bar.
 */
class FansGroupBottomViewV2(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    interface Listener {
        fun onQuitGroup(personalFansGroupInfo: PersonalFansGroupInfo)
    }

    private val nameView = TextView(context)
    private val joinView = TextView(context)
    private val quitView = TextView(context).apply { text = "退出粉丝团" }
    private var listener: Listener? = null
    /**
     * The last bound group. The actions do nothing until bindClubInfo has run.
     */
    private var info: PersonalFansGroupInfo? = null
    private val joinClubUseCase = JoinClubUseCase(JoinClubServiceImpl())

    init {
        setPadding(32, 16, 32, 16)
        addView(nameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(joinView)
        addView(quitView)
        joinView.setOnClickListener { join() }
        // Quit needs both a bound group and a listener; otherwise the tap is dropped.
        quitView.setOnClickListener { info?.let { listener?.onQuitGroup(it) } }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setClubName(name: String?) {
        nameView.text = name
    }

    fun bindClubInfo(info: PersonalFansGroupInfo) {
        this.info = info
        val card = info.getCardClass()
        setClubName(card.club?.club_name)
        // The label shows the card's price, with renew for a member and join otherwise.
        joinView.text = (if (info.isMember()) "续费" else "加入") + " ${card.price}金币"
        quitView.visibility = if (info.isMember()) View.VISIBLE else View.GONE
    }

    private fun join() {
        val info = info ?: return
        // No request goes out without an anchor uid on the card.
        val anchor = info.getCardClass().anchor?.uid ?: return
        joinClubUseCase.execute(JoinClubParams(info.getClubId(), anchor)) { result ->
            result.fold({ showFailureToast(it, context) }, { bean ->
                ToastUtils.showToast(context, if (info.isMember()) "续费成功" else "加入成功", false)
                // findFragment throws IllegalStateException when the view is not inside a
                // fragment, which ends the walk with no callback.
                var fragment: Fragment? = try { FragmentManager.findFragment<Fragment>(this) } catch (e: IllegalStateException) { null }
                // Climbs the parent fragments until one implements JoinClubCallback. If none does,
                // nothing is told.
                while (fragment != null && fragment !is JoinClubCallback) fragment = fragment.parentFragment
                (fragment as? JoinClubCallback)?.onJoinClubSuccess(bean, true)
            })
        }
    }
}
