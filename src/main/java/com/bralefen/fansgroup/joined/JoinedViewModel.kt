/*
 * Shows the user's joined fans groups as a paged list and runs the actions on them: applying to a
 * group chat, joining or recharging, deleting expired groups and quitting. Pages come from the
 * joined-groups use case through handlePageResult, and each action calls its use case and
 * publishes a success or failure status to its own LiveData. All actions share one busy flag,
 * observableActing, and each returns at once while it is set. The offset cursor is shared too:
 * page results and delete or quit results overwrite it, loadMore sends it, and delete and quit
 * requests carry it.
 */
package com.bralefen.fansgroup.joined

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.bralefen.fansgroup.beanv2.MyJoinedClubListData
import com.bralefen.fansgroup.charge.JoinClubParams
import com.bralefen.fansgroup.charge.JoinClubServiceImpl
import com.bralefen.fansgroup.charge.JoinClubUseCase
import com.bralefen.fansgroup.charge.RechargeFailed
import com.bralefen.fansgroup.charge.RechargeStatus
import com.bralefen.fansgroup.charge.RechargeSuccess
import com.bralefen.fansgroup.joined.service.DeleteAllExpireServiceImpl
import com.bralefen.fansgroup.joined.service.DeleteSingleExpireServiceImpl
import com.bralefen.fansgroup.joined.service.GetFansJoinedGroupImpl
import com.bralefen.fansgroup.joined.service.QuitGroupServiceImpl
import com.bralefen.fansgroup.joined.usecase.DeleteAllExpireGroupsUseCase
import com.bralefen.fansgroup.joined.usecase.DeleteParams
import com.bralefen.fansgroup.joined.usecase.DeleteSingleExpireGroupUseCase
import com.bralefen.fansgroup.joined.usecase.GetJoinedFansGroupParams
import com.bralefen.fansgroup.joined.usecase.GetJoinedFansGroupUseCase
import com.bralefen.fansgroup.joined.usecase.QuitFansGroupParams
import com.bralefen.fansgroup.joined.usecase.QuitFansGroupUseCase
import com.bralefen.imchat.group.ApplyGroupChatParams
import com.bralefen.imchat.group.ApplyGroupChatResult
import com.bralefen.imchat.group.ApplyGroupChatServiceImpl
import com.bralefen.imchat.group.ApplyGroupChatUseCase
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel
import com.bralefen.main.feed.rlw.handlePageResult

class JoinedViewModel(application: Application) : RlwViewModel<JoinedItem>(application) {
    /**
     * Paging cursor taken from the server. refresh ignores it and always starts from 0, so after a
     * delete or quit the server's new offset decides where the next loadMore begins.
     */
    private var offset: Int = 0

    /**
     * Busy flag that gates every action, so only one action request is in flight at a time.
     */
    val observableActing = MutableLiveData<Boolean>()

    // 是否有过期的粉丝团，有的话需要显示删除所有过期
    val hasExpired = MutableLiveData<Boolean>()

    // 数据用例
    private val joinedGroupUseCase = GetJoinedFansGroupUseCase(GetFansJoinedGroupImpl)
    // 充值用例
    private val joinClubUseCase = JoinClubUseCase(JoinClubServiceImpl())
    // 删除过期的粉丝团
    private val deleteSingleExpireUseCase = DeleteSingleExpireGroupUseCase(DeleteSingleExpireServiceImpl)
    private val deleteAllExpireUseCase = DeleteAllExpireGroupsUseCase(DeleteAllExpireServiceImpl)
    // 退出粉丝团
    private val quitGroupUseCase = QuitFansGroupUseCase(QuitGroupServiceImpl)
    // 群聊申请
    private val applyGroupChatUseCase = ApplyGroupChatUseCase(ApplyGroupChatServiceImpl())

    // 充值操作后状态更改可观察保存
    val rechargeStatus = MutableLiveData<RechargeStatus>()
    // 删除“已过期”粉丝团可观察保存
    val deleteGroupStatus = MutableLiveData<DeleteGroupStatus>()
    // 退出粉丝团可观察保存
    val quitGroupStatus = MutableLiveData<QuitGroupStatus>()
    // 一键清除过期可观察保存
    val deleteAllExpireStatus = MutableLiveData<DeleteAllExpireStatus>()
    // 群聊申请、领取可观察保存
    val applyGroupChatStatus = MutableLiveData<ApplyGroupChatStatus>()

    /**
     * Always asks for the first 20 groups, and the result replaces the whole list.
     */
    override fun refresh() {
        joinedGroupUseCase.run(GetJoinedFansGroupParams(0, 20)) { either ->
            onPageResult(either, PageListType.REFRESH)
        }
    }

    override fun loadMore() {
        // Continues from the stored offset, 20 items per page, and the result is appended.
        joinedGroupUseCase.run(GetJoinedFansGroupParams(offset, 20)) { either ->
            onPageResult(either, PageListType.APPEND)
        }
    }

    /**
     * The first lambda handles a successful page: it updates hasExpired, offset and the list, and
     * returns the new rows. The second lambda reads from the server data whether more pages exist.
     */
    private fun onPageResult(either: Either<Failure, MyJoinedClubListData>, type: PageListType) {
        handlePageResult(either, type, { r ->
            // 是否有过期群的提示
            hasExpired.value = r.is_have_expired

            offset = r.offset

            val list = convertList(r, type)
            when (type) {
                PageListType.REFRESH -> updateItems(list)
                // A page appends after the rows already shown, so 20 shown plus 20 fetched gives
                // 40 rows.
                PageListType.APPEND -> updateItems(currentItems() + list)
                else -> {
                }
            }
            // Other page types leave the shown list unchanged, but their rows are still returned
            // to handlePageResult.
            list
        }) { r ->
            r.more
        }
    }

