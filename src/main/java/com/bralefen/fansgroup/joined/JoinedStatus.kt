/*
 * Pairs a success and a failure outcome for each joined-groups action: deleting one expired group,
 * quitting, deleting all expired groups and applying to a group chat. Each success wraps the
 * call's result and each failure wraps its Failure, so an observer branches on the subclass, as
 * the joined-groups page does with instanceof.
 */
package com.bralefen.fansgroup.joined

import com.bralefen.fansgroup.joined.service.QuitGroupService
import com.bralefen.fansgroup.joined.usecase.DeleteResult
import com.bralefen.fansgroup.joined.usecase.DeleteSingleExpireGroupUseCase
import com.bralefen.imchat.group.ApplyGroupChatResult
import com.bralefen.kotlin.Failure

// What the joined-groups list's actions ended in, for the page to show.

sealed class DeleteGroupStatus
data class DeleteSuccess(val result: DeleteSingleExpireGroupUseCase.Result) : DeleteGroupStatus()
data class DeleteFailed(val failure: Failure) : DeleteGroupStatus()

sealed class QuitGroupStatus
data class QuitSuccess(val result: QuitGroupService.Result) : QuitGroupStatus()
data class QuitFailed(val failure: Failure) : QuitGroupStatus()

sealed class DeleteAllExpireStatus
data class DeleteAllExpireSuccess(val result: DeleteResult) : DeleteAllExpireStatus()
data class DeleteAllExpireFailed(val failure: Failure) : DeleteAllExpireStatus()

sealed class ApplyGroupChatStatus
data class ApplyGroupChatSuccess(val result: ApplyGroupChatResult) : ApplyGroupChatStatus()
data class ApplyGroupChatFailed(val failure: Failure) : ApplyGroupChatStatus()
