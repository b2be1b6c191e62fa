/*
 * Fills one row of the nearby-people list with a person's live or plain avatar, name, status tags,
 * distance/online text, sex-age, levels, signature and up to three moment thumbnails. bindData
 * stores the bound NearbyPeople in currentPeople, and the say-hello and row click listeners read
 * it at click time, so clicks before the first bind do nothing. updateTags must run before
 * updateNickNameWidth, because the latter reads the tag visibilities. Each MomentViewWrapper keeps
 * the RenderFeeds it last showed and passes it to onMomentClick when its cover is tapped.
 */
package com.bralefen.main.nearby.people

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.bean.AuchorBean
import com.bralefen.bean.feed.ImageFeed
import com.bralefen.bean.feed.VideoFeed
import com.bralefen.lite.R
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.manager.ImageUrlManager
import com.bralefen.utils.NumberUtils
import com.bralefen.views.GoldBorderRoundedView
import com.bralefen.views.HostLevelView
import com.bralefen.views.LivePowerRoundedView
import com.bralefen.views.SexAgeView
import com.bralefen.views.UserLevelView

class PeopleViewHolder(val listener: Listener?, view: View) :
    AbstractPeopleViewHolder(view, null) {

    /**
     * Every callback gets the clicked view along with the bound data, and the listener may be
     * null, in which case clicks are dropped.
     */
    interface Listener {
        fun onSayHelloClick(people: NearbyPeople, view: View)
        fun onMomentClick(renderFeeds: RenderFeeds, view: View)
        fun onPeopleClick(people: NearbyPeople, view: View)
    }

    private val liveAvatar = view.findViewById<LivePowerRoundedView>(R.id.blt)
    private val avatar = view.findViewById<GoldBorderRoundedView>(R.id.h7)
    private val nickName = view.findViewById<TextView>(R.id.c4l)
    private val livingTag = view.findViewById<ImageView>(R.id.bpd)
    private val onlineTag = view.findViewById<ImageView>(R.id.c8p)
    private val rightTopText = view.findViewById<TextView>(R.id.ctk)
    /**
     * The sex-age view's default height is set once here, so every bind reuses it.
     */
    private val sexAgeView = view.findViewById<SexAgeView>(R.id.d2_).apply { setDefaultHeight(SEX_AGE_DEFAULT_HEIGHT) }

    init {
        view.findViewById<TextView>(R.id.cw4).setOnClickListener { clicked ->
            currentPeople?.let {
                listener?.onSayHelloClick(it, clicked)
            }
        }
    }

    private val userLevelView = view.findViewById<UserLevelView>(R.id.e1e)
    private val hostLevelView = view.findViewById<HostLevelView>(R.id.awu)
    private val signature = view.findViewById<TextView>(R.id.d3s)
    private val firstFeed = view.findViewById<SimpleDraweeView>(R.id.aia)
    private val firstPlayIcon = view.findViewById<ImageView>(R.id.cfs)
    private val secondPlayIcon = view.findViewById<ImageView>(R.id.cft)
    private val thirdPlayIcon = view.findViewById<ImageView>(R.id.cfu)
    private val secondFeed = view.findViewById<SimpleDraweeView>(R.id.aid)
    private val thirdFeed = view.findViewById<SimpleDraweeView>(R.id.aie)

    init {
        view.findViewById<View>(R.id.a29).setOnClickListener { clicked ->
            currentPeople?.let {
                listener?.onPeopleClick(it, clicked)
            }
        }
        view.context.resources.getDimensionPixelOffset(R.dimen.xu)
    }

    private val nickNameMaxWidth = view.context.resources.getDimensionPixelOffset(R.dimen.xv)
    private val momentsText = view.context.resources.getText(R.string.bea)
    /**
     * The wrappers are listed in display order, and bindData fills them by index from renderFeeds.
     */
    private val momentViews = listOf(
        MomentViewWrapper(firstFeed, firstPlayIcon, listener),
        MomentViewWrapper(secondFeed, secondPlayIcon, listener),
        MomentViewWrapper(thirdFeed, thirdPlayIcon, listener)
    )
    private companion object {
        const val DEFAULT_AVATAR = 0
        const val SEX_AGE_DEFAULT_HEIGHT = 9
        const val REPORT_SOURCE = "fujin"
    }
    private val busyText = view.context.resources.getString(R.string.b42)
    /**
     * This stays null until the first bindData with a NearbyPeople, and the click listeners and
     * isLive check it.
     */
    private var currentPeople: NearbyPeople? = null

    private fun getAge(bean: AuchorBean): Int {
        // convert birthday to age
        return NumberUtils.getAge("yyyy-MM-dd", bean.birthday)
    }

    /**
     * A liveid of 0 means the person is not live. For a nonzero liveid, livingTag is set VISIBLE
     * and then GONE, so the row ends with only the live avatar showing. The plain avatar becomes
     * INVISIBLE, not GONE, so it still holds its space.
     */
    private fun updateTags(entity: NearbyPeopleEntity, holder: FeedViewHolder) {
        // Resetting first means a recycled row that was online never keeps the tag when it binds a
        // live person.
        onlineTag.visibility = View.GONE
        if (entity.liveid == 0) {
            // 未在直播
            onlineTag.visibility = if (entity.isOnline()) View.VISIBLE else View.GONE
            livingTag.visibility = View.GONE
        } else {
            livingTag.visibility = View.VISIBLE
        }

        if (entity.liveid != 0) {
            liveAvatar.visibility = View.VISIBLE
            avatar.visibility = View.INVISIBLE
            livingTag.visibility = View.GONE
        } else {
            liveAvatar.visibility = View.GONE
            avatar.visibility = View.VISIBLE
        }
    }

    private fun updateNickNameWidth() {
        val margin = when {
            onlineTag.visibility == View.VISIBLE -> {
                // 显示在线
                nickNameMaxWidth
            }
            livingTag.visibility == View.VISIBLE -> {
                // 直播中
                nickNameMaxWidth
            }
            else -> {
                nickNameMaxWidth
            }
        }
        nickName.maxWidth = margin
    }

    private fun updateRightTopText(entity: NearbyPeopleEntity) {
        var displayText: CharSequence? = entity.distance
        val onlineText = entity.online_text
        val context = rightTopText.context
        // Both parts must be non-empty to be combined. With distance "1km" and empty online text,
        // the row shows "1km". With a null distance, the text stays null even when online text
        // exists.
        if (!displayText.isNullOrEmpty() && !onlineText.isNullOrEmpty()) {
            displayText = context.getString(R.string.beb,
                entity.distance.orEmpty(),
                entity.online_text.orEmpty())
        }
        rightTopText.text = displayText
    }

    override fun bindData(bean: SealedNearbyPeople, holder: FeedViewHolder) {
        // Items that are not NearbyPeople are ignored, so the row keeps its previous content and
        // currentPeople.
        val people = bean as? NearbyPeople ?: return
        val data = people.data
        currentPeople = people
        data.user.let { user ->
            liveAvatar.showAvatar(user, user.avatar, 0, 0)
            avatar.showAvatar(user, user.avatar, DEFAULT_AVATAR, DEFAULT_AVATAR)
            nickName.text = user.verifiedName
            // 更新标签
            updateTags(data, holder)
            // 更新右上角距离文案
            updateRightTopText(data)
            // 更新昵称宽度
            updateNickNameWidth()
            sexAgeView.setSexAge(user.gender, getAge(user))
            userLevelView.setLevel(user.level)
            hostLevelView.setLevel(user.charmlevel)
            // 更新签名
            val showMoments = people.data.showMoments()
            signature.text = if (showMoments) {
                momentsText
            } else {
                // When verifiedDes is null or empty, busyText goes into the format instead.
                signature.context.getString(R.string.bed,
                    user.verifiedDes?.takeIf { it.isNotEmpty() } ?: busyText)
            }
            // 更新最新动态
            if (showMoments) {
                // If renderFeeds is null, the wrappers are left as the previous bind set them.
                data.renderFeeds?.let { feeds ->
                    var offset = 0
                    // Each wrapper's position is its index. With two feeds, the first two wrappers
                    // show and the third is hidden.
                    momentViews.forEach { view ->
                        val index = offset++
                        if (index >= 0 && index < feeds.size) {
                            view.show(feeds[index])
                        } else {
                            view.hide()
                        }
                    }
                }
            } else {
                momentViews.forEach { it.hide() }
            }
        }
    }

    class MomentViewWrapper(
        private val cover: SimpleDraweeView,
        private val playIcon: ImageView,
        private val listener: Listener?) {
        /**
         * hide() does not clear this, so it holds the last shown feed until the next show.
         */
        var renderFeeds: RenderFeeds? = null
            private set

        init {
            cover.setOnClickListener { clicked ->
                renderFeeds?.let {
                    listener?.onMomentClick(it, clicked)
                }
            }
        }

        fun hide() {
            cover.visibility = View.GONE
            playIcon.visibility = View.GONE
        }

        /**
         * Feed types other than VideoFeed and ImageFeed make the cover visible but keep the icon
         * state and image from an earlier bind.
         */
        fun show(renderFeeds: RenderFeeds) {
            this.renderFeeds = renderFeeds
            cover.visibility = View.VISIBLE
            val feed = renderFeeds.feed
            when (feed) {
                is VideoFeed -> {
                    playIcon.visibility = View.VISIBLE
                    FrescoImageLoader.getInstance()
                        .loadImage(cover, ImageUrlManager.getSizedUrl(feed.image, 3, true), REPORT_SOURCE)
                }
                is ImageFeed -> {
                    playIcon.visibility = View.GONE
                    FrescoImageLoader.getInstance()
                        .loadImage(cover, ImageUrlManager.getSizedUrl(feed.images[renderFeeds.position].image,
                            3, true), REPORT_SOURCE)
                }
            }
        }
    }

    fun isLive(): Boolean {
        // When nothing is bound yet, this counts as live.
        val entity = currentPeople?.data ?: return true
        return entity.liveid != 0
    }

    fun animateLiveAvatar() {
        liveAvatar.animateLive(isLive(), 1.3f)
    }
}
