/*
 * Runs a two-slot picker for PK gift recipients. attach inflates a layout and puts two sets of
 * background, avatar, name, follow and profile views into parallel lists at index 0 and 1. setData
 * copies a PK info list into those slots and wires the click handlers. Tapping an avatar moves the
 * highlight and reports the choice through the listener; when cancelable, tapping the selected
 * slot again clears it and calls onClose. attach must run before setData, because binding indexes
 * the view lists and highlighting dereferences the stored context.
 */
package com.bralefen.giftnew.manager.authorlist.pk

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.bean.AuchorBean
import com.bralefen.giftnew.manager.authorlist.IGiftAuthorViewManager
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean
import com.bralefen.lite.R
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtils
import com.prinono.zego.bean.LinkPkGetPkInfoBean.ContextBean.PkinfoBean

class PKGiftAuthorViewManager(
    private var listener: PKGiftAuthorListener?,
    private val cancelable: Boolean
): IGiftAuthorViewManager<PKGiftAuthorData> {

    /**
     * Set by attach; highlightItem dereferences it with !! to load the highlight background.
     */
    private var context: Context? = null
    /**
     * Holds the entries last passed to setAuthorList; an entry's position here is its slot index.
     */
    private val authorList = mutableListOf<PkinfoBean>()
    /**
     * These five lists are filled in step by attach, so the same index addresses one slot's views
     * across all of them.
     */
    private var backgroundViews = mutableListOf<View?>()
    private var avatarViews = mutableListOf<SimpleDraweeView?>()
    private var nameViews = mutableListOf<TextView?>()
    private var followButtons = mutableListOf<Button?>()
    private var profileButtons = mutableListOf<Button?>()
    /**
     * -1 means no slot is selected; 0 or 1 names the highlighted slot.
     */
    private var selectedIndex = -1

    private fun setAuthorList(
        authorList: List<PkinfoBean>,
        author: AuchorBean?,
        selectedIndex: Int
    ) {
        this.authorList.clear()
        this.authorList.addAll(authorList)

        this.selectedIndex = selectedIndex

        // True only for 0 or 1. For example, -1 or 2 gives false, so a non-cancelable picker falls
        // back to matching the author's uid.
        val selected = selectedIndex > -1 && selectedIndex < 2

        // With anything other than exactly two entries, the list and index are stored, but no
        // views are bound and the listener is not called.
        if (this.authorList.size != 2) {
            return
        }

        // no valid preselection: select the entry of the given author
        if (cancelable == false && selected == false) {
            // If several entries match, the last one wins. If none match, the passed index stays
            // and the closing check below may fire onClose.
            this.authorList.forEachIndexed { index, it ->
                if (TextUtils.equals(it.uid, author?.uid)) {
                    this.selectedIndex = index
                }
            }
        }

        this.authorList.forEachIndexed { index, choices ->
            //bind data
            FrescoImageLoader.getInstance().loadImage(avatarViews[index],
                choices?.auchorBean?.avatar,
                "user_avatar")
            //bind view
            avatarViews[index]?.setOnClickListener {
                // The selected slot was tapped again: a cancelable picker deselects it and closes,
                // while a non-cancelable one just re-reports the same choice.
                if (this.selectedIndex == index) {
                    if (cancelable == true) {
                        this.selectedIndex = -1
                        this.resetItem(index)
                        this.listener?.onClose()
                    } else {
                        this.highlightItem(index, choices)
                        this.listener?.onPkAuthorSelected(author, choices)
                    }
                } else {
                    // Another slot was tapped: the old highlight is cleared only if it was a real
                    // slot, then the selection moves here.
                    if (this.selectedIndex > -1 && this.selectedIndex < 2) {
                        this.resetItem(this.selectedIndex)
                    }
                    this.selectedIndex = index
                    this.highlightItem(index, choices)
                    this.listener?.onPkAuthorSelected(author, choices)
                }
            }

            // Set only during binding; later taps change the look through highlightItem and
            // resetItem.
            avatarViews[index]!!.isSelected = this.selectedIndex == index

            profileButtons[index]
                ?.setOnClickListener { listener?.onShowProfile(ShowProfileBean(choices.auchorBean, false, 1)) }

            // The name is requested with argument 8 when the entry is followed and 4 otherwise;
            // updateAuthors builds the same text so the two stay consistent.
            nameViews[index]?.text = "${StringUtils.getString(R.string.a9m)}  ${
                choices?.run { 
                    choices.auchorBean?.getVerifiedNameSubString(
                        if (choices.followed == true) {
                            8
                        } else {
                            4
                        }
                    ) 
                }
            }"

            followButtons[index]?.setOnClickListener {
                listener?.onAuthorFollow(choices.auchorBean)
            }

            // Binding the selected slot also reports it, so each setData with a valid selection
            // calls onPkAuthorSelected once.
            if (this.selectedIndex == index) {
                this.highlightItem(index, choices)

                this.listener?.onPkAuthorSelected(author, choices)
            } else {
                this.resetItem(index)
            }
        }

        // If nothing ended up selected after binding, the listener is told to close.
        if (this.selectedIndex == -1) {
            this.listener?.onClose()
        }
    }

    private fun resetItem(
        index: Int
    ) {
        val rm = RoundingParams()
        rm.setRoundAsCircle(true)
        rm.setBorderWidth(DisplayUtils.dip2px(1.5f).toFloat())
        // Color 0 is fully transparent, so the avatar keeps its 1.5dp border width and simply
        // loses the colored ring.
        rm.setBorderColor(0)
        avatarViews[index]?.hierarchy?.roundingParams = rm
        //view
        backgroundViews[index]?.background = null
        nameViews[index]?.visibility = View.GONE
        followButtons[index]?.visibility = View.GONE
        profileButtons[index]?.visibility = View.GONE
    }

    private fun highlightItem(
        index: Int,
        choice: PkinfoBean
    ) {
        val rm = RoundingParams()
        rm.setRoundAsCircle(true)
        rm.setBorderWidth(DisplayUtils.dip2px(1.5f).toFloat())
        // An entry whose no is 1 gets the first border color; any other value gets the second.
        rm.setBorderColor(if (choice.no == 1) {
            Color.parseColor("#FA3A70")
        } else {
            Color.parseColor("#307AF5")
        })
        avatarViews[index]?.hierarchy?.roundingParams = rm
        //view
        backgroundViews[index]?.background = context!!.resources.getDrawable(R.drawable.a3h)
        nameViews[index]?.visibility = View.VISIBLE
        profileButtons[index]?.visibility = View.VISIBLE

        // The follow button is shown only for entries not yet followed.
        if (choice.followed) {
            followButtons[index]?.visibility = View.GONE
        } else {
            followButtons[index]?.visibility = View.VISIBLE
        }
    }

    override fun attach(context: Context, parentView: ViewGroup) {
        this.context = context
        // With a non-null root, inflate attaches the layout to parentView and returns parentView,
        // so the lookups below search the whole parent.
        val contentView = LayoutInflater
            .from(context)
            .inflate(
                R.layout.tp,
                parentView
            )
        contentView?.run {
            // The first block fills slot 0 and the second fills slot 1; this order must match the
            // indices used when binding.
            backgroundViews.add(findViewById(R.id.aqz))
            avatarViews.add(findViewById(R.id.cf7))
            nameViews.add(findViewById(R.id.cf9))
            followButtons.add(findViewById(R.id.ce_))
            profileButtons.add(findViewById(R.id.ce1))

            backgroundViews.add(findViewById(R.id.ar0))
            avatarViews.add(findViewById(R.id.cf8))
            nameViews.add(findViewById(R.id.cf_))
            followButtons.add(findViewById(R.id.cea))
            profileButtons.add(findViewById(R.id.ce2))
        }
    }

    /**
     * Sets followed from the map by uid; entries whose uid is not in the map keep their current
     * value.
     */
    override fun updateAuthors(followAuchors: HashMap<String, Boolean>) {
        authorList.forEachIndexed { index, it ->
            if (it != null && followAuchors.containsKey(it.uid)) {
                it.followed = followAuchors[it.uid] == true
            }

            // Views are bound only for a pair of exactly two entries.
            if (authorList.size != 2) {
                // This skips only the view updates for this iteration; the followed flag above is
                // still updated for every entry.
                return@forEachIndexed
            }

            // Only the selected slot's follow button is changed, since resetItem hides it in
            // unselected slots.
            if (selectedIndex == index) {
                if (it.followed) {
                    followButtons[index]?.visibility = View.GONE
                } else {
                    followButtons[index]?.visibility = View.VISIBLE
                }
            }

            nameViews[index]?.run {
                text = "${StringUtils.getString(R.string.a9m)}  ${
                    it?.run {
                        it.auchorBean?.getVerifiedNameSubString(
                            if (it.followed == true) {
                                8
                            } else {
                                4
                            }
                        )
                    }
                }"
            }
        }
    }

    override fun clearAuthors() {
        // Acts only when a slot is selected; with no selection, onClose is not called.
        if (this.selectedIndex > -1 && this.selectedIndex < 2) {
            this.resetItem(this.selectedIndex)
            this.selectedIndex = -1
            this.listener?.onClose()
        }
    }

    override fun destroy() {
        // The handlers call the listener with ?., so after this, taps no longer reach it.
        this.listener = null
    }

    override fun dismiss() {
        // Clears the selected flag on each stored entry without changing selectedIndex or any
        // view.
        authorList.forEach { choices ->
            choices?.selected = false
        }
    }

    override fun setData(data: PKGiftAuthorData?) {
        // A null argument is ignored, so the previous binding stays in place.
        data?.run {
            setAuthorList(data.pkInfoList, data.author, data.selectedIndex)
        }
    }

    override fun setInteractive(interactive: Boolean) {

    }
}
