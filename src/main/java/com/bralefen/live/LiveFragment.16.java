package com.bralefen.live;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.WeakTimerTask;
import com.bralefen.battle.BattleQuickSwitchDialog;
import com.bralefen.battle.BattleReportBoard;
import com.bralefen.battle.model.BattlePushDialogMessage;
import com.bralefen.bean.LiveFuncSwitchInfo;
import com.bralefen.bean.RenqiRedPacketInfo;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.bean.wallet.GetPocketWorldRedPKGBean;
import com.bralefen.detail.fly.FlyItemView;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.detail.refactor.LiveStateListener;
import com.bralefen.detail.refactor.livefeature.gift.BigGiftWrapper;
import com.bralefen.detail.refactor.livefeature.gift.GiftGroup;
import com.bralefen.detail.refactor.livefeature.share.ScreenShotListenManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.user.DialogUserProfileManager;
import com.bralefen.dispatch.CloseActivityEvent;
import com.bralefen.districtrank.view.LiveHostRankCallback;
import com.bralefen.env.AppEnvLite;
import com.bralefen.fansgroup.FansGroupManager;
import com.bralefen.gesturemagic.view.GestureLayout;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.notice.WorldGiftMessageView;
import com.bralefen.gift.view.LeftGiftAnimView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.giftnew.manager.HostBackpackView;
import com.bralefen.guard.GuardManager;
import com.bralefen.imchat.bean.MessageBean;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.lashou.LashouSubscriptManager;
import com.bralefen.lashou.bean.LashouPushActivityBean;
import com.bralefen.lashou.bean.LashouSubscriptTangramBean;
import com.bralefen.lashou.view.LiveRoomSubscript;
import com.bralefen.lashou.view.buff.BuffGiftManager;
import com.bralefen.link.LinkPkAuchorManager;
import com.bralefen.live.audience.adapter.LiveAudienceAdapter;
import com.bralefen.live.commnet.CommentSetHelper;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.largesubtitle.LargeSubtitleCallback;
import com.bralefen.live.largesubtitle.view.LiveLargeSubtitleView;
import com.bralefen.live.livetools.LiveCommonToolEnterView;
import com.bralefen.live.livetools.LiveCommonToolsDialog;
import com.bralefen.live.view.AtmosphereDragLayout;
import com.bralefen.live.view.LiveTrashView;
import com.bralefen.live.view.sticker.StickerView;
import com.bralefen.main.message.chatlist.MessagePopupManager;
import com.bralefen.main.message.chatlist.MessageUnReadDotBean;
import com.bralefen.main.message.chatlist.MessageUnReadNumBean;
import com.bralefen.main.message.data.PushDataManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.music.customviews.MusicLiveMenu;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.pk.competition.BattleExpireFailure;
import com.bralefen.pk.competition.LiveBattleReportBoardManager;
import com.bralefen.push.PushMultiPkInviteBean;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushAnchorLevelUpBean;
import com.bralefen.push.bean.PushKnightGroupBusBean;
import com.bralefen.push.bean.PushLinkPkTipBean;
import com.bralefen.push.bean.PushSimuBean;
import com.bralefen.push.bean.PushStickerBean;
import com.bralefen.push.bean.PushTaskProgressBean;
import com.bralefen.push.bean.PushUserLevelBean;
import com.bralefen.push.bean.PushVirtualReceiveNotify;
import com.bralefen.push.chat.ChatManager;
import com.bralefen.redpacket.request.WorldRedPackageManager;
import com.bralefen.share.SharePopupMenu;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.live.LiveNoticeView;
import com.bralefen.views.recyclerview.UserListAdapter;
import com.lidroid.xutils.BaseBean;
import com.prinono.zego.LivingRoomRequestManager;
import com.prinono.zego.lianmaipk.callback.LianmaiPkHostCallback;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;
import com.prinono.zego.widgets.PopularityAnimView;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Live-room fragment that also acts as the listener for many room widgets. Push and message events
 * arrive through EventBus on the main thread, so the handlers below may touch views directly.
 */
