/*
 * Shows a feed's comments in a bottom dialog two thirds of the screen high, with the total as
 * title and a tap-to-type line under the list. Loads and changes go to FeedCommentPresenter, which
 * has this fragment attached as its View; those callbacks update total, the title and the adapter.
 * Tapping a row stacks a reply page (FeedCommentDetailFragment) over the list in the root frame.
 * Going back only hides that page, and its changes return through onCommentDetailChange. Likes
 * show at the tap and are undone here when they fail.
 */
package com.bralefen.video.widget

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralefen.bean.comment.ErrorFailure
import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.bean.comment.FeedCommentItemList
import com.bralefen.kotlin.Failure
import com.bralefen.lite.R
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.keybroaddialog.CommentKeyBroadCallBack
import com.bralefen.main.keybroaddialog.KeyboardDialog
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.video.utils.VideoUtil
import com.bralefen.video.view.FeedCommentView

/**
 * The comment panel of a feed, over the bottom of its list: the feed's comments, newest first, a
 * line to add one, likes; a comment opens its replies (FeedCommentDetailFragment) in the panel.
 */
class FeedCommentDialogFragment : DialogFragment(), FeedCommentContract.View, CommentDetailChangeAware,
        FeedCommentView.OnFeedCommentClickListener, CommentKeyBroadCallBack, FeedCommentDetailFragment.OnToCommentListener {
    private val presenter = FeedCommentPresenter()
    private var feedId = ""
    private var feedType = ""
    private var feedAuthorId = ""
    private var total = 0
    private var titleView: TextView? = null
    private var listWrapper: RecyclerListViewWrapper<List<FeedCommentItem>, List<FeedCommentItem>>? = null
    private var adapter: CommentDetailAdapter? = null
    private var keyboardDialog: KeyboardDialog? = null
    private var detail: FeedCommentDetailFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments become empty strings.
        feedId = arguments?.getString("feed_id_key") ?: ""
        feedType = arguments?.getString("feed_type") ?: ""
        feedAuthorId = arguments?.getString("feed_author_id") ?: ""
        // Attached before onViewCreated asks for the first page, so results have a view to reach.
        presenter.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = FrameLayout(context)
        // This id is the container onCommentReplyClick adds reply pages to, over the list.
        root.id = R.id.bpw
        root.setBackgroundColor(resources.getColor(R.color.tb))
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        titleView = TextView(context).apply { gravity = Gravity.CENTER }
        content.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.a63)))
        val wrapper = RecyclerListViewWrapper<List<FeedCommentItem>, List<FeedCommentItem>>(context)
        // The wrapper doubles as the adapter's loading listener, and this fragment receives the
        // rows' taps.
        adapter = CommentDetailAdapter(0, wrapper, context, feedId, this)
        adapter!!.setFooterText(StringUtils.getString(R.string.nk))
        wrapper.setupRecyclerView(LinearLayoutManager(context), adapter!!, object : RecyclerListViewWrapper.RefreshListener<List<FeedCommentItem>, List<FeedCommentItem>> {
            // Pull and paging calls hand the wrapper's callback to the presenter, along with
            // whether the refresh came from a pull.
            override fun onHeaderRefresh(callback: RecyclerListViewWrapper.RefreshCallback<List<FeedCommentItem>, List<FeedCommentItem>>?, usePull: Boolean) {
                presenter.refreshHeadComments(callback, usePull)
            }

            override fun onFooterRefresh(callback: RecyclerListViewWrapper.RefreshCallback<List<FeedCommentItem>, List<FeedCommentItem>>?) {
                presenter.loadMoreComments(callback)
            }
        }, CommentDetailItemDecoration(context, 0))
        wrapper.emptyView.setEmptyText(StringUtils.getString(R.string.bfm))
        listWrapper = wrapper
        content.addView(wrapper, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val input = TextView(context)
        input.hint = resources.getString(R.string.cki)
        input.setOnClickListener {
            if (!UserUtilsLite.isLogin()) {
                ActivityJumpUtils.jumpLoginActivity(activity)
                return@setOnClickListener
            }
            // Created on the first tap and reused, reset before each show; its sends come back to
            // sendComment.
            if (keyboardDialog == null) {
                keyboardDialog = KeyboardDialog(activity, 0)
            }
            keyboardDialog?.reset()
            keyboardDialog?.setCallBack(this)
            keyboardDialog?.setHint(resources.getString(R.string.cki))
            keyboardDialog?.show(0)
        }
        content.addView(input, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.a63)))
        root.addView(content)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listWrapper?.showLoadingView()
        presenter.refreshComments(feedId, true)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            // Placed here, where the dialog's window exists: on a 1920-pixel-high screen the panel
            // is 1280 pixels high at the bottom.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, resources.displayMetrics.heightPixels * 2 / 3)
        }
    }

    private fun showTotal() {
        titleView?.text = StringUtils.getString(R.string.nw, NumberUtils.numberFormat(total.toLong()))
    }

    override fun showFeedComments(list: FeedCommentItemList) {
        // The list's total, not the number of loaded rows, drives the title.
        total = list.total
        showTotal()
    }

    override fun showComments(comments: List<FeedCommentItem>?, success: Boolean, more: Boolean) {
        listWrapper?.refreshComplete(comments, success, more)
    }

    override fun showError(failure: Failure) {
        // Code 1200 shows the restriction tip; other server errors show their message, and
        // failures without an errno show nothing.
        if (failure is ErrorFailure && failure.code == 1200) {
            VideoUtil.showCommentRestrictedTip(context)
        } else if (failure is ErrorFailure) {
            ToastUtils.showToast(context, failure.message)
        }
    }

    override fun onCommentAdded(item: FeedCommentItem) {
        // The total moves by one here instead of being fetched again.
        total++
        showTotal()
        adapter?.addItem(item)
        // The wrapper may have been showing its empty view, so it is switched to the data state
        // for the new first row.
        listWrapper?.setStatus(RecyclerListViewWrapper.STATUS_DATA)
    }

    override fun onCommentDeleted(item: FeedCommentItem) {
        total--
        showTotal()
        // Removal goes by comment_id; a comment not among the loaded rows leaves the list
        // unchanged while the total still drops.
        adapter?.removeItem(item)
    }

    /** The like shown at the tap did not reach the server: the row shows the old state again. */
    override fun onFavoriteError(failure: Failure, param: CommentFavoriteParam) {
        showError(failure)
        // Only loaded rows are looked up, not the adapter's top comment.
        val item = adapter?.getItems()?.firstOrNull { it.comment_id == param.id } ?: return
        // Undoes the tap: a like that took the count from 5 to 6 turns back to unliked and 5.
        item.isfavorite = !item.isfavorite
        item.favorite += if (item.isfavorite) 1 else -1
        adapter?.updateItem(item)
    }

    /** The row showed the like at the tap already. */
    override fun onFavoriteUpdated(update: CommentFavoriteUpdate) {
    }

    /**
     * Always unhandled, so a row tap falls through to onCommentReplyClick and a name tap does
     * nothing.
     */
    override fun onCommentContentClick(feedCommentItem: FeedCommentItem, text: String?): Boolean = false

    /** A comment opens its replies in the panel; the list waits behind them. */
    override fun onCommentReplyClick(feedCommentItem: FeedCommentItem) {
        val fragment = FeedCommentDetailFragment.newInstance(0, feedId, feedType, feedCommentItem.comment_id, feedAuthorId, "", "")
        fragment.setToCommentListener(this)
        val transaction = childFragmentManager.beginTransaction()
        // Any earlier reply page, hidden or not, is removed so only one sits in the container.
        detail?.let { transaction.remove(it) }
        // Committed now so detail points at a page that is already added when onToComment hides
        // it.
        transaction.add(R.id.bpw, fragment).commitNowAllowingStateLoss()
        detail = fragment
    }

    override fun onFeedCommentFavorite(feedCommentItem: FeedCommentItem, favorite: Boolean) {
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity)
            // Without a login the tap's like is undone at once; a ServerError carries no errno, so
            // no toast shows.
            onFavoriteError(Failure.ServerError(), CommentFavoriteParam(feedId, feedCommentItem.comment_id, feedCommentItem.favorite))
            return
        }
        // The count passed is the one the tap already changed.
        val param = CommentFavoriteParam(feedId, feedCommentItem.comment_id, feedCommentItem.favorite)
        if (favorite) presenter.favoriteComment(param) else presenter.unfavoriteComment(param)
    }

    /** Back from a comment's replies to the list. */
    override fun onToComment(toComment: Boolean) {
        // Hidden rather than removed; the next reply tap removes it.
        detail?.let { childFragmentManager.beginTransaction().hide(it).commitNowAllowingStateLoss() }
    }

    /** A comment's replies were hidden: a change there (a reply, a deletion) loads the list again. */
    override fun onCommentDetailChange(dataChanged: Boolean, data: List<FeedCommentItem>, reviewId: String, commentTotal: Int,
                                       favorite: Long, favoriteStatus: Boolean) {
        if (dataChanged) {
            // A reply or deletion there reloads the list with refresh set.
            presenter.refreshComments(feedId, true)
            return
        }
        // With no change only the likes are copied back, onto the loaded row whose comment_id is
        // reviewId.
        val item = adapter?.getItems()?.firstOrNull { it.comment_id == reviewId } ?: return
        item.favorite = favorite
        item.isfavorite = favoriteStatus
        adapter?.updateItem(item)
    }

    /** A reply was sent from a comment's page: the list is out of date when the page hides. */
    fun onSendComment() {
        EventAgentWrapper.onEvent(context, "feed_comment_send")
    }

    override fun sendComment(data: String?): Boolean {
        // Empty first, reply, type and extend values make this a top-level comment of the feed.
        presenter.addComment(AddCommentRequestParam(feedId, "", "", "", "", data, feedType))
        return true
    }

    override fun setInputEmoji(emoji: String?) {}

    override fun keyBroadOnClick(view: View?) {}

    override fun onKeyboardStateChanged(show: Boolean, type: Int) {}

    override fun onInputChanged(text: String?) {}

    companion object {
        @JvmStatic
        fun newInstance(feedId: String?, feedType: String?, feedAuthorId: String?): FeedCommentDialogFragment {
            val fragment = FeedCommentDialogFragment()
            val bundle = Bundle()
            // Keys must match the ones onCreate reads.
            bundle.putString("feed_id_key", feedId)
            bundle.putString("feed_type", feedType)
            bundle.putString("feed_author_id", feedAuthorId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
