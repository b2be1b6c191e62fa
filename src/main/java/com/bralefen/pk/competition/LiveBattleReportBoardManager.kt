/*
 * Runs the battle report board on a live page and the dialog that lists battle items. Refreshes
 * pass through a live-state gate, which blocks them while a PK is running or ending or while the
 * live is closed or interrupted. Tapping the board view toggles the list dialog, whose items are
 * loaded through useCase and kept in battleItems. Selecting an item switches the board through
 * useCase and then moves the selected flag. Load results are dropped once the contract reports a
 * PK, and release dismisses and forgets the dialog.
 */
package com.bralefen.pk.competition

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bralefen.battle.BattleBoard
import com.bralefen.battle.BattleItem
import com.bralefen.battle.BattleItemView
import com.bralefen.battle.BattleItemViewListener
import com.bralefen.battle.BattleListDialog
import com.bralefen.battle.BattleReportBoard
import com.bralefen.battle.BattleReportBoardView
import com.bralefen.battle.PKBoard
import com.bralefen.detail.refactor.LiveStateListener
import com.bralefen.fansgroup.FansGroupDialogFragment
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.lite.R
import com.bralefen.live.LiveViewBlinker
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.ToastUtils

/**
 * 直播页面战报板管理类(包含Dialog的弹出)
 */
class LiveBattleReportBoardManager(iLive: LiveStateListener, contract: BattleReportBoardManager.BattleReportBoardManagerContract, iLiveInfo: BattleReportBoardManager.LiveInfoAware) : BattleReportBoardManager(contract), BattleItemViewListener, LiveViewBlinker {
    /**
     * 直播状态获取接口
     */
    private val liveStateListener2: LiveStateListener = iLive

    /**
     * Sets the live info here because liveInfo supplies liveId and roomId to every load, switch
     * and H5 jump below.
     */
    init {
        setLiveInfo(iLiveInfo)
    }

    /**
     * 战报数据实体对象
     */
    private var boardEntity: BattleReportBoardEntity? = null

    /**
     * 战报列表数据
     */
    private var battleItems: MutableList<BattleItem?>? = null
    /**
     * 战报列表Dialog
     */
    private var battleListDialog: BattleListDialog? = null

    /**
     * Takes the same live-state gate as onVisible instead of refreshing directly.
     */
    override fun onRefreshRequested() {
        refreshIfAllowed()
    }

    private fun refreshIfAllowed() {
        // Any one of these four states stops the refresh, so updateVisibility(false) runs only
        // when all four are false.
        if (liveStateListener2.isPkRunning || liveStateListener2.isPkEnding || liveStateListener2.isLiveClosed || liveStateListener2.isLiveInterrupted) {
            //PK中,战报面板不自动刷新
            return
        }
        updateVisibility(false)
    }

    /**
     * loadBattleData gets two callbacks. The first receives the list result and the second the
     * board entity, and a failed entity load clears boardEntity to null. The liveId falls back to
     * an empty string when liveInfo or its liveId is null.
     */
    private fun loadBattleItems(callback: LoadBattleListCallback) {
        useCase.loadBattleData({
            // The check is also true when contract is null, so a missing contract drops the result
            // just as a running PK does.
            if (contract?.isInPk != false) {//异步返回时很可能已经进入PK了 所以最后一个环节检测拦截
                return@loadBattleData
            }
            it.fold({callback.onLoadFailure()}){
                callback.onLoadSuccess(it)
            }
        },{
            if (contract?.isInPk != false) {//异步返回时很可能已经进入PK了 所以最后一个环节检测拦截
                return@loadBattleData
            }
            it.fold({boardEntity = null}){
                boardEntity = it
            }
        },liveInfo?.liveId?:"")
    }

    interface LoadBattleListCallback {
        fun onLoadSuccess(list: MutableList<BattleItem?>?)
        fun onLoadFailure()
    }


    /**
     * A null item returns without invoking callback, so the caller gets no result at all.
     */
    private fun switchToItemBoard(item: BattleItem?, callback: ((Either<Failure,Any>)->Any)?) {
        if (item == null) {
            return
        }

        var liveId = liveInfo?.liveId ?: ""
        useCase.switchBattle(liveId,item.battleId) {
            // On success the callback runs before boardView shows the new board. The `?: Any()`
            // only supplies a value for the lambda's Any return type.
            it.fold({callback?.invoke(Either.Left(it)) ?: Any()}){
                callback?.invoke(Either.Right(it))
                boardView?.showBoard(it) ?: Any()
            }
        }
    }

    override fun setBoardView(view: BattleReportBoardView?) {
        super.setBoardView(view)
        view?.setOnClickListener {
            EventAgentWrapper.onEvent(it.context,"zhanbao_anchor_click")
            toggleBattleListDialog(view.context)
        }
    }

    /**
     * A showing dialog is dismissed. Otherwise the dialog is created once, with a retry listener
     * that resets it and reloads, and then it is put in the loading state and reloaded.
     */
    private fun toggleBattleListDialog(context: Context?) {
        if (battleListDialog != null && battleListDialog?.isShowing == true) {
            battleListDialog?.dismiss()
        } else {
            if (battleListDialog == null) {
                battleListDialog = BattleListDialog(context, R.style.sm, this, View.OnClickListener {
                    battleListDialog?.reset()
                    updateBattleList()
                })
            }
            battleListDialog?.setLoading(true)
            updateBattleList()
        }
    }

