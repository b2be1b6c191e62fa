/*
 * Shows one comment thread: a top comment and its paged second-level replies for a single feed.
 * onCreate reads the arguments, onViewCreated builds the views, adapter and list wrapper and then
 * calls loadData; footer paging goes through onFooterRefresh with the same GetCommentDetailCase.
 * Posting, favoriting and deleting each run their own case object, and the callbacks update the
 * adapter, the local commentTotal and the title, and post count changes on the event bus.
 * replyTarget, set by showKeyboard and read by sendComment, carries the reply target between the
 * keyboard dialog and the add request. On hide or destroy, the adapter's rows are handed to the
 * parent fragment or broadcast.
 */
package com.bralefen.video.widget

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseFragment
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.comment.ErrorFailure
import com.bralefen.bean.comment.FeedCommentItem
import com.bralefen.env.AppEnvLite
import com.bralefen.face.facehelper.EmojiHelper
import com.bralefen.lite.R
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.main.keybroaddialog.CommentKeyBroadCallBack
import com.bralefen.main.keybroaddialog.KeyboardDialog
import com.bralefen.manager.EventBusManager
import com.bralefen.network.HttpUtilsLite
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.video.menu.VideoCommentMenu
import com.bralefen.video.utils.VideoUtil
import com.bralefen.video.view.FeedCommentView
import com.bralefen.video.view.FeedCommentViewClickHandler

/**
 * Acts as the list wrapper's paging listener, the adapter's row-click listener and the keyboard
 * dialog's callback, so all three route their events back into this fragment.
 */
class FeedCommentDetailFragment : BaseFragment(), RecyclerListViewWrapper.RefreshListener<List<FeedCommentItem>, List<FeedCommentItem>>, FeedCommentView.OnFeedCommentClickListener, CommentKeyBroadCallBack {
    /**
     * Selects the palette in applyTheme. 0 and 1 each set their own colors, and any other value
     * keeps the layout defaults. It is also passed to the adapter, the item decoration, the title
     * view and the keyboard dialog.
     */
    private var style: Int = 0
    private var feedId: String? = null
    private var feedType: String? = null
    /**
     * Sent with every detail request to pick which thread is loaded. A blank value or "0" counts
     * as missing in secretary mode.
     */
    private var reviewId: String? = null
    private var titleView: CommentTitleView? = null
    private var listWrapper: RecyclerListViewWrapper<List<FeedCommentItem>, List<FeedCommentItem>>? = null
    private var inputView: TextView? = null

    private var clickHandler: FeedCommentViewClickHandler? = null
    private var detailCase: GetCommentDetailCase? = null
    private var adapter: CommentDetailAdapter? = null

    //评论总数
    private var commentTotal: Int = 0

    //回复的评论
    private var replyTarget: FeedCommentItem? = null

    //发送评论键盘
    private var keyboardDialog: KeyboardDialog? = null
    //评论菜单
    private var commentMenu: VideoCommentMenu? = null

    //子评论是否有更新
    private var dataChanged: Boolean = false

    /**
     * Id of the top comment. It is sent as the parent id when adding, and it is compared against
     * the item's id on favorite and delete to tell whether the top comment itself was hit.
     * loadData overwrites it from comment_top.
     */
    private var reviewCommentId: String? = null
    private var reviewUserName: String? = null
    private var contentLayout: LinearLayout? = null
    private var layoutManager: LinearLayoutManager? = null

    //全屏
    private var fullScreen: Boolean = false

    /**
     * Called with true to leave this detail view for the list when the back button is pressed
     * outside full screen, or after the top comment is deleted.
     */
    private var toCommentListener: OnToCommentListener? = null

    //作者ID
    private var feedAuthorId: String = ""

    //是否已展示内容
    private var dataLoaded: Boolean = false

    /**
     * Each use case is created once and reused for every request of its kind.
     */
    private val addCase = AddCommentCase()
    private val favoriteCase = FavoriteCommentCase()
    private val unFavoriteCase = UnFavoriteCommentCase()
    private var replyLayout: LinearLayout? = null
    private var commentIcon: ImageView? = null
    private var commentBackground: View? = null