public final class LiveFragment extends BaseFragment implements View.OnClickListener,
		MsgSerialization.MsgSerializeInterface, WeakHandler.IHandler, WeakTimerTask.ITimerTask,
		DialogUserProfileManager.OnClickToSayListener, MessagePopupManager.CurrentChatCallBack,
		ChatManager.OnItemCommentClickListener, SharePopupMenu.ShareDismissListener, LeftGiftAnimView.OnAnimItemClickListener,
		FlyItemView.OnFlyItemClickListener, AnimCaptureCallback, TuhaoEnterView.TuhaoEnterClickListener, MusicLiveMenu.MusicLiveMenuListener,
		CountdownFragNew.OnCountdownEndCallback, BigGiftWrapper.BigGiftWrapperListener, LiveMoreMenu.LiveMoreClickListener,
		LargeSubtitleCallback, BaseCameraPreviewFragment, LiveAudienceAdapter.OnAudienceClickListener,
		LiveLargeSubtitleView.LargeSubtitleListener, LianmaiPkHostCallback, LiveHostRankCallback,
		GestureLayout.onItemClikListener, ScreenShotListenManager.OnScreenShotListener, SharePopupMenu.ShareActionCallBack, PLiveChooseBackgroundListener, LiveCommonToolsDialog.Listener {

	View rootView2;
	private LianmaiPkManager lianmaiPkManager;
	private LiveMoreMenu moreMenu;
	private String liveTag;
	private int screenOrientation;
	RelativeLayout bottomLayout;
	FlyView flyView;
	UserListAdapter userListAdapter;
	private StickerView stickerView;
	private LinkPKTipDialog linkPkTipDialog;
	private LiveCommonToolEnterView commonToolEnterView;
	private LiveTrashView trashView;
	private BattleQuickSwitchDialog battleQuickSwitchDialog;
	private LiveBattleReportBoardManager battleReportManager;
	LiveNoticeView noticeView;
	HostBackpackView hostBackpackView;
	GiftGroup giftGroup;
	private ViewGroup contentContainer;
	private ViewGroup overlayContainer;
	private ViewGroup bottomContainer2;
	private LiveBottomView bottomView;
	PopupTipsLive popupTips;
	private PopularityAnimView popularityAnimView;
	public LiveRoomSubscript roomSubscript;
	private RenqiRedPacketInfo renqiRedPacketInfo;
	private GuardManager guardManager;
	private Dialog currentDialog;
	private CustomDialogNew customDialog;
	private Set<Integer> idSet = new HashSet<>();
	private LiveViewBlinkerManger blinkerManager = new LiveViewBlinkerManger();
	private LivingRoomRequestManager roomRequestManager = null;
	private CommentSetHelper commentSetHelper = null;
	private BuffGiftManager buffGiftManager = BuffGiftManager.getInstance();
	private LiveControlListener controlListener = null;
	private ScreenSwitchHelper screenSwitchHelper = null;
	public boolean isStarted = false;
	boolean eventReceived = false;
	private boolean isPrepared = false;
	RedPackageMessageView redPackageMessageView = null;
	private WorldGiftMessageView worldGiftMessageView = null;
	private boolean isLandscape = false;
	private GetPocketWorldRedPKGBean worldRedPacketBean = null;
	private HashMap<String, Boolean> stateMap = new HashMap<>();
	private boolean isBuffPlaying = false;
	private boolean isReleased = false;
	public String roomId;
	WeakHandler weakHandler;
	private AtmosphereDragLayout atmosphereDragLayout;
	private boolean tipsShown;
	private Set<String> shownKeys;
	private TextView tipsTextView;
	private WorldRedPackageManager.OnLiveWorldRedPacketListener worldRedPacketListener;
	private LiveStateListener liveStateListener;
	private int giftGroupOffset;
	private int activeTab;

	/**
	 * Only portrait is handled; in landscape every view keeps its current layout. The lifted
	 * amount is height - offsetTop. For example, height 800 and offsetTop 300 give bottomLayout a
	 * height of 500 and flyView a bottom margin of activeTab + 500.
	 */
	public void onViewportChanged(int offsetTop, int height) {
		if (!isLandscape) {
			if (bottomLayout != null) {// 可能为null
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
				layoutParams.height = height - offsetTop;
				bottomLayout.setLayoutParams(layoutParams);
			}
			if (giftGroup != null) {
				// giftGroupOffset is the base gap, so the gift group sits that far above the
				// lifted area rather than flush with it.
				giftGroup.setBottomOffset(giftGroupOffset + (height - offsetTop));
			}
			if (flyView != null) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flyView.getLayoutParams();
				layoutParams.bottomMargin = activeTab + (height - offsetTop);
				flyView.setLayoutParams(layoutParams);
			}
			if(bottomContainer2 != null){
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomContainer2.getLayoutParams();
				layoutParams.bottomMargin = height - offsetTop;
				bottomContainer2.setLayoutParams(layoutParams);
			}
			if (commonToolEnterView != null) {
				// This view receives the raw offsetTop, not the height - offsetTop difference used
				// by the views above.
				commonToolEnterView.updatePosition(offsetTop);
			}
			if (popupTips != null) {
				// Runs after the other views have received their new layout params.
				popupTips.relayout();
			}
		}
	}

	public void hideAtmosphereDrag(){
		if (atmosphereDragLayout != null && atmosphereDragLayout.isShown()) {
			atmosphereDragLayout.reset();
			atmosphereDragLayout.setVisibility(View.GONE);
		}
	}

	public void resetCommentSettings(){
		if(commentSetHelper != null){
			commentSetHelper.update(true);
		}
	}
	/**
	 * Any mode other than 1 switches to landscape. Nothing here sets isLandscape back to false,
	 * and a null listener leaves the flag unchanged.
	 */
	@Override
	public void setControlListener(LiveControlListener controlListener) {
		this.controlListener = controlListener;
		if(controlListener != null && controlListener.getMode() != 1){
			isLandscape = true;
		}
	}

	@Override
	public long getPopularityValue() {
		if(popularityAnimView != null){
			return popularityAnimView.getPopularity();
		}
		return 0;
	}


	public void onPkProgressUpdate(PKActionItem.PKProgress pkProgress) {
		if (guardManager != null) {
			guardManager.setPkProgress(pkProgress);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BasePushMessage message) {
		// Dispatches on the numeric type. Most branches check the concrete class before casting,
		// so a type code carrying another bean class is ignored.
		switch (message.mType) {
			case 32:
				if(message instanceof PushSimuBean){
					PushSimuBean pushSimuBean = (PushSimuBean)message;
					noticeView.showNotice(pushSimuBean.user.nickname,pushSimuBean.mText);
				}
				break;
			case 26:
			case 25:
			case 28:
			case 118:
				if (isFragmentDestroyed()) {
					break;
				}
				if (message == null) {
					return;
				}
				if (bottomView != null) {
					bottomView.showMessageDot(true);
				}
				break;
			case 255:
				// The link PK state is reset for every message of this type, even when it is not
				// an invite or has no scheme.
				resetLinkPk();
				if (message instanceof PushMultiPkInviteBean) {
					final PushMultiPkInviteBean inviteBean = ((PushMultiPkInviteBean) message);
					if (!TextUtils.isEmpty(inviteBean.scheme)) {
						// The room is closed first. The H5 dialog opens 200 ms later through
						// weakHandler, so the callback is dropped if the handler's owner is gone.
						EventBusManager.getInstance().getEventBus().post(new CloseActivityEvent(true));// 关闭直播间
						weakHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// This is the height ratio of the dialog. For example, 353 dp at
								// density 3 is 1059 px; on a 2340 px screen that gives about 0.45
								// of the screen.
								float ratio = DisplayUtils.dpToPx(353.0F) * 1.0F / DisplayUtils.getScreenHeight();
								JumpUtils.H5Inner inner = JumpUtils.SubscriptH5Inner.create(inviteBean.scheme);
								inner.setDialogStyle(true);
								inner.setWidth(DisplayUtils.getScreenWidth());
								inner.setHeightRatio(ratio);
								inner.setLiveId(roomId);
								inner.setUserId(UserUtilsLite.getUserId());
								inner.setShowTopBar(false);
								inner.setTransparent(true);
								inner.setCancelOnTouchOutside(true);
								inner.launch(hostActivity);
							}
						}, 200);
						// Runs at once, before the delayed launch.
						dismissCustomDialog();
					}

				}
				break;
			case 270:
				if(message instanceof LashouPushActivityBean){
					if(roomSubscript != null){
						roomSubscript.onPushActivity((LashouPushActivityBean)message);
					}
				}
				break;
			case 269:
				if(message instanceof LashouPushActivityBean && roomSubscript != null){
					LashouPushActivityBean pushActivityBean = (LashouPushActivityBean) message;
					if(pushActivityBean.mScriptBean != null && pushActivityBean.mScriptBean instanceof LashouSubscriptTangramBean){
						LashouSubscriptTangramBean subscriptTangramBean = (LashouSubscriptTangramBean)pushActivityBean.mScriptBean;
						// Subscripts not marked visitor_see == 1 are hidden from logged-out users.
						// The return leaves the whole handler.
						if (subscriptTangramBean.mScriptBean.visitor_see != 1 && !UserUtilsLite.isLogin()) {
							return;
						}
						// The subscript is registered with the shared manager before the room view
						// is updated and notified.
						LashouSubscriptManager.getInstance().addSubscript(subscriptTangramBean.mScriptBean);
						roomSubscript.updateTangram(subscriptTangramBean);
						roomSubscript.onPushActivity(pushActivityBean);
					}
				}
				break;
			case 36:
				if (message instanceof PushUserLevelBean) {
					PushUserLevelBean levelBean = (PushUserLevelBean) message;
					// Only level pushes of type 2 update the stored user level.
					if (levelBean != null && levelBean.type == 2) {
						UserUtils.setUserLevel(levelBean.level);
					}
				}
				break;
			case 213:
				if (message instanceof PushAnchorLevelUpBean) {
					PushAnchorLevelUpBean levelBean = (PushAnchorLevelUpBean) message;
					if (levelBean.charm_linked) {
						UserUtils.setCharmLinked(true);
						// The charm-linked flag is always stored. The more-menu badge is shown
						// only once eventReceived is set.
						if (eventReceived) {
							setMoreMenuBadge(true);
						}
					}
					// Charm level 34 or higher refreshes the comment settings.
					if(levelBean.charmlevel >= 34)
						resetCommentSettings();
				}
				break;
			case 219:
				// A new dialog is built for each push. Confirm starts the next fans-group task and
				// dismisses immediately, without waiting for the request.
				final CustomDialogNew dialog = new CustomDialogNew(getContext());
				dialog.setMessage(message.mText);
				dialog.cancelButton.setText("取消");
				dialog.confirmButton.setText("确定");
				dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						FansGroupManager.startNextTask(new ModelRequestListener<BaseBean>() {
							@Override
							public void onFailure(HttpError error, int errorCode, String errorMsg, BaseBean bean) {
								// Falls back to a fixed text when the server gives no error
								// message.
								String toastText = TextUtils.isEmpty(errorMsg) ? "网络不可用，请稍后重试" : errorMsg;
								ToastUtils.showToast(LiveFragment.this.getActivity(), toastText);
								LivingLog.log("devlog_fansgroup_playlive", "startNextTask success");
							}

							@Override
							public void onResponse(BaseBean bean) {
								// The success toast is skipped when the activity is gone or
								// finishing.
								if (LiveFragment.this.getActivity() != null && !LiveFragment.this.getActivity().isFinishing()) {
									ToastUtils.showToast(LiveFragment.this.getActivity(), "已成功开启新任务");
									LivingLog.log("devlog_fansgroup_playlive", "startNextTask success");
								}
							}

							@Override
							public void onAsyncResponse(BaseBean bean) {
							}
						});
						dialog.dismiss();
					}
				});
				dialog.show();
				break;
			case 93:
				if (message instanceof PushTaskProgressBean) {
					PushTaskProgressBean progressBean = (PushTaskProgressBean) message;
					if (progressBean.type == 2) {
						UserUtils.setTaskFinish(progressBean.finish);
						UserUtils.setTaskLimit(progressBean.limit);
						// The task is marked done only when finish exactly equals limit.
						if (progressBean.finish == progressBean.limit) {
							// 任务完成
							UserUtils.setTaskDone(1);
						}
					}
				}
				break;
			case 126:
				if(message instanceof PushStickerBean && stickerView != null){
					stickerView.showSticker(((PushStickerBean)message).mStickerText);
				}
				break;
			case 252:
				if(bottomView != null) {
					bottomView.showMessageDot(true);
				}
				break;
			case 250:
				if(message instanceof PushKnightGroupBusBean){
					PushKnightGroupBusBean groupBusBean = (PushKnightGroupBusBean)message;
					// display chooses between showing the bus and clearing it; clearing passes
					// null as the bean.
					if(groupBusBean.display){
						userListAdapter.setKnightGroupBus(true, groupBusBean);
					}else{
						userListAdapter.setKnightGroupBus(false, null);
					}
				}
				break;
			case 247:
				if (message instanceof PushVirtualReceiveNotify) {
					PushVirtualReceiveNotify receiveNotify = (PushVirtualReceiveNotify) message;
					// Only the "author" type turns on the virtual entry, in both the bottom view
					// and the more menu.
					if (receiveNotify != null && TextUtils.equals(receiveNotify.msgType, "author")) {
						if (bottomView != null) {
							bottomView.setVirtualVisible(true);
							bottomView.setVirtualNew(true);
						}
						if(moreMenu != null){
							moreMenu.setVirtualVisible(true);
						}
					}
				}
				break;
			case 222:
				if (message instanceof BattlePushDialogMessage) {
					// The dialog is created once and reused. Its switch listener is replaced on
					// every push before it is shown again.
					if (battleQuickSwitchDialog == null) {
						battleQuickSwitchDialog = new BattleQuickSwitchDialog(getActivity());
					}
					battleQuickSwitchDialog.setSwitchListener(new BattleQuickSwitchDialog.BattleSwitchListener() {
						@Override
						public void onSwitch(String id, String content) {
							if (battleReportManager != null) {
								battleReportManager.switchBoard(id, content, new Function1<Either<? extends Failure, ? extends BattleReportBoard>, Object>() {
									@Override
									public Object invoke(Either<? extends Failure, ? extends BattleReportBoard> either) {
										either.fold(new Function1<Failure, Object>() {
											@Override
											public Object invoke(Failure failure) {
												// An expired-battle failure shows its own message;
												// any other failure shows a generic retry toast.
												if (failure instanceof BattleExpireFailure) {
													ToastUtils.showToast(AppEnvLite.getContext(), ((BattleExpireFailure) failure).getMessage());
												} else {
													ToastUtils.showToast(AppEnvLite.getContext(), "活动切换失败,请重试");
												}
												return null;
											}
										}, new Function1<BattleReportBoard, Object>() {
											@Override
											public Object invoke(BattleReportBoard battleReportBoard) {
												// The board is replaced only when the switch
												// succeeds.
												battleReportManager.updateBoard(battleReportBoard);
												ToastUtils.showToast(AppEnvLite.getContext(), "活动切换成功");
												return null;
											}
										});
										return null;
									}
								});
							}
						}
					});
					battleQuickSwitchDialog.bindMessage((BattlePushDialogMessage) message);
					battleQuickSwitchDialog.show();
				}
				break;
			case 287:
				if (message instanceof PushLinkPkTipBean) {
					PushLinkPkTipBean bean=(PushLinkPkTipBean)message;
					// The tip is skipped while control, buff playback, a link or a started live is
					// active. The tip dialog is created once and rebound for each push.
					if (canShowControl()||isControlEnabled()||isBuffPlaying||liveStateListener.isInLink()||isLiveStarted()) return;
					LinkPkAuchorManager lianmaiPkManager= this.lianmaiPkManager.getLinkPkManager();
					if (lianmaiPkManager==null) return;
					if (linkPkTipDialog==null) linkPkTipDialog=new LinkPKTipDialog(hostActivity);
					linkPkTipDialog.bind(bean,lianmaiPkManager);
					linkPkTipDialog.showTip();
				}
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageBean messageBean) {
		if (isFragmentDestroyed()) {
			return;
		}
		if (messageBean == null) {
			return;
		}
		// Outgoing messages never change the dot. With status 3, the dot is shown only if
		// PushDataManager has new messages; otherwise the disturb unread count is queried. Any
		// other status shows the dot directly.
		if (!messageBean.isOutgoing()) {
			if (messageBean.getStatus() == 3) {
				if (this.bottomView != null) {
					if ((PushDataManager.getInstance().hasNewMessage())) {
						this.bottomView.showMessageDot(true);
					} else {
						this.queryDisturbUnreadCount();
					}
				}
			} else if (this.bottomView != null) {
				this.bottomView.showMessageDot(true);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageUnReadNumBean bean) {
		if (isFragmentDestroyed()) {
			return;
		}
		if (bean == null) {
			return;
		}
		// When all chats are read, the unread count is re-queried even if bottomView is null.
		if (bean.isChatAllRead) {
			queryDisturbUnreadCount();
		} else {
			if (bottomView != null) {
				if ((PushDataManager.getInstance().hasNewMessage())) {
					bottomView.showMessageDot(true);
				} else {
					this.queryDisturbUnreadCount();
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LiveFuncSwitchInfo info) {
		if (isFragmentDestroyed()) {
			return;
		}
		// Any switch-info event triggers a fresh request; the event payload itself is not read.
		requestLiveFuncSwitch();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageUnReadDotBean bean) {
		if (isFragmentDestroyed()) {
			return;
		}
		if (bean == null) {
			return;
		}
		if (bean.isAllDotNewsRead) {
			if (bottomView != null) {
				if ((PushDataManager.getInstance().hasNewMessage())) {
					bottomView.showMessageDot(true);
				} else {
					this.queryDisturbUnreadCount();
				}
			}
		} else {
			if (bottomView != null) {
				if ((PushDataManager.getInstance().hasNewMessage())) {
					bottomView.showMessageDot(true);
				} else {
					this.queryDisturbUnreadCount();
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final Beans.SipingText text) {
		if (text != null && noticeView != null && !TextUtils.isEmpty(text.private_content)) {
			// send_private_after is in seconds, so 5 becomes a 5000 ms delay. The post goes
			// through noticeView and runs on the main thread.
			noticeView.postDelayed(new Runnable() {
				@Override
				public void run() {
					noticeView.showNotice(StringUtils.getString(com.bralefen.lite.R.string.siping_sender_name), text.private_content);
				}
			} , text.send_private_after * 1000);
		}
	}

}
