/*
 * Shows a virtual hall card built from a TabItem: a background picture, the occupant's avatar,
 * name, power, level, attribute rows, an experience bar and a consumption counter. Both
 * constructors inflate the same layout and cache its child views in fields. bind must then be
 * called to fill them, and the occupant's fields are filled only when the item carries an
 * occupyMessage. The attribute rows come from an inner adapter whose holders wrap HallAttrView.
 * One button opens the avatar editor and notifies the listener given to setListener; the other
 * opens the hall's web page in a dialog.
 */
package com.bralefen.guard.dialog.holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.constant.CommonH5UrlConstants
import com.bralefen.guard.dialog.isFixedHeightDialog
import com.bralefen.guard.dialog.bean.PKAttr
import com.bralefen.guard.dialog.bean.TabItem
import com.bralefen.guard.dialog.view.HaemalView
import com.bralefen.guard.dialog.view.HallAttrView
import com.bralefen.guard.dialog.view.VirtualAttrItemDecoration
import com.bralefen.lite.R
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.NumberUtils
import com.bralefen.utils.SpannableStringUtils
import com.bralefen.virtualimage.VirtualEditActivity
import com.bralefen.virtualimage.view.VirtualImageView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

@SuppressLint("ViewConstructor")
class VirtualHallView : ConstraintLayout, View.OnClickListener {

    /**
     * Receives onConfirm after the edit button starts the editor; it stays null until setListener
     * is called, and the safe call then skips the notification.
     */
    private var listener: VirtualGuardListener? = null

    private val backgroundImage: SimpleDraweeView
    private val virtualImage: VirtualImageView

    private val attrList: RecyclerView
    /**
     * Holds the attribute list set by setAttrs and redraws every row on each change; a null list
     * shows zero rows.
     */
    private val attrAdapter = object : RecyclerView.Adapter<AttrHolder>() {

        private var attrs: List<PKAttr>? = null

        fun setAttrs(attrs: List<PKAttr>?) {
            this.attrs = attrs
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return attrs?.size ?: 0
        }

        override fun onBindViewHolder(holder: AttrHolder, i: Int) {
            holder.bind(attrs?.get(i), i)
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): AttrHolder {
            return AttrHolder(HallAttrView(context))
        }
    }

    private val nameView: TextView
    private val powerView: TextView
    private val levelView: TextView
    private val editView: TextView
    private val progressView: HaemalView
    private val consumptionView: TextView