    //从小助手跳转过来
    private var fromSecretary: Boolean = false

    /**
     * When this equals "from_secretary", the page size becomes 50, the title is replaced by a
     * view-feed button, and a missing or deleted top comment sends the user to the feed detail.
     */
    private var fromSource: String = ""
    /**
     * Id of a reply to scroll to and highlight. It is consumed by the first successful load only.
     */
    private var scrollCommentId: String = ""

    interface OnToCommentListener {
        fun onToComment(toComment: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every string read here falls back to "" when the argument is absent, so these fields are
        // non-null after onCreate.
        style = arguments?.getInt("style") ?: 0
        feedId = arguments?.getString("feed_id_key") ?: ""
        feedType = arguments?.getString("feed_type") ?: ""

        reviewCommentId = arguments?.getString("review_comment_id") ?: ""
        reviewId = arguments?.getString("review_id_key") ?: ""
        arguments?.getString("review_user_id_key")
        reviewUserName = arguments?.getString("review_user_name_key") ?: ""
        arguments?.getString("review_user_avator_key")
        arguments?.getString("review_content_key")
        arguments?.getLong("review_favorite_key")
        arguments?.getBoolean("review_is_favorite_key")
        arguments?.getString("review_add_time")
        feedAuthorId = arguments?.getString("feed_author_id") ?: ""
        arguments?.getString("review_type")
        arguments?.getString("review_extend")

        fromSource = arguments?.getString("from") ?: ""
        scrollCommentId = arguments?.getString("scroll_comment_id") ?: ""

        // In secretary mode without a usable review id, the thread cannot be loaded, so the user
        // goes straight to the feed detail. feedType must parse as an Int for toInt to succeed.
        if (TextUtils.equals(fromSource, "from_secretary")) {
            if (reviewId.isNullOrEmpty() || TextUtils.equals("0", reviewId)) {
                if (!TextUtils.isEmpty(feedType)) {
                    openDynamicDetail(feedType!!.toInt(), feedId)
                }
            }
        }

        clickHandler = FeedCommentViewClickHandler(context!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bg, container, false)
    }