    /**
     * 更新战报列表
     */
    private fun updateBattleList() {
        // The list is stored even when the dialog is hidden, because onItemSelectClick and
        // updateSelection read battleItems later.
        loadBattleItems(object : LoadBattleListCallback {
            override fun onLoadSuccess(list: MutableList<BattleItem?>?) {
                battleItems = list
                if (battleListDialog?.isShowing == true) {
                    battleListDialog?.setItems(battleItems)
                }
            }

            override fun onLoadFailure() {
                battleListDialog?.showError()
            }
        })
    }


    override fun onItemSelectClick(item: BattleItem?, battleItemView: BattleItemView) {
        //不在列表中或已选中的战报无需处理.
        if (battleItems?.contains(item) != true || item != null && item.isSelected) {
            return
        }
        //查询已选中的战报的索引
        var selectIndex = -1
        var selectItem: BattleItem? = null
        battleItems?.let {
            for (i in it.indices) {
                val battleItem = it[i]
                if (battleItem?.isSelected == true) {
                    selectIndex = i
                    selectItem = battleItem
                    break
                }
            }
        }

        EventAgentWrapper.onEvent(battleItemView.context, "zhanbaolist_butter_click")
        switchToItemBoard(item) {
            it.fold(
                {
                    val context = battleItemView.context
                    // An expired battle reloads the list and shows the failure's own message. Any
                    // other failure shows a generic toast.
                    if (it is BattleExpireFailure) {
                        updateBattleList()
                        ToastUtils.show(context,it.message)
                    }else{
                        ToastUtils.show(battleItemView.context,"活动切换失败,请重试")
                    }
                }
            ) {//活动切换成功
                // The old selection is cleared before the new one is set, and the dialog is closed
                // last.
                selectItem?.isSelected = false
                battleListDialog?.setItemSelected(selectIndex, false)
                item?.isSelected = true
                battleItemView.setHighlighted(true)
                ToastUtils.show(battleItemView.context, "活动切换成功")
                //自动隐藏对话框
                battleListDialog?.dismiss() ?: Any()
            }
        }


    }

    /**
     * Forces updateVisibility(true) without the live-state gate, as onReload does.
     */
    override fun onReloadRequested() {
        updateVisibility(true)
    }

    fun dismissBattleListDialog() {
        battleListDialog?.dismiss()
    }

    fun setAutoRefresh(enabled: Boolean) {
        hidden = enabled
    }

    override fun onVisible() {
        // Adds a loading check on top of the gate in refreshIfAllowed.
        if (liveStateListener2.isLiveLoading || liveStateListener2.isLiveClosed || liveStateListener2.isLiveInterrupted) {
            return
        }
        refreshIfAllowed()
    }

    override fun onReload() {
        updateVisibility(true)
    }

    /**
     * Follows the same flow as switchToItemBoard, but the caller supplies the id passed to
     * switchBattle and there is no null-item check.
     */
    fun switchBoard(uid: String,battleId: String,callback: ((Either<Failure, BattleReportBoard>)->Any)?){
        useCase.switchBattle(uid,battleId) {
            it.fold({callback?.invoke(Either.Left(it)) ?: Any()}){
                callback?.invoke(Either.Right(it))
                boardView?.showBoard(it) ?: Any()
            }
        }
    }

    /**
     * Marks only the items whose id equals the board's id. For a board that is neither a PKBoard
     * nor a BattleBoard, battleId is null, so TextUtils.equals leaves only items with a null id
     * selected.
     */
    fun updateSelection(select: BattleReportBoard){
        battleItems?: return
        battleItems?.let {
            val battleId = when(select){
                is PKBoard -> select.id
                is BattleBoard -> select.id
                else -> null
            }
            for(item in it.iterator()){
                val isSelect = TextUtils.equals(item?.id,battleId)
                item?.isSelected = isSelect
            }
            if (battleListDialog?.isShowing == true) {
                battleListDialog?.setItems(battleItems)
            }
        }
    }

    /**
     * 处理战报条目的操作点击:订阅、粉丝团或跳转H5页面
     */
    override fun onItemAction(item: BattleItem?, battleItemView: BattleItemView) {
        // Each of the three branches closes the list dialog after acting. The fans-group dialog
        // opens only when the board view's context is a FragmentActivity. The H5 fallback uses an
        // empty URL when item is null.
        if (item != null && item.isSubscribe) {
            val uid = liveInfo?.liveId ?: ""
            val roomId = liveInfo?.roomId ?: ""
            openSubscribeH5(uid,roomId, true, item.url)
            dismissBattleListDialog()
        }else if(item != null && item.isFansGroup){
            (boardView?.context as? FragmentActivity)?.let {
                val title = liveInfo?.liveTitle ?: ""
                FansGroupDialogFragment.show(it, liveInfo?.liveId)
            }
            dismissBattleListDialog()
        }else{
            val url = item?.url ?: ""
            val h5Inner = JumpUtils.H5Inner.create(url)
            h5Inner.setAuthor(liveInfo?.liveId ?: "")
            h5Inner.setRelateId(liveInfo?.roomId ?: "")
            h5Inner.start(battleItemView.context)
            dismissBattleListDialog()
        }
    }


    /**
     * Nulling the dialog makes the next toggle build a fresh one.
     */
    override fun release() {
        super.release()
        battleListDialog?.dismiss()
        battleListDialog = null
    }
}
