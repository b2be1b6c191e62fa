/*
 * A dialog that builds its views in code and owns a PresenterImpl. The presenter is given the
 * member search, set and unset use cases and a preference-backed store of recent search words,
 * then the seat position, the anchor and the current seat, and then this fragment as its view. The
 * search button sends the trimmed text, and the presenter answers with showLoading and then
 * onSearchResult, which replaces the list, or onSearchMoreResult, which appends to it and shows or
 * hides the load-more button. Tapping a row calls confirmVip. On success a toast shows and the
 * parent's Contract.Interaction hears of the change and is asked to dismiss the dialog.
 */
package com.bralefen.fansgroup.vips.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bralefen.fansgroup.joined.showFailureToast
import com.bralefen.fansgroup.vips.AbstractVipMember
import com.bralefen.fansgroup.vips.FansGroupVipMember
import com.bralefen.fansgroup.vips.NoMemberPlaceHolder
import com.bralefen.search.PreferenceRecentSearches
import com.bralefen.utils.ToastUtils

/**
 * Chooses the member of a VIP seat: the group's members by a search word (the recent words
 * offered), a tap seats one, and the seat's holder can be unset.
 */
class VipSearchFragment : DialogFragment(), Contract.ViewManager {
    /**
     * Set in onCreate, before onCreateView reads it for the button handlers and for hasVipMember.
     */
    lateinit var presenter: PresenterImpl
        private set
    private var position = 0
    private lateinit var results: LinearLayout
    private lateinit var recent: TextView
    private lateinit var more: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        position = args.getInt(KEY_POSITION)
        // The seat comes back from its serialized form. Each of the two casts below yields null
        // unless the seat is of that type.
        val member = args.getSerializable(KEY_MEMBER) as? AbstractVipMember
        presenter = PresenterImpl(MemberSearchUseCase(), SetVipMemberUseCase(), UnsetVipUseCase(),
            PreferenceRecentSearches(requireContext(), "fans_group_vip_search"))
        // The seat position is passed as memberType, so the success callbacks report the position
        // back to the parent.
        presenter.setSearchContext(position, args.getString(KEY_ANCHOR_ID) ?: "", member as? FansGroupVipMember, member as? NoMemberPlaceHolder)
        // Attached only after the search context is set.
        presenter.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(24, 24, 24, 24) }
        val edit = EditText(context).apply { hint = "搜索成员昵称" }
        root.addView(edit)
        root.addView(Button(context).apply { text = "搜索"; setOnClickListener { presenter.search(edit.text.toString().trim()) } })
        recent = TextView(context)
        root.addView(recent)
        // The unset button is added only when the seat is held, and this is decided once, when the
        // view is created.
        if (presenter.hasVipMember()) {
            root.addView(Button(context).apply { text = "取消VIP"; setOnClickListener { presenter.confirmUnsetVip() } })
        }
        results = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(results)
        // Hidden until a result reports that more results exist.
        more = Button(context).apply { text = "加载更多"; visibility = View.GONE; setOnClickListener { presenter.searchMore() } }
        root.addView(more)
        return root
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
        // Refreshed on every resume, after the presenter's own onResume has run.
        recent.text = if (presenter.hasRecentSearches()) "最近搜索: " + presenter.words().joinToString(" ") else ""
    }

    override fun onPause() {
        // The presenter pauses before the fragment itself pauses.
        presenter.onPause()
        super.onPause()
    }

    override fun showLoading() {
        results.removeAllViews()
        results.addView(TextView(requireContext()).apply { text = "加载中…" })
    }

    override fun onSearchResult(more: Boolean, members: List<SearchMember>, keyword: String) {
        results.removeAllViews()
        // An empty result shows the not-found line with the keyword. It still goes through
        // onSearchMoreResult so the load-more button is updated.
        if (members.isEmpty()) results.addView(TextView(requireContext()).apply { text = "没有找到“$keyword”" })
        onSearchMoreResult(more, members)
    }

    override fun onSearchFailed() {
        results.removeAllViews()
        results.addView(TextView(requireContext()).apply { text = "加载失败，请重试" })
    }

    override fun onSearchMoreResult(more: Boolean, members: List<SearchMember>) {
        members.forEach { searchMember ->
            results.addView(TextView(requireContext()).apply {
                // Example: a member with no nickname, uid 42 and level 3 shows "42 Lv3", with the
                // current-VIP mark added when isSelected is true.
                text = (searchMember.auchorBean.nickname ?: searchMember.member.uid) + " Lv${searchMember.member.level}" +
                        if (searchMember.isSelected) "  当前VIP" else ""
                setPadding(0, 16, 0, 16)
                setOnClickListener { presenter.confirmVip(searchMember) }
            })
        }
        // this.more is the button; the parameter named more is the flag.
        this.more.visibility = if (more) View.VISIBLE else View.GONE
    }

    override fun onSearchMoreFailed() {
        ToastUtils.showToast(context, "加载失败，请重试", false)
    }

    override fun onSetVipSuccess(result: VipResult, member: FansGroupVipMember, memberType: Int) {
        ToastUtils.showToast(context, result.toast, false)
        (parentFragment as? Contract.Interaction)?.run {
            onVipMemberChanged(memberType, member)
            dismissVipSearch()
        }
    }

    override fun onSetVipFailed(failure: com.bralefen.kotlin.Failure) {
        context?.let { showFailureToast(failure, it) }
    }

    override fun onUnsetVipSuccess(result: VipResult, placeHolder: NoMemberPlaceHolder, memberType: Int) {
        ToastUtils.showToast(context, result.toast, false)
        (parentFragment as? Contract.Interaction)?.run {
            onNoMemberChanged(memberType, placeHolder)
            dismissVipSearch()
        }
    }

    /**
     * A failed unset shows the same failure toast as a failed set.
     */
    override fun onUnsetVipFailed(failure: com.bralefen.kotlin.Failure) = onSetVipFailed(failure)

    companion object {
        private const val KEY_POSITION = "position"
        private const val KEY_ANCHOR_ID = "anchor_id"
        private const val KEY_MEMBER = "member"

        // The seat is stored as Serializable, which AbstractVipMember implements.
        fun newInstance(position: Int, anchorId: String, member: AbstractVipMember) = VipSearchFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_POSITION, position)
                putString(KEY_ANCHOR_ID, anchorId)
                putSerializable(KEY_MEMBER, member)
            }
        }
    }
}