    /**
     * Once content has loaded, hiding this fragment hands a copy of the adapter rows, the top
     * comment's id and favorite state, and the current total to the parent, so the parent list can
     * sync.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden && dataLoaded) {
            val list = ArrayList<FeedCommentItem>()
            val items = adapter?.getItems() ?: emptyList<FeedCommentItem>()
            list.addAll(items)
            notifyParentChanged(dataChanged, list, adapter?.getTopComment()?.comment_id ?: "", commentTotal, adapter?.getTopComment()?.favorite ?: 0L, adapter?.getTopComment()?.isfavorite ?: false)
        }
    }

    /**
     * In full screen there is no parent to notify through onHiddenChanged, so the same snapshot is
     * posted as a CommentDataChange event instead.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (fullScreen) {
            val list = ArrayList<FeedCommentItem>()
            val items = adapter?.getItems() ?: emptyList<FeedCommentItem>()
            list.addAll(items)
            EventBusManager.getInstance().getEventBus().post(CommentDataChange(dataChanged, list, adapter?.getTopComment()?.comment_id ?: "", commentTotal, adapter?.getTopComment()?.favorite ?: 0L, adapter?.getTopComment()?.isfavorite ?: false))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.cut)
        // In full screen this view owns the activity, so back finishes it. Embedded, it asks the
        // listener to switch back to the comment list.
        titleView?.getBackView()?.setOnClickListener{
            if (isFullScreen()) {
                activity?.finish()
            } else {
                if (toCommentListener != null) {
                    toCommentListener!!.onToComment(true)
                }
            }
        }
        // Secretary mode hides the count title and shows a right-hand button that logs the click
        // and opens the feed detail.
        if (TextUtils.equals(fromSource, "from_secretary")) {
            fromSecretary = true
            titleView?.getTitleTextView()?.visibility = View.GONE
            titleView?.getRightTextView()?.let {
                it.text = "查看动态"
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    //查看动态
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "im_click_dynamic_detail")
                    if (!TextUtils.isEmpty(feedType)) {
                        openDynamicDetail(feedType!!.toInt(), feedId)
                    }
                }

            }
        }

        contentLayout = view.findViewById(R.id.bpw)
        //全屏显示
        if (fullScreen) {
            contentLayout?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            titleView?.layoutParams?.height = resources.getDimensionPixelOffset(R.dimen.a63)
            titleView?.getBackView()?.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            titleView?.getBackView()?.setImageResource(R.drawable.ac0)
        }
        commentBackground = view.findViewById(R.id.bju)
        replyLayout = view.findViewById(R.id.bqc)
        // Both entry points require login and pass a null item, so the reply goes to the top
        // comment. They differ only in the type passed to KeyboardDialog.show: 1 here, 0 for the
        // icon.
        replyLayout?.setOnClickListener {
            if (!UserUtilsLite.isLogin()) {
                ActivityJumpUtils.jumpLoginActivity(activity)
                return@setOnClickListener
            }
            showKeyboard(null, 1)
        }
        commentIcon = view.findViewById(R.id.acx)
        commentIcon?.setOnClickListener{
            if (!UserUtilsLite.isLogin()) {
                ActivityJumpUtils.jumpLoginActivity(activity)
                return@setOnClickListener
            }
            showKeyboard(null, 0)
        }
        inputView = view.findViewById(R.id.dou)
        listWrapper = view.findViewById(R.id.cvt)
        adapter = CommentDetailAdapter(style, listWrapper, activity, feedId, this@FeedCommentDetailFragment)
        adapter!!.setFooterText(StringUtils.getString(R.string.nk))
        // Pull-to-refresh is turned off, so rows change only through loadData and footer paging.
        // The error view's retry button reruns loadData.
        if (listWrapper != null) {
            listWrapper!!.showLoadingView()
            listWrapper!!.getSwipeToLoadLayout()?.disableRefresh()
            layoutManager = LinearLayoutManager(context)
            listWrapper!!.setupRecyclerView(layoutManager!!, adapter!!, this@FeedCommentDetailFragment, CommentDetailItemDecoration(context, style))
            listWrapper!!.emptyView?.setEmptyText(StringUtils.getString(R.string.bfm))
            listWrapper!!.setListener(object : RecyclerListViewWrapper.Listener {
                override fun onErrorViewRefreshClick(errorView: View?) {
                    listWrapper!!.showLoadingView()
                    this@FeedCommentDetailFragment.loadData()
                }

                override fun onEmptyViewJumpClick(emptyView: View?) {

                }
            })
        }
        // detailCase must exist before loadData runs. loadData calls it through a safe call, so an
        // earlier call would show loading without sending any request.
        applyTheme()
        detailCase = GetCommentDetailCase()
        loadData()
    }

    fun isFullScreen(): Boolean {
        return fullScreen
    }

    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    fun setToCommentListener(toCommentListener: OnToCommentListener) {
        this.toCommentListener = toCommentListener
    }

    fun getFeedId(): String? {
        return feedId
    }

    fun getFeedType(): String? {
        return feedType
    }

    fun getListWrapper(): RecyclerListViewWrapper<List<FeedCommentItem>, List<FeedCommentItem>>? {
        return listWrapper
    }

    fun getLayoutManager(): LinearLayoutManager? {
        return layoutManager
    }

    fun getAdapter(): CommentDetailAdapter? {
        return adapter
    }

    /**
     * Parsed emoji text is mirrored into inputView, which holds the draft that showKeyboard reads
     * back into the dialog.
     */
    override fun setInputEmoji(mEmoji: String?) {
        val string = EmojiHelper.getInstance().parseEmoji(mEmoji)
        if (string != null) {
            inputView?.text = string
        }
    }

    override fun keyBroadOnClick(view: View?) {
    }

