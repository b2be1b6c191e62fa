/*
 * Shows the outcome of a virtual PK fight in a fullscreen dialog: the constructor inflates the
 * layout and caches its views, and showResult then fills them from one VirtualPKInfo.Result. The
 * result's status picks the background, title colour, headline and row labels, while each optional
 * value, such as experience, occupy time or level change, hides its row when empty. Stones and
 * fail hints are stored in fields that two RecyclerView adapters read by position, so a list
 * changes only when showResult assigns new data and reattaches the adapter. Tapping a fail hint
 * reports its action type to the listener given to setListener and then closes the dialog.
 */
package com.bralefen.guard.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.GlobalFunctionsLite
import com.bralefen.bean.comment.VirtualPKInfo
import com.bralefen.guard.dialog.view.VirtualResultFailHintView
import com.bralefen.guard.dialog.view.VirtualResultShedView
import com.bralefen.lite.R
import com.bralefen.resources.utils.Resource
import com.bralefen.utils.DisplayUtils

/**
 * Views are looked up once in init, so showResult can be called again on the same instance, and
 * each call overwrites only the views its result touches.
 */
class VirtualPKResultDialog(context: Context) : Dialog(context, R.style.f5) {

    /**
     * Read by shedAdapter at bind time. Only showResult assigns it, and only for a non-empty stone
     * list, so an empty list leaves the old stones in place but hidden.
     */
    var stones: List<VirtualPKInfo.Stone>? = null
        private set
    /**
     * Backing data for failHintAdapter, replaced only when the result carries a non-empty title
     * list.
     */
    var failHints: ArrayList<VirtualPKInfo.FailHint>? = null
        private set
    /**
     * Both the count and the binding tolerate a null stones field: getItemCount gives 0 and
     * onBindViewHolder binds nothing.
     */
    private val shedAdapter = object : RecyclerView.Adapter<ShedHolder>() {
        override fun getItemCount(): Int {
            return stones?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShedHolder {
            return ShedHolder(VirtualResultShedView(context))
        }

        override fun onBindViewHolder(holder: ShedHolder, position: Int) {
            stones?.get(position)?.let {
                holder.bind(it)
            }
        }
    }
    /**
     * Mirrors shedAdapter but reads failHints, and builds inner FailHintHolder instances so each
     * row can reach the listener and dismiss.
     */
    private val failHintAdapter = object : RecyclerView.Adapter<FailHintHolder>() {
        override fun getItemCount(): Int {
            return failHints?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FailHintHolder {
            return FailHintHolder(VirtualResultFailHintView(context))
        }

        override fun onBindViewHolder(holder: FailHintHolder, position: Int) {
            failHints?.get(position)?.let {
                holder.bind(it)
            }
        }
    }
    /**
     * May stay null, in which case tapping a fail hint only closes the dialog.
     */
    private var listener: VirtualResultListener? = null

    private val rootLayout: LinearLayout
    /**
     * Exposed read-only; showResult replaces its layout params on every call.
     */
    val scrollView: ScrollView
    private val titleText: TextView
    private val winTipText: TextView
    private val failHintList: RecyclerView
    private val failSplit: View
    private val stoneList: RecyclerView
    private val shedTipText: TextView
    private val fightExpLayout: LinearLayout
    private val fightExpText: TextView
    private val occupyExpLayout: LinearLayout
    private val occupyExpTipText: TextView
    private val occupyExpText: TextView
    private val occupyTimeLayout: LinearLayout
    private val occupyTimeTipText: TextView
    private val occupyTimeText: TextView
    private val fightLevelLayout: LinearLayout
    private val fromText: TextView
    private val toText: TextView

    init {
        window?.let {
            // The fullscreen flag is added to the window attributes before the content view is
            // set.
            it.attributes.flags += WindowManager.LayoutParams.FLAG_FULLSCREEN
        }
        setContentView(R.layout.ajw)
        rootLayout = findViewById(R.id.e96)
        scrollView = findViewById(R.id.e97)
        titleText = findViewById(R.id.e9_)
        winTipText = findViewById(R.id.e9a)
        // Fail hints stack vertically, while stones scroll in a single horizontal row.
        failHintList = findViewById<RecyclerView>(R.id.e8r).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        failSplit = findViewById(R.id.e8s)
        stoneList = findViewById<RecyclerView>(R.id.e98).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        shedTipText = findViewById(R.id.e99)
        fightExpLayout = findViewById(R.id.e8p)
        fightExpText = findViewById<TextView>(R.id.e8o).apply {
            // Every numeric field (fight exp, occupy exp, occupy time, level from and to) gets the
            // same number typeface.
            typeface = GlobalFunctionsLite.getNumberTypeface()
        }
        val fightExpTipText: TextView = findViewById(R.id.e8q)
        occupyExpLayout = findViewById(R.id.e90)
        occupyExpText = findViewById<TextView>(R.id.e8z).apply {
            typeface = GlobalFunctionsLite.getNumberTypeface()
        }
        occupyExpTipText = findViewById(R.id.e91)
        occupyTimeLayout = findViewById(R.id.e93)
        occupyTimeText = findViewById<TextView>(R.id.e92).apply {
            typeface = GlobalFunctionsLite.getNumberTypeface()
        }
        occupyTimeTipText = findViewById(R.id.e94)
        fightLevelLayout = findViewById(R.id.e8u)
        val fightLevel: LinearLayout = findViewById(R.id.e8t)
        val fightLevelTipText: TextView = findViewById(R.id.e8v)
        fromText = findViewById<TextView>(R.id.e8x).apply {
            typeface = GlobalFunctionsLite.getNumberTypeface()
        }
        toText = findViewById<TextView>(R.id.e8y).apply {
            typeface = GlobalFunctionsLite.getNumberTypeface()
        }
        // The close button only dismisses; it does not call the listener.
        findViewById<TextView>(R.id.e95).apply {
            setOnClickListener { this@VirtualPKResultDialog.dismiss() }
        }
    }

    fun getListener(): VirtualResultListener? {
        return listener
    }

    /**
     * Fills the whole dialog from one result. It can be called before or after show, since it only
     * updates views that already exist.
     */
    fun showResult(result: VirtualPKInfo.Result) {
        // In landscape the scroll area is capped at 130dp so the content scrolls inside a short
        // screen; in portrait it wraps its content. Fresh params are set on each call, so the
        // height follows the current orientation.
        if (DisplayUtils.isLandscape()) {
            scrollView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Resource.dpToPx(130)
            )
        } else {
            scrollView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        // The list is attached whenever hints exist, even for winning statuses, where the status
        // branch below hides it anyway.
        result.titleList?.let { titleList ->
            if (titleList.isNotEmpty()) {
                failHints = result.titleList
                failHintList.adapter = failHintAdapter
            }
        }
        // Statuses 2 and 4 give identical views, as do 5 and 7. Only 3 and 6 show the fail-hint
        // list and its divider, with the a7o background and h2 title colour; the others hide them
        // and use a7p and qa. Statuses 1 to 4 use the guard labels for the experience and time
        // rows, and 5 to 7 use the invasion labels. Any other status matches no branch and leaves
        // these views as the previous call set them.
        when (result.status) {
            1 -> {
                rootLayout.setBackgroundResource(R.drawable.a7p)
                winTipText.visibility = View.GONE
                titleText.setTextColor(context.resources.getColor(R.color.qa))
                titleText.text = "恭喜您持续守护直播间"
                occupyExpTipText.text = "守护经验"
                occupyTimeTipText.text = "守护时长"
                failHintList.visibility = View.GONE
                failSplit.visibility = View.GONE
            }
            2 -> {
                rootLayout.setBackgroundResource(R.drawable.a7p)
                winTipText.visibility = View.VISIBLE
                winTipText.text = "成功守护直播间"
                titleText.setTextColor(context.resources.getColor(R.color.qa))
                titleText.text = "恭喜您击败对手"
                occupyExpTipText.text = "守护经验"
                occupyTimeTipText.text = "守护时长"
                failHintList.visibility = View.GONE
                failSplit.visibility = View.GONE
            }
            3 -> {
                rootLayout.setBackgroundResource(R.drawable.a7o)
                winTipText.visibility = View.GONE
                titleText.setTextColor(context.resources.getColor(R.color.h2))
                titleText.text = "很遗憾 您本次挑战失败！"
                occupyExpTipText.text = "守护经验"
                occupyTimeTipText.text = "守护时长"
                failHintList.visibility = View.VISIBLE
                failSplit.visibility = View.VISIBLE
            }
            4 -> {
                rootLayout.setBackgroundResource(R.drawable.a7p)
                winTipText.visibility = View.VISIBLE
                winTipText.text = "成功守护直播间"
                titleText.setTextColor(context.resources.getColor(R.color.qa))
                titleText.text = "恭喜您击败对手"
                occupyExpTipText.text = "守护经验"
                occupyTimeTipText.text = "守护时长"
                failHintList.visibility = View.GONE
                failSplit.visibility = View.GONE
            }
            5 -> {
                rootLayout.setBackgroundResource(R.drawable.a7p)
                winTipText.visibility = View.VISIBLE
                winTipText.text = "成功入侵直播间"
                titleText.setTextColor(context.resources.getColor(R.color.qa))
                titleText.text = "恭喜本次入侵战斗获胜"
                occupyExpTipText.text = "入侵经验"
                occupyTimeTipText.text = "入侵时长"
                failHintList.visibility = View.GONE
                failSplit.visibility = View.GONE
            }
            6 -> {
                rootLayout.setBackgroundResource(R.drawable.a7o)
                winTipText.visibility = View.GONE
                titleText.setTextColor(context.resources.getColor(R.color.h2))
                titleText.text = "很遗憾 本次入侵战斗失败"
                occupyExpTipText.text = "入侵经验"
                occupyTimeTipText.text = "入侵时长"
                failHintList.visibility = View.VISIBLE
                failSplit.visibility = View.VISIBLE
            }
            7 -> {
                rootLayout.setBackgroundResource(R.drawable.a7p)
                winTipText.visibility = View.VISIBLE
                winTipText.text = "成功入侵直播间"
                titleText.setTextColor(context.resources.getColor(R.color.qa))
                titleText.text = "恭喜本次入侵战斗获胜"
                occupyExpTipText.text = "入侵经验"
                occupyTimeTipText.text = "入侵时长"
                failHintList.visibility = View.GONE
                failSplit.visibility = View.GONE
            }
        }
        // Each optional value hides its whole row when it is null or empty; for example, fightExp
        // "" hides fightExpLayout, while occupyExp "12" shows its row with "12".
        if (!TextUtils.isEmpty(result.fightExp)) {
            fightExpLayout.visibility = View.VISIBLE
            fightExpText.text = result.fightExp
        } else {
            fightExpLayout.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(result.occupyExp)) {
            occupyExpLayout.visibility = View.VISIBLE
            occupyExpText.text = result.occupyExp
        } else {
            occupyExpLayout.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(result.occupyTime)) {
            occupyTimeLayout.visibility = View.VISIBLE
            occupyTimeText.text = result.occupyTime
        } else {
            occupyTimeLayout.visibility = View.GONE
        }
        // The level row needs both ends. With from "3" and to empty, the whole row is hidden
        // instead of showing half a change.
        if (!TextUtils.isEmpty(result.from) && !TextUtils.isEmpty(result.to)) {
            fightLevelLayout.visibility = View.VISIBLE
            fromText.text = result.from.toString()
            toText.text = result.to.toString()
        } else {
            fightLevelLayout.visibility = View.GONE
        }
        // The label and the list are shown or hidden together, so the label never appears over an
        // empty strip.
        if (result.stoneList.isNullOrEmpty()) {
            shedTipText.visibility = View.GONE
            stoneList.visibility = View.GONE
        } else {
            shedTipText.visibility = View.VISIBLE
            stoneList.visibility = View.VISIBLE
            // Data is stored before the adapter is attached, so the adapter counts the new list
            // when it lays out.
            stones = result.stoneList
            stoneList.adapter = shedAdapter
        }
        // scroll back to the top once the new content has been laid out
        scrollView.post {
            scrollView.scrollTo(0, 0)
        }
    }

    fun setListener(listener: VirtualResultListener?) {
        this.listener = listener
    }

    /**
     * Nested rather than inner, since binding needs nothing from the dialog.
     */
    class ShedHolder(private val shedView: VirtualResultShedView) : RecyclerView.ViewHolder(shedView) {
        fun bind(data: VirtualPKInfo.Stone) {
            shedView.bindStone(data)
        }
    }

    /**
     * Inner so the click handler can reach the dialog's listener and dismiss.
     */
    inner class FailHintHolder(private val failHintView: VirtualResultFailHintView) : RecyclerView.ViewHolder(failHintView) {
        fun bind(data: VirtualPKInfo.FailHint) {
            failHintView.showFailHint(data)
            // The click handler is set again on every bind, so a recycled row always reports the
            // hint it currently shows.
            failHintView.setOnClickListener {
                // A null or empty action type skips the callback, but the tap still closes the
                // dialog.
                data.actionType?.let { at ->
                    if (at.isNotEmpty()) {
                        listener?.onActionClick(at.toString())
                    }
                }
                // Runs after the callback, so the listener sees the action while the dialog is
                // still showing.
                dismiss()
            }
        }
    }

    /**
     * Single callback, receiving the tapped hint's non-empty action type as a string.
     */
    interface VirtualResultListener {
        fun onActionClick(actionType: String)
    }
}