    /**
     * Used when the view is built in code; it does the same setup as the XML constructor below, so
     * a change to one should be made to both.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.ajg, this, true)
        // Makes the view fill its parent, replacing any params it had before being added.
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val background = findViewById<ConstraintLayout>(R.id.e6s)
        // In fixed-height dialogs the background is held at 495 dp; the params are FrameLayout
        // ones, so they match a FrameLayout parent.
        if (isFixedHeightDialog()) {
            background.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(495f))
        }
        backgroundImage = (findViewById<SimpleDraweeView>(R.id.e6l))
        backgroundImage.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
        // With FOCUS_CROP, a focus point of x 0.5 and y 0 keeps the top centre of the picture
        // visible when it is cropped.
        backgroundImage.hierarchy.setActualImageFocusPoint(PointF(0.5f, 0f))
        virtualImage = (findViewById<VirtualImageView>(R.id.e9j))
        attrList = (findViewById<RecyclerView>(R.id.e6k))
        attrList.layoutManager = (LinearLayoutManager(attrList.context, LinearLayoutManager.VERTICAL, false))
        // Puts a 2 dp gap, converted to pixels, between attribute rows.
        attrList.addItemDecoration(VirtualAttrItemDecoration(DisplayUtils.dip2px(2f)))
        nameView = (findViewById<TextView>(R.id.e6r))
        powerView = (findViewById<TextView>(R.id.e6t))
        powerView.typeface = (GlobalFunctionsLite.getCondBlackFont())
        levelView = (findViewById<TextView>(R.id.e6q))
        levelView.typeface = (GlobalFunctionsLite.getCondBlackFont())
        editView = (findViewById<TextView>(R.id.e6n))
        // The edit button and the e67 button share this view's onClick, which tells them apart by
        // view id.
        editView.setOnClickListener(this)
        findViewById<TextView>(R.id.e67).setOnClickListener(this)
        progressView = (findViewById<HaemalView>(R.id.e6o))
        progressView.setProgressDrawableRes(R.drawable.kx)
        consumptionView = (findViewById<TextView>(R.id.e6p))
        consumptionView.typeface = (GlobalFunctionsLite.getCondBlackFont())
    }

    /**
     * Used when the view is inflated from XML; its setup repeats the code-built constructor.
     */
    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        LayoutInflater.from(context).inflate(R.layout.ajg, this, true)
        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val background = findViewById<ConstraintLayout>(R.id.e6s)
        if (isFixedHeightDialog()) {
            background.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(495f))
        }
        backgroundImage = (findViewById<SimpleDraweeView>(R.id.e6l))
        backgroundImage.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
        backgroundImage.hierarchy.setActualImageFocusPoint(PointF(0.5f, 0f))
        virtualImage = (findViewById<VirtualImageView>(R.id.e9j))
        attrList = (findViewById<RecyclerView>(R.id.e6k))
        attrList.layoutManager = (LinearLayoutManager(attrList.context, LinearLayoutManager.VERTICAL, false))
        attrList.addItemDecoration(VirtualAttrItemDecoration(DisplayUtils.dip2px(2f)))
        nameView = (findViewById<TextView>(R.id.e6r))
        powerView = (findViewById<TextView>(R.id.e6t))
        powerView.typeface = (GlobalFunctionsLite.getCondBlackFont())
        levelView = (findViewById<TextView>(R.id.e6q))
        levelView.typeface = (GlobalFunctionsLite.getCondBlackFont())
        editView = (findViewById<TextView>(R.id.e6n))
        editView.setOnClickListener(this)
        findViewById<TextView>(R.id.e67).setOnClickListener(this)
        progressView = (findViewById<HaemalView>(R.id.e6o))
        progressView.setProgressDrawableRes(R.drawable.kx)
        consumptionView = (findViewById<TextView>(R.id.e6p))
        consumptionView.typeface = (GlobalFunctionsLite.getCondBlackFont())
    }

    /**
     * Set to true in bind when the user matches the occupant, and read at the end of bind to
     * decide whether the edit button is shown.
     */
    private var isOccupant: Boolean = false

    @SuppressLint("")
    fun bind(isLive: Boolean, data: TabItem?, guardId: String?) {
        // A null item leaves every view unchanged, including the edit button's visibility.
        if (data == null) {
            return
        }
        // the current user occupies the hall when either of its ids matches the occupant's uid
        if (TextUtils.equals(data.occupyMessage?.uid, UserUtilsLite.getUserId())) {
            isOccupant = true
            UserUtilsLite.getUserId()
        } else {
            if (TextUtils.equals(data.occupyMessage?.uid ?: null, UserUtilsLite.getSubUid())) {
                isOccupant = true
                UserUtilsLite.getUserId()
            }
        }

        // The background loads whenever the item has one, even when no one occupies the hall.
        data.background?.let { FrescoImageLoader.getInstance().loadImage(backgroundImage, it, "virtualpk") }
        val occupyMessage = data.occupyMessage
        if (occupyMessage != null) {
            // The adapter is attached to the list only once there is an occupant to show.
            attrList.adapter = (attrAdapter)
            attrAdapter.setAttrs(occupyMessage.attributeList)
            nameView.text = (occupyMessage.nickname ?: "")
            powerView.text = ("" + occupyMessage.power)
            levelView.text = ("" + occupyMessage.levelStr)
            virtualImage.showVirtualImage(occupyMessage.property, guardId, occupyMessage.imageId, occupyMessage.gender, false)
            // A zero or negative next-level value skips the bar so that the division below is
            // never by zero.
            if (occupyMessage.nextLevelExp > 0L) {
                // The ratio is rounded to two decimals and parsed back as a float; Locale.US gives
                // a dot as the separator, so toFloat can read the text. For example, 2 of 3 gives
                // 0.6667, which is formatted as "0.67" and becomes 67 out of 100.
                val process = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US)).format(occupyMessage.currentExp * 1.0 / occupyMessage.nextLevelExp).toFloat()
                val i = (process * 100).toInt()
                progressView.updateProgress(i, 100)
            }

            // Runs even when the bar was skipped; a next-level value of 0 then shows dashes.
            updateConsumption(occupyMessage.currentExp, occupyMessage.nextLevelExp)
        }

        // The edit button shows only outside a live session and only for the occupant.
        editView.visibility = (if (!isLive && isOccupant) View.VISIBLE else View.GONE)
    }

    /**
     * Wraps one HallAttrView and fills it for a single PKAttr row.
     */
    class AttrHolder(v: HallAttrView) : RecyclerView.ViewHolder(v) {

        private val attrView: HallAttrView = v

        fun bind(attr: PKAttr?, i: Int) {
            // A null attribute leaves the row's content as it was, but the striping below still
            // applies.
            if (attr != null) {
                attrView.bind(attr.desc, attr.icon, attr.base ?: "", attr.addition)
            }
            // Rows at odd positions, such as 1 and 3, get the hi colour as a background, so the
            // list alternates.
            if (i % 2 != 0) {
                attrView.setBackgroundResource(R.color.hi)
            }
        }
    }

    /**
     * Builds the "current/total" text in two coloured parts, oh for the first part and j3 for the
     * rest.
     */
    private fun updateConsumption(conNow: Long, conTotal: Long) {
        // A total of 0 means there is no target, so both sides read "---".
        if (conTotal == 0L) {
            val builder = SpannableStringUtils.getBuilder("---")
            builder.setForegroundColor(resources.getColor(R.color.oh))
            builder.append("/---")
            builder.setForegroundColor(resources.getColor(R.color.j3))
            consumptionView.text = (builder.create())
        } else {
            // When the current value has reached the total, the right side reads "max" instead of
            // repeating the number, for example 500/max.
            if (conNow == conTotal) {
                val builder = SpannableStringUtils.getBuilder(NumberUtils.formatNumber(conNow))
                builder.setForegroundColor(resources.getColor(R.color.oh))
                builder.append("/max")
                builder.setForegroundColor(resources.getColor(R.color.j3))
                consumptionView.text = (builder.create())
            } else {
                // Otherwise both numbers go through NumberUtils.formatNumber, for example 120 and
                // 500 give "120/500" in that format.
                val builder = SpannableStringUtils.getBuilder(NumberUtils.formatNumber(conNow))
                builder.setForegroundColor(resources.getColor(R.color.oh))
                builder.append("/" + NumberUtils.formatNumber(conTotal))
                builder.setForegroundColor(resources.getColor(R.color.j3))
                consumptionView.text = (builder.create())
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.e6n -> {//clickEdit
                // Starts the editor first, then lets the listener react, for example by closing
                // the dialog.
                VirtualEditActivity.start(context)
                listener?.onConfirm()
            }
            R.id.e67 -> {
                // Both branches open the same page as a dialog at 75% height; the landscape branch
                // also marks it as landscape.
                if (DisplayUtils.isLandscape()) {
                    val inner = JumpUtils.SubscriptH5Inner.with(CommonH5UrlConstants.VIRTUAL_HALL_H5_URL)
                    inner.setDialogStyle(true)
                    inner.setDialogHeightRatio(0.75f)
                    inner.setLandscape(true)
                    inner.start()
                } else {
                    val inner = JumpUtils.SubscriptH5Inner.with(CommonH5UrlConstants.VIRTUAL_HALL_H5_URL)
                    inner.setDialogStyle(true)
                    inner.setDialogHeightRatio(0.75f)
                    inner.start()
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the onConfirm call.
     */
    fun setListener(k: VirtualGuardListener?) {
        listener = k
    }

}