    fun onCommentItemClicked(item: FeedCommentItem?) {}

    override fun onKeyboardStateChanged(show: Boolean, type: Int) {}

    override fun onInputChanged(text: String?) {}

    override fun onCommentContentClick(feedCommentItem: FeedCommentItem, text: String?): Boolean {
        return clickHandler?.onCommentContentClick(feedCommentItem, text) ?: false
    }

    /**
     * Every path returns true. Offline it only shows a toast. The request carries reviewCommentId
     * as the parent and replyTarget's id and type, which are both null when replying to the top
     * comment. Error code 1200 shows the restricted tip. Other ErrorFailures show their message,
     * and other failures are silent. Success goes through addComment.
     */
    override fun sendComment(data: String?): Boolean {
        if (!HttpUtilsLite.isNetworkConnected(activity)) {
            ToastUtils.showToastRes(activity, com.qihoo.qchat.R.string.network_disabled)
            return true
        }
        val parentFragment = parentFragment
        if (parentFragment is FeedCommentDialogFragment) {
            parentFragment.onSendComment()
        }
        val param = AddCommentRequestParam(feedId, reviewCommentId, replyTarget?.comment_id, replyTarget?.type, "", data, feedType)
        addCase.execute(param) {
            it.fold({failure ->
                if (failure is ErrorFailure) {
                    if (failure.code == 1200) {
                        VideoUtil.showCommentRestrictedTip(context)
                    } else {
                        ToastUtils.showToast(activity, failure.message)
                    }
                }
            }, {item ->
                addComment(item)
            })
        }
        return true
    }