    /**
     * Maps each server entry with toJoinedItem and, as a side effect, also stores the server
     * offset.
     */
    fun convertList(r: MyJoinedClubListData, type: PageListType): List<JoinedItem> {
        offset = r.offset
        return r.list.map { toJoinedItem(it) }.toMutableList()
    }

    // 申请/领取
    fun applyGroupChat(group: JoinedFansGroup) {
        if (isActing()) return
        // This check comes before setActing(true), so a group with no chat never leaves the busy
        // flag stuck on.
        if (group.groupChat == null) return
        setActing(true)

        group.groupChat?.let { chatRoomId ->
            applyGroupChatUseCase.run(ApplyGroupChatParams(group.clubId, chatRoomId.groupId.toString())) { either ->
                either.fold({ failure ->
                    applyGroupChatStatus.value = ApplyGroupChatFailed(failure)
                }, { result ->
                    applyGroupChatStatus.value = ApplyGroupChatSuccess(result)
                    updateGroupAfterApply(result, group)
                })
                // The flag is cleared after either outcome, once the status has been posted.
                setActing(false)
            }
        }
    }

    /**
     * Finds the group by equality in the current list and swaps in a copy made by
     * withGroupChatStatus(3). It then publishes a DIFF page that keeps the old list so observers
     * can compute the changes. hasMore is carried over, and if the group is gone nothing changes.
     */
    private fun updateGroupAfterApply(result: ApplyGroupChatResult, group: JoinedFansGroup) {
        val oldList = currentItems()
        val position = oldList.indexOf(group)
        if (position > -1) {
            val newList = oldList.toMutableList()

            // 更新群聊申请状态
            newList[position] = group.withGroupChatStatus(3)

            val hasMore = observablePageList().value?.hasMore ?: false
            observablePageList().value = PageList(newList, hasMore, PageListType.DIFF, oldList)
        }
    }

    // 加入或充值粉丝团
    fun joinOrRecharge(group: JoinedFansGroup) {
        if (isActing()) return
        setActing(true)

        // Only the recharge status is published; the list itself is left as it is.
        joinClubUseCase.run(JoinClubParams(group.clubId, group.anchorUid)) { either ->
            either.fold({ failure ->
                rechargeStatus.value = RechargeFailed(failure)
            }, { newer ->
                rechargeStatus.value = RechargeSuccess(newer)
            })
            setActing(false)
        }
    }

    // 删除所有过期的粉丝团
    fun deleteAllExpired() {
        if (isActing()) return
        setActing(true)

        // Publishes the result only; hasExpired and the list are not touched here.
        deleteAllExpireUseCase.run(DeleteParams()) { either ->
            either.fold({ failure ->
                deleteAllExpireStatus.value = DeleteAllExpireFailed(failure)
            }, { result ->
                deleteAllExpireStatus.value = DeleteAllExpireSuccess(result)
            })
            setActing(false)
        }
    }

    // 删除单个过期粉丝团
    fun deleteGroup(position: Int) {
        if (isActing()) return
        val oldList = currentItems()
        // An out-of-range position, or a row that is not a JoinedFansGroup, returns before the
        // busy flag is set.
        if (position >= 0 && oldList.size > position) {
            val item = oldList[position] as? JoinedFansGroup ?: return
            setActing(true)

            // Sends the current offset so the server can return an adjusted cursor for the
            // shortened list.
            deleteSingleExpireUseCase.run(DeleteSingleExpireGroupUseCase.Params(item.clubId, offset)) { either ->
                either.fold({ failure ->
                    deleteGroupStatus.value = DeleteFailed(failure)
                }, { result ->
                    offset = result.offset
                    // The removed row is looked up again in the current list, so rows appended
                    // while the request was pending are kept.
                    removeItemAt(oldList, position, result.hasOtherExpire)
                    deleteGroupStatus.value = DeleteSuccess(result)
                })
                setActing(false)
            }
        }
    }

    // 退出粉丝团
    fun quitGroup(position: Int) {
        if (isActing()) return
        val oldList = currentItems()
        if (position >= 0 && oldList.size > position) {
            val item = oldList[position] as? JoinedFansGroup ?: return
            setActing(true)

            quitGroupUseCase.run(QuitFansGroupParams(item.clubId, offset)) { either ->
                either.fold({ failure ->
                    quitGroupStatus.value = QuitFailed(failure)
                }, { result ->
                    offset = result.offset
                    // Passing null leaves hasExpired unchanged, since quitting says nothing about
                    // expired groups.
                    removeItemAt(oldList, position, null)
                    quitGroupStatus.value = QuitSuccess(result)
                })
                setActing(false)
            }
        }
    }

    // 从列表中移除一项并以差异方式刷新
    private fun removeItemAt(oldList: List<JoinedItem>, position: Int, hasOtherExpire: Boolean?) {
        val current = currentItems()
        val index = current.indexOf(oldList[position])
        val newList = current.toMutableList()
        if (index > -1) newList.removeAt(index)

        if (hasOtherExpire != null) {
            hasExpired.value = hasOtherExpire
        }

        val hasMore = observablePageList().value?.hasMore ?: false
        // The stored items are updated first, then a DIFF page is published against the previous
        // list, with hasMore carried over.
        updateItems(newList)
        observablePageList().value = PageList(newList, hasMore, PageListType.DIFF, current)
    }

    // 正在请求闸机
    private fun setActing(acting: Boolean) {
        // Uses setValue, so this and every status update in the callbacks must run on the main
        // thread.
        observableActing.value = acting
    }

    private fun isActing(): Boolean {
        // Before the first action the value is null, which counts as not busy.
        return observableActing.value ?: false
    }
}
