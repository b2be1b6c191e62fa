/*
 * A slot view in a linked video layout that shows one member's state and reports the slot's
 * on-screen rectangle to a LinkVideoController. bindMember chooses a look from the member: empty
 * slot, the local user, another linked member, or a waiting member. It toggles the background,
 * avatar, placeholder, close button and loading view, and calls the controller for layout, stream
 * info, state changes or playback. Layout and position changes post a rectangle update to the
 * controller, and clearMember resets the slot to the empty look and hands back the old uid.
 */
package com.bralefen.dylayout

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.dylayout.render.DyVideoLoadingRenderView
import com.bralefen.pk.R
import com.bralefen.pk.bean.MemberBean
import com.prinono.zego.widgets.MyDragListener2

class DefaultLinkView (context: Context): RelativeLayout(context), View.OnClickListener {

    private var position: Int = 1

    private var member: MemberBean ?= null

    private var linkVideoController: LinkVideoController ?= null

    /**
     * This is the rectangle bindMember hands to the controller; it is replaced only through
     * setVideoRect, which stores the given object without copying it.
     */
    private var videoRect: Rect = Rect ()

    private var loadingView: DyVideoLoadingRenderView ?= null

    private var clickableView: View ?= null

    private var placeholderView: View ?= null

    private var avatarView: SimpleDraweeView ?= null

    private var backgroundView: SimpleDraweeView ?= null

    private var dragListener: MyDragListener2 ?= null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val rootView = View.inflate(context, R.layout.layout_default_link_view, this)
        loadingView = rootView.findViewById<DyVideoLoadingRenderView>(R.id.link_loading_view)
        clickableView = rootView.findViewById(R.id.link_close)
        placeholderView = rootView.findViewById(R.id.link_placeholder)
        avatarView = rootView.findViewById<SimpleDraweeView>(R.id.link_avatar)
        backgroundView = rootView.findViewById<SimpleDraweeView>(R.id.link_background)
        // Only the close child handles taps, and onClick checks that id to match.
        clickableView?.setOnClickListener (this)
        // Drag handling is attached to the whole view, with dragging turned on.
        dragListener = MyDragListener2(this)
        dragListener?.setDragEnabled(true)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateVideoRect()
    }

    override fun setX(x: Float) {
        super.setX(x)
        updateVideoRect()
    }

    override fun setY(y: Float) {
        super.setY(y)
        updateVideoRect()
    }

    private fun updateVideoRect() {
        // Posted so that x, y, width and height are read after the current layout or move
        // completes. For example, at x = 100, y = 40 with a size of 200x300, the reported rect is
        // (100, 40, 300, 340).
        post {
            // Nothing is reported while the view is hidden or before both a controller and a
            // member are set.
            if (visibility == View.VISIBLE && linkVideoController != null && member != null) {
                linkVideoController?.onViewLayout(position, Rect(x.toInt(), y.toInt(), x.toInt() + width, y.toInt() + height))
            }
        }
    }

    fun getVideoRect(): Rect {
        // Returns a copy so callers cannot change the stored rectangle.
        return Rect (videoRect)
    }

    /**
     * Returns the uid of the member that was bound, or null if no member was bound.
     */
    fun clearMember(): String ? {
        val uid = member?.uid
        this.member = null
        backgroundView?.visibility = View.VISIBLE
        avatarView?.visibility = View.GONE
        clickableView?.visibility = View.GONE
        placeholderView?.visibility = View.GONE
        setVideoVisible(false)
        return uid
    }

    fun bindMember(position: Int, member: MemberBean ?, selfUid: String ?) {
        this.position = position
        TextUtils.equals(this.member?.uid, member?.uid)
        this.member = member
        if (member != null) {
            loadingView?.loadImage(member.user?.avatar)
            // An empty sn takes the empty-slot branch below, even for the local user.
            if (!TextUtils.isEmpty(member.sn)) {
                // A uid matching selfUid marks the local user's slot, which is the only case that
                // shows the close button.
                if (TextUtils.equals(member.uid, selfUid)) {
                    //self
                    backgroundView?.visibility = View.GONE
                    avatarView?.visibility = View.GONE
                    placeholderView?.visibility = View.GONE
                    clickableView?.visibility = View.VISIBLE
                    // Reports the stored videoRect here, not the laid-out bounds that
                    // updateVideoRect sends.
                    linkVideoController?.onViewLayout(position, Rect(videoRect))
                    val streamSetting = member.setting?.stream_setting
                    // Stream info is sent only when it is present and isValid returns true.
                    if (streamSetting != null && streamSetting.isValid()) {
                        linkVideoController?.onVideoInfoChanged(member.uid, streamSetting)
                    }
                    // In every branch that checks it, the loading view is shown only while the
                    // member's video is not open.
                    if (member.isOpenVideo()) {
                        setVideoVisible(false)
                    } else {
                        setVideoVisible(true)
                    }
                    linkVideoController?.onMemberStateChanged(member)
                } else {
                    // For another member, playback starts through onPlay only once the member is
                    // linked; otherwise the slot shows the waiting look.
                    if (member.isLinkedStatus()) {
                        //other
                        backgroundView?.visibility = View.GONE
                        avatarView?.visibility = View.GONE
                        placeholderView?.visibility = View.GONE
                        clickableView?.visibility = View.GONE
                        if (member.isOpenVideo()) {
                            setVideoVisible(false)
                        } else {
                            setVideoVisible(true)
                        }
                        linkVideoController?.onPlay(position, Rect(videoRect), member)
                    } else {
                        //waiting
                        clickableView?.visibility = View.GONE
                        placeholderView?.visibility = View.VISIBLE
                        backgroundView?.visibility = View.VISIBLE
                        // The avatar is shown only when the view exists and the member has a
                        // non-null avatar; otherwise it is hidden.
                        if (avatarView != null && member.user != null && member.user.avatar != null) {
                            avatarView?.visibility = View.VISIBLE
                            FrescoImageLoader.getInstance().loadImage(avatarView, member.user.avatar, "user_avatar")
                        } else {
                            avatarView?.visibility = View.GONE
                        }
                        if (member.isOpenVideo()) {
                            setVideoVisible(false)
                        } else {
                            setVideoVisible(true)
                        }
                    }
                }
            } else {
                //empty
                clickableView?.visibility = View.GONE
                placeholderView?.visibility = View.VISIBLE
                backgroundView?.visibility = View.VISIBLE
                if (avatarView != null && member.user != null && member.user.avatar != null) {
                    avatarView?.visibility = View.VISIBLE
                    FrescoImageLoader.getInstance().loadImage(avatarView, member.user.avatar, "user_avatar")
                } else {
                    avatarView?.visibility = View.GONE
                }
                setVideoVisible(false)
            }
        } else {
            // A null member gets the same look that clearMember sets.
            setVideoVisible(false)
            backgroundView?.visibility = View.VISIBLE
            avatarView?.visibility = View.GONE
            clickableView?.visibility = View.GONE
            placeholderView?.visibility = View.GONE
        }
    }

    fun setLinkVideoController(linkVideoController: LinkVideoController?) {
        this.linkVideoController = linkVideoController
    }

    fun setVideoRect(rect: Rect) {
        this.videoRect = rect
    }

    fun setVideoVisible(visible: Boolean) {
        loadingView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onClick(view: View?) {
        // member can be null after clearMember and is passed to the controller as it is.
        if (view != null && view.id == R.id.link_close) {
            linkVideoController?.onRequestDisconnect(member, view.context)
        }
    }

}