    /**
     * Always reloads from the first page: it scrolls to the top and resets the case offset to 0.
     * The page size is 50 in secretary mode and 15 otherwise. The title stays invisible until
     * updateCommentTitle runs on success.
     */
    fun loadData() {
        if (!fromSecretary) {
            titleView?.getTitleTextView()?.visibility = View.INVISIBLE
        }
        // The loading view replaces the list only when the adapter is empty. Otherwise existing
        // rows stay visible during a reload.
        if (adapter != null && adapter!!.getDataSize() == 0) {
            listWrapper?.showLoadingView()
        }
        layoutManager?.scrollToPositionWithOffset(0, 0)
        val param = CommentDetailRequestParam(feedId, reviewId, if (TextUtils.equals(fromSource, "from_secretary")) 50 else 15)
        detailCase?.setOffset(0)
        detailCase?.execute(param) { either ->
            either.fold({failure ->
                val error = failure as? ErrorFailure
                val errorCode = error?.code
                val errorMsg = error?.message ?: ""
                // Code 1403 shows the message and closes the activity. Code 1401 shows it and,
                // when feedType is present, opens the feed detail. Any other failure shows the
                // retryable error view and marks content as not loaded.
                if (errorCode == 1403) {
                    ToastUtils.showToast(context, errorMsg)
                    activity?.finish()
                } else if (errorCode == 1401) {
                    ToastUtils.showToast(context, errorMsg)
                    if (!TextUtils.isEmpty(feedType)) {
                        openDynamicDetail(feedType!!.toInt(), feedId)
                    }
                } else {
                    listWrapper?.showErrorView()
                    dataLoaded = false
                }
            }, {item ->
                val commentTop = item.comment_top
                if (commentTop != null) {
                    val reviewUser = commentTop.user_first
                    if (reviewUser != null && reviewUser.uid.isNotEmpty()) {
                        adapter?.setTopComment(commentTop)
                        reviewUserName = reviewUser.nickname
                    }
                    reviewCommentId = commentTop.comment_id
                }
                commentTotal = item.total
                onCommentDetailLoaded(item)
                updateCommentTitle()

                // Hands the first page of replies to the wrapper, with the more flag deciding
                // whether footer paging stays enabled.
                listWrapper?.refreshComplete(item.comments_second, true, item.more)
                dataLoaded = true
                // Adapter positions include headers. For example, a match at index 3 with one
                // header scrolls to position 4. A one-shot scroll listener then checks the last
                // visible row: if its view type is Int.MAX_VALUE it calls loadMore, and it removes
                // itself after the first scroll event. The row is highlighted 100 ms later through
                // a Handler on the current looper.
                if (scrollCommentId.isNotEmpty()) {
                    val items = adapter?.getItems()
                    if (items != null) {
                        loop@for ((i, value) in items.withIndex()) {
                            if (TextUtils.equals(scrollCommentId, value.comment_id)) {
                                val scrollPos = i + (adapter?.getHeaderCount() ?: 0)
                                layoutManager?.scrollToPosition(scrollPos)
                                listWrapper?.getRecyclerView()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                        super.onScrolled(recyclerView, dx, dy)
                                        val position = layoutManager?.findLastVisibleItemPosition() ?: 0
                                        if (adapter?.getItemViewType(position) == Int.MAX_VALUE) {
                                            listWrapper?.loadMore()
                                        }
                                        listWrapper?.getRecyclerView()?.removeOnScrollListener(this)
                                    }
                                })
                                Handler().postDelayed({
                                    adapter?.selectItem(scrollPos)
                                }, 100)
                                break@loop
                            }
                        }
                    }
                    // Cleared even when no row matched, so later reloads never jump again.
                    scrollCommentId = ""
                }
            })
        }
    }

    fun onCommentDetailLoaded(item: FeedCommentItem?) {}

    /**
     * Shows the formatted total in the R.string.nw pattern. In secretary mode the title stays
     * gone.
     */
    fun updateCommentTitle() {
        if (!fromSecretary) {
            titleView?.getTitleTextView()?.visibility = View.VISIBLE
            val c = NumberUtils.numberFormat(commentTotal.toLong())
            titleView?.getTitleTextView()?.text = StringUtils.getString(R.string.nw, c)
        }
    }

    /**
     * Style 1 and style 0 each set the background of the page, the list states and the reply bar,
     * plus the comment icon and input text color. Other styles change nothing here.
     */
    fun applyTheme() {
        titleView?.setStyle(style)
        if (style != 0) {
            if (style == 1) {
                commentBackground?.setBackgroundColor(resources.getColor(R.color.rj))
                listWrapper?.emptyView?.setBackgroundColor(resources.getColor(R.color.rp))
                listWrapper?.getErrorLayout()?.setBackgroundColor(resources.getColor(R.color.rp))
                listWrapper?.getRecyclerView()?.setBackgroundColor(resources.getColor(R.color.rp))
                listWrapper?.getLoadingLayout()?.setBackgroundColor(resources.getColor(R.color.rp))
                listWrapper?.getSwipeToLoadLayout()?.setBackgroundColor(resources.getColor(R.color.rp))
                replyLayout?.setBackgroundColor(resources.getColor(R.color.rr))
                commentIcon?.setImageDrawable(resources.getDrawable(R.drawable.at3))
                inputView?.setTextColor(resources.getColor(R.color.ri))
            }
        } else {
            commentBackground?.setBackgroundColor(resources.getColor(R.color.rw))
            listWrapper?.emptyView?.setBackgroundColor(resources.getColor(R.color.tb))
            listWrapper?.getErrorLayout()?.setBackgroundColor(resources.getColor(R.color.tb))
            listWrapper?.getRecyclerView()?.setBackgroundColor(resources.getColor(R.color.rq))
            listWrapper?.getLoadingLayout()?.setBackgroundColor(resources.getColor(R.color.rq))
            listWrapper?.getSwipeToLoadLayout()?.setBackgroundColor(resources.getColor(R.color.a1p))
            replyLayout?.setBackgroundColor(resources.getColor(android.R.color.white))
            commentIcon?.setImageDrawable(resources.getDrawable(R.drawable.atd))
            inputView?.setTextColor(resources.getColor(R.color.rv))
        }
    }

    /**
     * Reuses detailCase without resetting its offset, so paging continues from wherever the case
     * left off. Page size is left to the param's default. A failure reports null with both flags
     * false.
     */
    override fun onFooterRefresh(callback: RecyclerListViewWrapper.RefreshCallback<List<FeedCommentItem>, List<FeedCommentItem>>?) {
        val param = CommentDetailRequestParam(feedId, reviewId)
        detailCase?.execute(param) { it.fold({callback?.onRefreshDone(null, false, false)}, {
            callback?.onRefreshDone(it.comments_second, true, it.more)
        }) }
    }

    /**
     * Empty because header refresh is disabled in onViewCreated.
     */
    override fun onHeaderRefresh(callback: RecyclerListViewWrapper.RefreshCallback<List<FeedCommentItem>, List<FeedCommentItem>>?, usePull: Boolean) {

    }

    /**
     * Ignored when the comment has no first user. canDeleteComment decides from the commenter's
     * id, the current user's id and the feed author's id. If it passes, a menu offering reply or
     * delete appears; otherwise the keyboard opens to reply to that comment.
     */
    override fun onCommentReplyClick(feedCommentItem: FeedCommentItem) {
        val user: AuchorBean = feedCommentItem.user_first ?: return
        val map = HashMap<String, String>()
        map.put("position", adapter?.getPositionOf(feedCommentItem).toString())
        map["relate_id"] = feedId ?: ""
        EventAgentWrapper.onEvent(activity, "Commentlist_Top50_ReplyDetail", map)
        if (canDeleteComment(user.uid, UserUtilsLite.getUserId(), feedAuthorId)) {
            showCommentMenu(feedCommentItem)
        } else {
            showKeyboard(feedCommentItem, 1)
        }
    }

    /**
     * Offline or logged out, the row is rebound from the item before returning. The request
     * carries the item's current favorite count. A failure shows the error and rebinds the row.
     * Success posts CommentFavoriteUpdate only when the item is the top comment.
     */
    override fun onFeedCommentFavorite(feedCommentItem: FeedCommentItem, favorite: Boolean) {
        if (!HttpUtilsLite.isNetworkConnected(activity)) {
            ToastUtils.showToastRes(activity, com.qihoo.qchat.R.string.network_disabled)
            updateCommentItem(feedCommentItem)
            return
        }
        if (!UserUtilsLite.isLogin()) {
            ActivityJumpUtils.jumpLoginActivity(activity)
            updateCommentItem(feedCommentItem)
            return
        }
        val param = CommentFavoriteParam(feedId, feedCommentItem.comment_id, feedCommentItem.favorite)
        if (favorite) {
            favoriteCase.execute(param) {
                it.fold({failure ->
                    if (failure is ErrorFailure) {
                        ToastUtils.showToast(activity, failure.message)
                    }
                    updateCommentItem(feedCommentItem)
                }, {_ ->
                    if (TextUtils.equals(feedCommentItem.comment_id, reviewCommentId)) {
                        EventBusManager.getInstance().getEventBus().post(CommentFavoriteUpdate(true, feedCommentItem.comment_id))
                    }
                })
            }
        } else {
            unFavoriteCase.execute(param) {
                it.fold({failure ->
                    if (failure is ErrorFailure) {
                        ToastUtils.showToast(activity, failure.message)
                    }
                    updateCommentItem(feedCommentItem)
                }, {_ ->
                    if (TextUtils.equals(feedCommentItem.comment_id, reviewCommentId)) {
                        EventBusManager.getInstance().getEventBus().post(CommentFavoriteUpdate(false, feedCommentItem.comment_id))
                    }
                })
            }
        }
    }

    /**
     * Sets replyTarget, which the next sendComment uses. The dialog is created once, then reset
     * and rewired on every open. A non-empty draft is restored as the text, with no hint.
     * Otherwise the hint names the reply target's author or the top comment's author, falling back
     * to R.string.cki. An item without a first user gets no hint.
     */
    fun showKeyboard(item: FeedCommentItem?, type: Int) {
        replyTarget = item
        if (keyboardDialog == null) {
            keyboardDialog = KeyboardDialog(activity, style)
        }
        keyboardDialog?.reset()
        keyboardDialog?.setCallBack(this)
        val draft = inputView?.text.toString().trim()
        if (TextUtils.isEmpty(draft)) {
            if (item != null) {
                if (item.user_first != null) {
                    val s = StringUtils.getString(R.string.nv, item.user_first?.nickname)
                    keyboardDialog?.setHint(s)
                }
            } else {
                var hint = resources.getString(R.string.cki)
                if (!TextUtils.isEmpty(reviewUserName)) {
                    hint = StringUtils.getString(R.string.nv, reviewUserName)
                }
                keyboardDialog?.setHint(hint)
            }
        } else {
            keyboardDialog?.setText(draft)
        }
        keyboardDialog?.show(type)
    }

    private val deleteCase = DeletaCommentCase()

    /**
     * The menu object is reused, but its listener is replaced on every call so the callbacks act
     * on the item just clicked.
     */
    fun showCommentMenu(item: FeedCommentItem?) {
        if (item == null) {
            return
        }
        if (commentMenu == null) {
            commentMenu = VideoCommentMenu()
        }
        commentMenu?.showMenu(activity)
        commentMenu?.setCommentActionListener(object: VideoCommentMenu.CommentActionListener {
            override fun onCancelClicked(dialog: Dialog) {
                dialog.dismiss()
            }

            override fun onReplyClicked(dialog: Dialog) {
                dialog.dismiss()
                showKeyboard(item, 1)
            }

            // The dialog closes before the network check, so an offline delete only shows a toast.
            // Success removes the comment the server returned.
            override fun onDeleteClicked(dialog: Dialog) {
                dialog.dismiss()
                if (!HttpUtilsLite.isNetworkConnected(activity)) {
                    ToastUtils.showToastRes(activity, com.qihoo.qchat.R.string.network_disabled)
                    return
                }
                val param = DeleteCommentRequestParam(getFeedId(), item.comment_id)
                deleteCase.execute(param) {
                    it.fold({ failure ->
                        if (failure is ErrorFailure) {
                            ToastUtils.showToast(activity, failure.message)
                        }
                    }, {deleted ->
                        removeComment(deleted)
                    })
                }
            }
        })
    }

    /**
     * Points this fragment at another thread without recreating it. It stores the ids, author and
     * name, clears the changed and loaded flags, and reloads from the first page.
     */
    fun updateParams(reviewCommentId: String?,
                     reviewId: String?,
                     reviewUserId: String?,
                     reviewUserName: String?,
                     reviewUserAvatar: String?,
                     reviewContent: String?,
                     reviewFavorite: Long,
                     reviewIsFavorite: Boolean,
                     reviewAddTime: String?,
                     feedAuthorId: String,
                     reviewType: String?,
                     reviewExtend: String?) {
        this.reviewCommentId = reviewCommentId
        this.reviewId = reviewId
        this.reviewUserName = reviewUserName
        dataChanged = false
        this.feedAuthorId = feedAuthorId
        dataLoaded = false
        loadData()
    }

    /**
     * Keeps the local total, the title and the event-bus listeners in step with the server by
     * adding 1 to each.
     */
    private fun addComment(item: FeedCommentItem) {
        commentTotal++
        EventBusManager.getInstance().getEventBus().post(CommentTotalNumberUpdate(1))
        updateCommentTitle()
        adapter?.addItem(item)
    }

    /**
     * Deleting the top comment ends this thread. Secretary mode opens the feed detail, while other
     * modes report the removal and switch back to the list. Deleting any other reply subtracts 1
     * and drops the row.
     */
    private fun removeComment(item: FeedCommentItem) {
        if (TextUtils.equals(item.comment_id, reviewCommentId)) {
            //删除的是顶评论
            if (TextUtils.equals(fromSource, "from_secretary")) {
                //关闭页面
                if (!TextUtils.isEmpty(feedType)) {
                    openDynamicDetail(feedType!!.toInt(), feedId)
                }
            } else {
                // The delta is -(commentTotal + 1), one more than the count shown in the title.
                // For example, a total of 4 posts -5.
                EventBusManager.getInstance().getEventBus().post(CommentTotalNumberUpdate(-commentTotal - 1))
                dataChanged = true
                if (toCommentListener != null) {
                    toCommentListener!!.onToComment(true)
                }
            }
            return
        }
        commentTotal--
        EventBusManager.getInstance().getEventBus().post(CommentTotalNumberUpdate(-1))
        updateCommentTitle()
        adapter?.removeItem(item)
    }

    fun updateCommentItem(item: FeedCommentItem) {
        adapter?.updateItem(item)
    }

    /**
     * Logs the click on every call, but finishes the activity only when the jump reports success.
     */
    private fun openDynamicDetail(feedType: Int, feedId: String?) {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "im_click_dynamic_detail")
        if (ActivityJumpUtils.toDynamicDetailActivity(context, feedType, feedId)) {
            activity?.finish()
        }
    }

    /**
     * Does nothing unless the parent fragment implements CommentDetailChangeAware.
     */
    private fun notifyParentChanged(dataChanged: Boolean, data: List<FeedCommentItem>, reviewId: String, commentTotal: Int, favorite: Long, favoriteStatus: Boolean) {
        val parent = parentFragment
        if (parent is CommentDetailChangeAware) {
            parent.onCommentDetailChange(dataChanged, data, reviewId, commentTotal, favorite, favoriteStatus)
        }
    }

    companion object {
        /**
         * Keys must match those read in onCreate. review_comment_id is not set, so reviewCommentId
         * starts as "" until the first load fills it from comment_top.
         */
        @JvmStatic
        fun newInstance(style: Int, feedId: String?, feedType:String?,
                        reviewId: String?, feedAuthorId: String,
                        from: String, scrollCommentId: String): FeedCommentDetailFragment {
            val fragment = FeedCommentDetailFragment()
            val bundle = Bundle()
            bundle.putInt("style", style)
            bundle.putString("feed_id_key", feedId)
            bundle.putString("feed_type", feedType)
            bundle.putString("review_id_key", reviewId)
            bundle.putString("feed_author_id", feedAuthorId)
            bundle.putString("from", from)
            bundle.putString("scroll_comment_id", scrollCommentId)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Writes every review field into the arguments. A null favorite count becomes 0 and a null
         * favorite state becomes false.
         */
        @Deprecated("this function is deprecated!", replaceWith = ReplaceWith("newInstance 参数少的"))
        @JvmStatic
        fun newInstanceDeprecated(style: Int,
                        feedId: String?,
                        feedType: String?,
                        reviewCommentId: String?,
                        reviewId: String?,
                        reviewUserId: String?,
                        reviewUserName: String?,
                        reviewUserAvatar: String?,
                        reviewContent: String?,
                        reviewFavorite: Long?,
                        reviewIsFavorite: Boolean?,
                        reviewAddTime: String?,
                        feedAuthorId: String,
                        reviewType: String?,
                        reviewExtend: String?): FeedCommentDetailFragment {
            val fragment = FeedCommentDetailFragment()
            val bundle = Bundle()
            bundle.putInt("style", style)
            bundle.putString("feed_id_key", feedId)
            bundle.putString("feed_type", feedType)
            bundle.putString("review_comment_id", reviewCommentId)
            bundle.putString("review_id_key", reviewId)
            bundle.putString("review_user_id_key", reviewUserId)
            bundle.putString("review_user_name_key", reviewUserName)
            bundle.putString("review_user_avator_key", reviewUserAvatar)
            bundle.putString("review_content_key", reviewContent)
            bundle.putLong("review_favorite_key", reviewFavorite ?: 0)
            bundle.putBoolean("review_is_favorite_key", reviewIsFavorite ?: false)
            bundle.putString("review_add_time", reviewAddTime)
            bundle.putString("feed_author_id", feedAuthorId)
            bundle.putString("review_type", reviewType)
            bundle.putString("review_extend", reviewExtend)
            fragment.arguments = bundle
            return fragment
        }
    }
}
