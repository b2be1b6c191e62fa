/*
 * Switches a live stream between normal publishing and multi-user link publishing, driven by JSON
 * messages of type 253 and 254 that arrive on the EventBus. Each message becomes a LinkEvent that
 * onMessageEvent runs at once or parks in pendingEvent while a step is still running; the
 * intercept methods pick the parked event up when that step's result comes back. The link path
 * runs stopNormalPublish, onStopNormalPublishResult, requestLinkSn, onGetSnResult (which sets up
 * the worker and joins the room), onJoinResult, requestConnect and onNotifyServerResult. The way
 * back runs exitRoom, onLeaveResult, prepareNormalPublish and startNormalPublish. A main-thread
 * handler also applies beauty and filter changes, and a repeating timer asks the listener to
 * replay link users marked offline.
 */
package com.bralefen.pk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.byteeffect.DefaultEffectInit;
import com.bralefen.byteeffect.RenderItemInfoInit;
import com.bralefen.env.AppEnvLite;
import com.bralefen.live.effect.ByteEffectViewManager;
import com.bralefen.live.effect.EffectConstant;
import com.bralefen.live.hd.BeautyConstant;
import com.bralefen.live.hd.ChooseBeautyView;
import com.bralefen.live.hd.ChooseFaceLayout;
import com.bralefen.live.layout.bean.FpsInfo;
import com.bralefen.live.utils.FilterUtilsLite;
import com.bralefen.main.prepare.CreateRecorderSession;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.service.warning.WarningReportService;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.utils.youke.YoukeHelper;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.RenderItemInfo;
import com.lidroid.xutils.BaseBean;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudEngineEventHandler;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallBackEvent;
import com.qihoo.livecloudrefactor.hostin.main.HostInCallback;
import com.qihoo.livecloudrefactor.hostin.main.HostInConstant;
import com.qihoo.livecloudrefactor.hostin.main.WorkerThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built with a Context, then given an author id, live id, listener and render view through the
 * setters; destroy() ends it for good, because it nulls the handler and context.
 */
public class MultiLinkManager {

	/**
	 * Callbacks into the hosting screen; every call site copies the field to a local and checks it
	 * for null, so with no listener set the notifications are simply skipped.
	 */
	public interface MultiPkListener {

		/**
		 * Read by mergeLinkUsers to rebuild the offline table and by stopAllPlay to remove every
		 * view; stopAllPlay iterates the result directly.
		 */
		List<String> getLinkUserIds();

		/**
		 * Slot index of the local publisher's view, used by startCamera and muteLocalVideo; 0 is
		 * used when no listener is set.
		 */
		int getPublishPos();

		/**
		 * Inverted into the withVideo flag passed to the worker in initWorker, changeVideoInfo and
		 * restoreVideoInfo.
		 */
		boolean isVideoDisabled();

		/**
		 * Fired only from the failure branch of changeAvFlags, after the local mute has been set
		 * back, and only while link publishing.
		 */
		void onAvFlagsChanged(boolean hasVideo, boolean isMuteVideo);

		/**
		 * Delivered through handler message 9813.
		 */
		void onLinkReset();

		/**
		 * Posted to the UI thread by startNormalPublish once the link has been dropped.
		 */
		void onNormalPublishStart(String linkRoomId);

		/**
		 * Called for the host only; the host side is expected to answer with
		 * onPrepareNormalPublishResult, which moves the flow on.
		 */
		void onPrepareNormalPublish(String linkRoomId);

		/**
		 * Fired for 254 messages whose "from" field is not "local", so a disconnect started by
		 * autoDisconnectLink does not trigger it.
		 */
		void onRemoteDisconnect(String linkRoomId);

		/**
		 * Called after the render view has been resized to the remote frame and the user has been
		 * marked online again.
		 */
		void onRemoteFirstFrame(String uid, int width, int height);

		/**
		 * Called by the timer with the uids marked offline; it is not called when that list is
		 * empty.
		 */
		void onRetryStartPlay(List<String> uids);

		/**
		 * Called when a link starts; the answer onStopNormalPublishResult goes on to request the
		 * link sn.
		 */
		void onStopNormalPublish(String linkRoomId);

		/**
		 * Delivered through handler message 9812, with the uid carried in msg.obj.
		 */
		void onUserLinkError(String uid);
	}

	/**
	 * When false, onJoinResult skips startRender; the surface is then attached only if
	 * startLinkPublish runs after the join.
	 */
	private final static boolean sdkAtLeastLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	/**
	 * Timer period of 30000 ms between retry checks.
	 */
	private long retryIntervalMs = 30 * 1000;
	/**
	 * Runs on the main looper, so the beauty fields and the linkUsers list are only changed on the
	 * main thread; the beauty and face views get this handler through setHandler, and destroy sets
	 * it to null.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Messages already queued before destroy are dropped here.
			if (destroyed) {
				return;
			}
			switch (msg.what) {

				// sn request succeeded
				case 11: {
					onGetSnResult(true);
					break;
				}
				// sn request failed
				case 12: {
					onGetSnResult(false);
					break;
				}
				// Each beauty case stores one value and then re-sends the whole set, so the other
				// stored values are kept; 555, 556, 557, 559 and 560 are the same codes
				// initBeautyValues reads.
				case 559:
					beautyRuddy = (Float) msg.obj;
					if (renderView != null) {
						renderView.setBeauty(beautySmoothing, beautyWhitening, beautyRuddy, beautyEyeSize, beautyFilterStrength, beautyParams, EffectConstant.getBeautyType());
					}
					break;
				case 555:
					beautySmoothing = (Float) msg.obj;
					if (renderView != null) {
						renderView.setBeauty(beautySmoothing, beautyWhitening, beautyRuddy, beautyEyeSize, beautyFilterStrength, beautyParams, EffectConstant.getBeautyType());
					}
					break;
				case 556:
					beautyWhitening = (Float) msg.obj;
					if (renderView != null) {
						renderView.setBeauty(beautySmoothing, beautyWhitening, beautyRuddy, beautyEyeSize, beautyFilterStrength, beautyParams, EffectConstant.getBeautyType());
					}
					break;
				case 557:
					beautyEyeSize = (Float) msg.obj;
					if (renderView != null) {
						renderView.setBeauty(beautySmoothing, beautyWhitening, beautyRuddy, beautyEyeSize, beautyFilterStrength, beautyParams, EffectConstant.getBeautyType());
					}
					break;
				// The filter name comes in msg.obj and its strength in the bundle; nothing is
				// applied without a bundle.
				case 667:
					if (renderView != null) {
						Bundle data = msg.getData();
						if (data != null) {
							renderView.setFilter(1, (String) msg.obj, data.getFloat("byte_effect_filter_value"));
						}
					}
					break;
				// Both codes apply an auxiliary filter whose path comes from FilterUtilsLite, with
				// the strength in arg1.
				case 666:
				case 668:
					if (renderView != null) {
						renderView.setAuxFilter(FilterUtilsLite.getFilterPath((String) msg.obj), msg.arg1);
					}
					break;
				case 560:
					beautyFilterStrength = (Float) msg.obj;
					if (renderView != null) {
						renderView.setBeauty(beautySmoothing, beautyWhitening, beautyRuddy, beautyEyeSize, beautyFilterStrength, beautyParams, EffectConstant.getBeautyType());
					}
					break;
				// Reloads the stored values before applying defaults, so the defaults start from
				// the saved settings and not from the last slider moves.
				case 800:
					if (renderView != null) {
						initBeautyValues();
						DefaultEffectInit.initDefaultEffect(renderView, beautySmoothing, beautyWhitening, beautyRuddy, beautyEyeSize, beautyFilterStrength, beautyParams);
					}
					break;
				// Stores the value under the key that BeautyConstant maps from arg1, then re-sends
				// the whole set with type 1 instead of the current beauty type.
				case 700:
					if (renderView != null) {
						beautyParams.put(BeautyConstant.getBeautyKey(msg.arg1), (Float) msg.obj);
						renderView.setBeauty(beautySmoothing, beautyWhitening, beautyRuddy, beautyEyeSize, beautyFilterStrength, beautyParams, 1);
					}
					break;
				case 9813: {
					// Read into a local first, because destroy can set the field to null.
					MultiPkListener listener = MultiLinkManager.this.listener;
					if (listener != null) {
						listener.onLinkReset();
					}
					break;
				}
				case 9812: {
					String uid = (String) msg.obj;
					MultiPkListener listener = MultiLinkManager.this.listener;
					if (listener != null) {
						listener.onUserLinkError(uid);
					}
					break;
				}
				default:
					break;
			}
		}
	};
	// 是否销毁
	private boolean destroyed;
	// 视频渲染引擎
	private IVideoRenderViewInterface renderView;
	// 外部回调接口
	public MultiPkListener listener;
	/**
	 * Held weakly so the manager does not keep the Activity alive; requestLinkSn and the 253
	 * permission step check that it still resolves.
	 */
	private WeakReference<Context> contextRef;
	// 主播id
	private String authorId;
	// 直播id
	private String liveId;
	// 是否连接麦状态
	private boolean linking;
	// 便捷创建会话sn
	private CreateRecorderSession recorderSession;
	// 当前事件
	private LinkEvent currentEvent;
	// 待进行事件
	private LinkEvent pendingEvent;
	// 连麦用户列表及其离线状态
	private List<LinkUserState> linkUsers;

	/**
	 * Created lazily in initWorker and exited and nulled in destroyWorker; many methods use it
	 * being null to tell they are outside a link room.
	 */
	private WorkerThread worker;
	/**
	 * Remembered across workers: startAudio and startRender apply it, and requestConnect sends it
	 * as the audio flag.
	 */
	private boolean audioMuted = false;

	/**
	 * Registered in initWorker and removed in destroyWorker, on a failed join and in destroy, so
	 * engine events only arrive between those points.
	 */
	private HostInCallBackEvent hostInCallback = new HostInCallBackEvent() {
		@Override
		public void onAudioVolumeIndication(QHLiveCloudEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {

		}

		@Override
		public void onConnectionLost(int elapsed) {

			// Only logged and reported; as the log text says, the SDK retries by itself. The
			// report sends -1 as the error code and the elapsed value in the raw-code slot.
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink-- onConnectionLost sdk 会自动重试，自己不需要处理 errCode：" + elapsed);
			String sn = "";
			if (currentEvent != null) {
				sn = currentEvent.sn;
			}
			WarningReportService.Companion.reportLinkWarning(liveId, sn, -1, elapsed, "onConnectionLost", false, UserUtilsLite.getUserId());
		}

		@Override
		public void onError(int error, int rawCode) {
			if (destroyed) {
				return;
			}
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink--- onError err：" + error + "，errorCode：" + rawCode);
			// Only 3601 changes state: it counts as a failed join and goes through the retry logic
			// in onJoinResult. 17 and 18 are only logged.
			switch (error) {

				case 17: {
					LogManagerLite.getInstance().addLog("dy_layout", "---multilink--- onError ERR_JOIN_CHANNEL_REJECTED");
					break;
				}
				case 18: {
					LogManagerLite.getInstance().addLog("dy_layout", "---multilink--- onError ERR_LEAVE_CHANNEL_REJECTED");
					break;
				}
				case 3601: {
					onJoinResult(false);
					break;
				}
				default:
					break;
			}

			// An empty sn is reported when no event is active.
			String sn = "";
			if (currentEvent != null) {
				sn = currentEvent.sn;
			}
			WarningReportService.Companion.reportLinkWarning(liveId, sn, error, rawCode, "onError", false, UserUtilsLite.getUserId());
		}

		@Override
		public void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed) {
			if (destroyed) {
				return;
			}
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onFirstRemoteVideoFrame  uid：" + uid + " thread:" + Thread.currentThread());
			if (renderView != null) {
				renderView.setSurfaceSize(uid, width, height);
			}
			setUserOffline(uid, false);
			MultiPkListener listener = MultiLinkManager.this.listener;
			if (listener != null) {

				listener.onRemoteFirstFrame(uid, width, height);
			}
		}

		@Override
		public void onJoinChannelSuccess(String channel, String uid, int elapsed) {
			if (destroyed) {
				return;
			}
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink--- onJoinChannelSuccess channel：" + channel + "，uid：" + uid + "，elapsed：" + elapsed);
			// The joined check stops a repeated success callback from running requestConnect a
			// second time for the same event.
			if (currentEvent != null && !currentEvent.joined) {

				onJoinResult(true);
			}
		}

		@Override
		public void onLeaveChannel(QHLiveCloudEngineEventHandler.RtcStats rtcStats) {
			if (destroyed) {
				return;
			}
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onLeaveChannel success");

			// Within this class this callback is the only caller of onLeaveResult, and it always
			// passes true.
			onLeaveResult(true);
		}

		@Override
		public void onNetworkQuality(String uid, int txQuality, int rxQuality) {

		}

		@Override
		public void onRemoteVideoStats(QHLiveCloudEngineEventHandler.RemoteVideoStats stats) {

		}

		@Override
		public void onRtcStats(QHLiveCloudEngineEventHandler.RtcStats stats) {

		}

		@Override
		public void onUserOffline(String uid, int reason) {
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onUserOffline uid：" + uid + "，reason：" + reason);
			// The view is removed first and the user is then marked offline, so the timer's next
			// tick asks the listener to replay them; this callback does not check destroyed.
			stopPlay(uid);
			setUserOffline(uid, true);
			String sn = "";
			if (currentEvent != null) {
				sn = currentEvent.sn;
			}
			WarningReportService.Companion.reportLinkWarning(liveId, sn, -1, reason, "onUserOffline", false, uid);
		}
	};

	/**
	 * Re-posts itself every retryIntervalMs for as long as the handler exists, but only asks for
	 * replays while linking.
	 */
	private Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {

			if (destroyed) {
				return;
			}

			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---timerRunnable isLinking:" + linking);
			if (linking) {

				notifyRetryStartPlay();
			}
			// The handler becomes null in destroy, which ends this self-scheduling chain.
			if (handler != null) {

				handler.postDelayed(timerRunnable, retryIntervalMs);
			}
		}
	};

	/**
	 * Merges the listener's current users, collects those flagged offline and hands them over; for
	 * example, if the listener lists a and b and b went offline, onRetryStartPlay gets [b].
	 */
	private void notifyRetryStartPlay() {
		mergeLinkUsers();
		List<String> offlineUids = new ArrayList<String>();
		if (linkUsers != null) {
			for (LinkUserState u : linkUsers) {
				if (u.offline) {
					offlineUids.add(u.uid);
				}
			}
		}

		if (destroyed) {
			return;
		}
		for (String str : offlineUids) {
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---notifyRetryStartPlay --uid:" + str);
		}

		if (listener != null && offlineUids.size() > 0) {

			listener.onRetryStartPlay(offlineUids);
		}
	}

	// 【生命周期回调--->方法】
	public MultiLinkManager(Context context) {

		contextRef = new WeakReference<Context>(context);
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---MultiLinkManager  init");
		if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
			EventBusManager.getInstance().getBus().register(this);
		}
		startTimer();
		initBeautyValues();
	}

	/**
	 * 启动相机
	 */
	private void startCamera() {
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---startCamera ");
		RenderItemInfo info = new RenderItemInfo();
		info.frontCamera = PreferenceManagerLite.getBoolean("live_is_front_camera", true);
		info.uid = UserUtilsLite.getUserId();
		info.renderType = RenderItemInfo.RenderType.LinkGL;
		RenderItemInfoInit.init(info);
		// An empty rect is passed; the real layout comes later through setViewLayout.
		Rect location = new Rect(0, 0, 0, 0);
		int pos = 0;

		MultiPkListener listener = this.listener;
		if (listener != null) {

			pos = listener.getPublishPos();
		}
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---startCamera pos:" + pos);

		if (renderView != null) {

			renderView.addLive(info, pos, location, false);
		}
	}

	/**
	 * Ends the link: the non-host removes its own view and the user table is dropped, so the timer
	 * has nothing to replay.
	 */
	private void startNormalPublish() {
		linking = false;
		currentEvent.state = LinkState.NORMAL_PUBLISHING;
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---startNormalPublish state：" + currentEvent.state + ", thread:" + Thread.currentThread());
		if (!isHost()) {

			stopPlay(UserUtilsLite.getUserId());
		}
		if (linkUsers != null) {

			linkUsers.clear();
		}
		linkUsers = null;
		// The listener is called on the UI thread, and the runnable reads currentEvent at the time
		// it runs.
		ThreadUtils.postOnUiThread(new Runnable() {

			@Override
			public void run() {

				MultiPkListener listener = MultiLinkManager.this.listener;
				if (listener != null) {

					listener.onNormalPublishStart(currentEvent.linkRoomId);
				}
			}
		});
	}

	/**
	 * Sizes the engine's capture surface from currentEvent.fpsInfo, so that must be set whenever a
	 * worker exists; the mute state is applied even without a worker.
	 */
	private void startRender() {
		if (worker != null) {

			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---startRender ");
			// 设置视频surface
			SurfaceTexture surfaceTexture = worker.getSurfaceTexture(currentEvent.fpsInfo.getWidth(), currentEvent.fpsInfo.getHeight());
			if (renderView != null) {

				renderView.setLiveSurface(surfaceTexture, currentEvent.fpsInfo.getWidth(), currentEvent.fpsInfo.getHeight(), currentEvent.fpsInfo.getFps());
				renderView.setLinkHostInEngine(worker.getHostInEngine());
			}
		}
		if (renderView != null) {
			renderView.setMute(audioMuted);
		}
	}

	/**
	 * Removing the runnable first keeps a single timer chain, even if this is called again.
	 */
	private void startTimer() {
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---startTimer");
		if (handler != null) {
			handler.removeCallbacks(timerRunnable);
			handler.post(timerRunnable);
		}
	}

	/**
	 * The callback is removed before the worker exits, so engine events raised during shutdown no
	 * longer reach this manager.
	 */
	private void destroyWorker() {

		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---destroyWorker");
		HostInCallback.getInstance().removeCallBack(hostInCallback);
		if (worker != null) {
			worker.exit(true);
			worker = null;
		}

	}

	/**
	 * Runs only for the host after leaving the room, removing each view the listener still lists.
	 */
	private void stopAllPlay() {

		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---stopAllPlay");
		MultiPkListener listener = this.listener;

		if (listener != null) {
			for (String uid : listener.getLinkUserIds()) {

				stopPlay(uid);
			}
		}
	}

	/**
	 * Does nothing without a worker or an event; otherwise marks ROOM_LEAVING, and the result
	 * arrives through onLeaveChannel.
	 */
	private void exitRoom() {
		LogManagerLite
				.getInstance()
				.addLog("dy_layout", "---multilink---exitRoom state：" + LinkState.ROOM_LEAVING + " roomName:" + ((currentEvent != null) ? currentEvent.roomName : null));
		if (worker != null && currentEvent != null) {
			currentEvent.state = LinkState.ROOM_LEAVING;
			worker.leaveChannel(currentEvent.roomName);
		}

	}

	/**
	 * Mutes the local audio stream instead of stopping the engine; startAudio later restores the
	 * audioMuted value.
	 */
	private void stopAudio() {
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---stopAudio");
		if (worker != null) {

			QHLiveCloudHostInEngine engine = worker.getHostInEngine();
			if (engine != null) {

				engine.muteLocalAudioStream(true);
			}
		}
	}

	/**
	 * 获取配置实体类
	 *
	 * @return LiveCloudConfig
	 */
	private LiveCloudConfig buildLiveCloudConfig() {
		LiveCloudConfig config = new LiveCloudConfig();
		String uid = "";

		config.setCid("live_bralefen_v2");
		if (UserUtilsLite.isLogin()) {
			uid = UserUtilsLite.getUserId();
		} else {
			uid = YoukeHelper.getGuestUid();
		}
		config.setUid(uid);
		config.setVer(AppEnvLite.getVersionName());
		config.setBid("bralefen");
		String sid = MD5.encryptMD5(String.valueOf(System.currentTimeMillis()) + (new Random()).nextInt());
		config.setSid(sid);
		config.setMid(Utils.getDeviceId());
		config.setNet(HttpUtilsLite.getNetworkType(AppEnvLite.getContext()));
		config.setSn("");
		config.setSign(UserUtilsLite.getSign());
		config.setTs(String.valueOf(System.currentTimeMillis() / 1000));

		return config;
	}

	/**
	 * Stops the engine's camera preview but keeps the worker and the room.
	 */
	private void stopCamera() {
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---stopCamera " + worker);
		if (worker != null) {

			QHLiveCloudHostInEngine engine = worker.getHostInEngine();
			if (engine != null) {

				engine.stopPreview();
			}
		}
	}

	/**
	 * 360x640 at 15 fps with rate 800; used when a 253 message has no valid setting and by
	 * restoreVideoInfo.
	 */
	private FpsInfo defaultFpsInfo() {
		FpsInfo info = new FpsInfo();
		info.setWidth(360);
		info.setHeight(640);
		info.setFps(15);
		info.setRate(800);

		return info;
	}

	private void releaseRecorderSession() {
		if (recorderSession != null) {

			recorderSession.cancel();
			recorderSession = null;
		}
	}

	/**
	 * The session is reused across retries, and the request is only sent while the context is
	 * still reachable.
	 */
	private void requestLinkSn() {

		currentEvent.state = LinkState.LINKSN_GETING;
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---getLinkSN state：" + currentEvent.state);
		if (recorderSession == null) {

			recorderSession = new CreateRecorderSession(handler);
		}

		if (contextRef != null && contextRef.get() != null) {

			recorderSession.request(contextRef.get(), buildLiveCloudConfig(), currentEvent.roomName);
		}
	}

	/**
	 * Stops the camera and mutes audio but leaves the render surface and the room as they are;
	 * onStop, onLeaveResult and destroy use it.
	 */
	private void stopLinkPublish() {
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---stopLinkPublish roomName:" + ((currentEvent != null) ? currentEvent.roomName : null));
		stopCamera();
		stopAudio();
	}

	/**
	 * Extra per-key beauty values filled by handler message 700 and passed along with every
	 * setBeauty call.
	 */
	Map<String, Float> beautyParams = new HashMap<String, Float>();
	private float beautySmoothing = 0.0f;
	private float beautyWhitening = 0.0f;
	private float beautyRuddy = 0.0f;
	private float beautyEyeSize = 0.0f;
	private float beautyFilterStrength = 0.0f;

	/**
	 * Reads the saved values under the same codes the handler uses, and converts the filter
	 * strength through ByteEffectViewManager.
	 */
	private void initBeautyValues() {
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink--- initBeatuyValue ");
		beautySmoothing = ChooseBeautyView.getBeautyValue(555);
		beautyWhitening = ChooseBeautyView.getBeautyValue(556);
		beautyRuddy = ChooseBeautyView.getBeautyValue(559);
		beautyEyeSize = ChooseBeautyView.getBeautyValue(557);

		beautyFilterStrength = ByteEffectViewManager.Companion.convertFilterValue(ChooseBeautyView.getBeautyValue(560));
	}

	/**
	 * linking is set before the listener is asked, because onStopNormalPublishResult only goes on
	 * while linking is true.
	 */
	private void stopNormalPublish() {

		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---stopNormalPublish state:NORMAL_STOPING");
		linking = true;
		currentEvent.state = LinkState.NORMAL_STOPING;
		MultiPkListener listener = this.listener;
		if (listener != null) {
			listener.onStopNormalPublish(currentEvent.linkRoomId);
		}
	}

	/**
	 * Builds the worker once, with the event's audio profile and scenario (0 and 1 when absent).
	 * It then starts it and blocks the calling thread until it is ready, configures it with the
	 * event's fpsInfo or plain settings, and registers the engine callback last.
	 */
	private void initWorker() {
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---initWorker initWorker is " + worker);
		if (worker == null) {

			int profile = 0;
			int scenario = 1;
			LinkEvent event = currentEvent;
			if (event != null && event.audio != null) {

				profile = event.audio.audio_profile;
				scenario = event.audio.audio_scenario;
			}
			worker = new WorkerThread(HostInConstant.VideoCapture.RECORD_GPU, false, profile, scenario);
		}

		if (!worker.isReady()) {

			worker.start();
			worker.waitForReady();
		}

		boolean withVideo = true;
		MultiPkListener listener = this.listener;
		if (listener != null) {

			withVideo = !listener.isVideoDisabled();

		}

		LinkEvent event = this.currentEvent;
		if (event != null && event.fpsInfo != null) {
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---initWorker setting:" + currentEvent.fpsInfo.toString());
			worker.configEngineEx(8, currentEvent.fpsInfo.getWidth(), currentEvent.fpsInfo.getHeight(), currentEvent.fpsInfo.getFps(),
					currentEvent.fpsInfo.getRate(), withVideo);
		} else {

			int audio = 38;
			worker.configEngine(8, audio, withVideo);
		}
		HostInCallback.getInstance().addCallBack(hostInCallback);
	}

	/**
	 * True only when the current user id equals authorId; TextUtils.equals also counts two nulls
	 * as equal.
	 */
	private boolean isHost() {

		return TextUtils.equals(UserUtilsLite.getUserId(), authorId);
	}

	/**
	 * Detaches the surface and engine from the render view; the 15 fps passed with a null surface
	 * matches onStop.
	 */
	private void stopRender() {

		if (renderView != null) {

			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---stopRender ");
			renderView.setLiveSurface(null, 0, 0, 15);
			renderView.setLinkHostInEngine(null);
		}
	}

	private void stopTimer() {

		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---stopTimer");
		if (handler != null) {

			handler.removeCallbacks(timerRunnable);
		}
	}

	/**
	 * Unknown uids and an empty table count as online, so newly listed users start online in
	 * mergeLinkUsers.
	 */
	private boolean isUserOffline(String uid) {

		if (linkUsers != null && linkUsers.size() > 0) {

			for (LinkUserState l : linkUsers) {
				if (TextUtils.equals(uid, l.uid)) {
					return l.offline;
				}
			}
		}
		return false;
	}

	/**
	 * Needs a worker; the result comes back through onJoinChannelSuccess or error 3601.
	 */
	private void joinRoom() {
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---joinRoom state：" + LinkState.ROOM_JOINING + " roomName:" + ((currentEvent != null) ? currentEvent.roomName : null));
		if (worker != null) {

			currentEvent.state = LinkState.ROOM_JOINING;
			worker.joinChannel(currentEvent.roomName, UserUtilsLite.getUserId(), 1);
		}
	}

	/**
	 * Rebuilds the table from the listener's list and carries over each uid's offline flag; for
	 * example, old [a offline, b] with listener [a, c] gives [a offline, c online], so b is
	 * dropped.
	 */
	private void mergeLinkUsers() {
		List<String> userlist = null;
		MultiPkListener listener = this.listener;
		if (listener != null) {
			userlist = listener.getLinkUserIds();
		}
		List<LinkUserState> states = null;
		if (userlist != null && userlist.size() > 0) {

			states = new ArrayList<LinkUserState>();
			for (String u : userlist) {
				LinkUserState state = new LinkUserState();
				state.uid = u;
				state.offline = isUserOffline(u);

				states.add(state);
			}
		}

		linkUsers = states;

		String str = "";
		if (linkUsers != null && linkUsers.size() > 0) {

			for (LinkUserState l : linkUsers) {

				// The separator is the literal text "/n", so the log stays on one line.
				str += l.toString() + "/n";
			}
		}
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink-- mergedlinkUsers userlist：" + str);
	}

	/**
	 * Retries on failure while retryCount is below 3, so at most four requests go out in total;
	 * for example, failures at counts 0, 1 and 2 retry, and the one at 3 falls through. A final
	 * failure is reported and falls back to normal publishing, unless a pending event takes over
	 * first.
	 */
	private void onGetSnResult(boolean isSuccess) {
		if (destroyed) {
			return;
		}
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onGetSnResult isSuccess:" + isSuccess);
		if (!isSuccess && currentEvent.retryCount < 3) {

			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onGetSnResult retry count:" + currentEvent.retryCount);
			currentEvent.retryCount = currentEvent.retryCount + 1;

			requestLinkSn();
			return;
		}
		currentEvent.retryCount = 0;

		if (!isSuccess) {
			ToastUtils.showToast(AppEnvLite.getContext(), "获取调度连麦sn失败");
			currentEvent.failReason = "sn";
			currentEvent.failDetail = "获取调度连麦sn失败";

			reportLinkFailed();
		}

		if (interceptGetSnResult()) {
			return;
		}

		if (isSuccess) {

			if (recorderSession != null) {

				// The sn from the session is stored on the event, where requestConnect and the end
				// and flag requests read it.
				currentEvent.sn = recorderSession.getSn();
			}
			initWorker();
			startLinkPublish();
			joinRoom();

		} else {

			prepareNormalPublish();
		}
	}

	/**
	 * Nothing has joined a room yet, so the pending event takes over at once: 253 starts again
	 * from stopNormalPublish and 254 goes to prepareNormalPublish.
	 */
	private boolean interceptGetSnResult() {
		boolean intercpeted = false;
		if (pendingEvent != null) {

			intercpeted = true;
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onInterceptGetSnResult");
			currentEvent = pendingEvent;
			pendingEvent = null;
			switch (currentEvent.type) {

				case 253: {

					stopNormalPublish();
					break;
				}
				case 254: {

					prepareNormalPublish();
					break;
				}
				default:
					break;
			}
		}
		return intercpeted;
	}

	/**
	 * After a successful join the room has to be left first, so the pending event stays parked and
	 * interceptLeaveResult applies it; after a failed join it is applied at once.
	 */
	private boolean interceptJoinResult(boolean isSuccess) {
		boolean intercpeted = false;
		if (pendingEvent != null) {

			intercpeted = true;
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onInterceptJoinResult");
			if (isSuccess) {

				exitRoom();
			} else {

				currentEvent = pendingEvent;
				pendingEvent = null;
				switch (currentEvent.type) {
					case 253: {

						stopNormalPublish();
						break;
					}
					case 254: {

						prepareNormalPublish();
						break;
					}
					default:
						break;
				}
			}
		}
		return intercpeted;
	}

	/**
	 * A successful leave applies the pending event; a failed one tries to leave again and keeps
	 * the event parked.
	 */
	private boolean interceptLeaveResult(boolean isSuccess) {
		boolean intercpeted = false;
		if (pendingEvent != null) {

			intercpeted = true;
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onInterceptLeaveResult");
			if (isSuccess) {

				currentEvent = pendingEvent;
				pendingEvent = null;
				switch (currentEvent.type) {
					case 253: {

						stopNormalPublish();
						break;
					}
					case 254: {

						prepareNormalPublish();
						break;
					}
					default:
						break;
				}
			} else {

				exitRoom();
			}
		}
		return intercpeted;
	}

	/**
	 * Leaves the room whether connect worked or not; the pending event then runs from
	 * interceptLeaveResult.
	 */
	private boolean interceptNotifyServerResult() {
		boolean intercpeted = false;
		if (pendingEvent != null) {

			intercpeted = true;
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onInterceptNotifyServerResult");

			exitRoom();
		}
		return intercpeted;
	}

	/**
	 * Preparation is already done here, so a pending 254 goes straight to startNormalPublish.
	 */
	private boolean interceptPrepareNormalResult() {
		boolean intercpeted = false;
		if (pendingEvent != null) {

			intercpeted = true;
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onInterceptPrepareNormalResult ");
			currentEvent = pendingEvent;
			pendingEvent = null;
			switch (currentEvent.type) {

				case 253: {

					stopNormalPublish();
					break;
				}
				case 254: {

					startNormalPublish();
					break;
				}
				default:
					break;
			}
		}
		return intercpeted;
	}

	/**
	 * Retries joinRoom up to three times in the same way as onGetSnResult. joined is set before
	 * the intercept check, so interceptJoinResult and exitRoom see the real room state. Success
	 * attaches the render surface and calls connect.
	 */
	private void onJoinResult(boolean isSuccess) {

		if (destroyed) {
			return;
		}
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onJoinResult isSuccess:" + isSuccess);
		if (!isSuccess && currentEvent.retryCount < 3) {
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onJoinResult retry count:" + currentEvent.retryCount);
			currentEvent.retryCount = currentEvent.retryCount + 1;

			joinRoom();
			return;
		}
		currentEvent.retryCount = 0;

		if (!isSuccess) {
			ToastUtils.showToast(AppEnvLite.getContext(), "加入连麦房间失败");
			currentEvent.failReason = "stream";
			currentEvent.failDetail = "加入连麦房间失败";

			reportLinkFailed();
			HostInCallback.getInstance().removeCallBack(hostInCallback);
		}

		currentEvent.joined = isSuccess;
		if (interceptJoinResult(isSuccess)) {
			return;
		}

		if (isSuccess) {

			if (sdkAtLeastLollipop) {
				startRender();
			}
			requestConnect();
		} else {

			prepareNormalPublish();
		}
	}

	/**
	 * A successful leave tears down play, publish, render and the worker; joined becomes the
	 * opposite of isSuccess, so a failed leave still counts as joined.
	 */
	private void onLeaveResult(boolean isSuccess) {
		if (destroyed) {
			return;
		}

		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onLeaveResult  isSuccess:" + isSuccess);
		if (isSuccess) {

			if (isHost()) {

				stopAllPlay();
			}
			stopLinkPublish();
			stopRender();
			destroyWorker();
		} else {
			// retry
			ToastUtils.showToast(AppEnvLite.getContext(), "离开连麦房间失败");
		}
		currentEvent.joined = !isSuccess;

		if (interceptLeaveResult(isSuccess)) {
			return;
		}

		if (isSuccess) {

			prepareNormalPublish();
		} else {

			exitRoom();
		}
	}

	/**
	 * Drops events whose seq is lower than the current one; an equal seq is accepted. While a step
	 * is running the event is parked, and an active link is left first; for example, a 254 with
	 * seq 120 during LINK_PUBLISHING at seq 100 is parked, exitRoom runs, and the leave result
	 * applies it.
	 */
	private void onMessageEvent(LinkEvent event) {
		if (destroyed) {
			return;
		}
		LogManagerLite.getInstance()
				.addLog("dy_layout", "---multilink---onMessageEvent type:" + event.type + "---link_room_id：" + event.linkRoomId + "-roomName:" + event.roomName);
		if (currentEvent != null) {
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onMessageEvent curSeq:" + currentEvent.seq + ",newSeq:" + event.seq);
			if (event.seq < currentEvent.seq) {
				return;
			}

			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onMessageEvent state:" + currentEvent.state);
			switch (currentEvent.state) {

				case LINKSN_GETING:
				case ROOM_JOINING:
				case ROOM_LEAVING:
				case SERVER_NOTIFYING:
				case NORMAL_PREPAREING:
				case NORMAL_STOPING: {

					pendingEvent = event;
					break;
				}
				// The only state in which a new event makes the manager leave the room by itself.
				case LINK_PUBLISHING: {

					pendingEvent = event;
					exitRoom();
					break;
				}
				// Normal publishing is idle, so the event replaces the current one at once; a 254
				// here only records the state.
				case NORMAL_PUBLISHING: {

					currentEvent = event;
					pendingEvent = null;
					switch (currentEvent.type) {

						case 253: {
							stopNormalPublish();
							break;
						}
						case 254: {
							event.state = LinkState.NORMAL_PUBLISHING;
							break;
						}
						default:
							break;
					}
					break;
				}
			}
		} else {

			// First event ever: 253 starts a link and 254 just records normal publishing.
			currentEvent = event;
			pendingEvent = null;
			switch (currentEvent.type) {
				case 253: {
					stopNormalPublish();
					break;
				}
				case 254: {
					event.state = LinkState.NORMAL_PUBLISHING;
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Retries connect up to three times; success marks LINK_PUBLISHING, and a final failure leaves
	 * the room, whose leave result falls back to normal publishing.
	 */
	private void onNotifyServerResult(boolean isSuccess) {
		if (destroyed) {
			return;
		}
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onNotifyServerResult isSuccess:" + isSuccess);
		if (!isSuccess && currentEvent.retryCount < 3) {
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onNotifyServerResult retry count:" + currentEvent.retryCount);
			currentEvent.retryCount = currentEvent.retryCount + 1;

			requestConnect();
			return;
		}
		currentEvent.retryCount = 0;

		if (!isSuccess) {
			currentEvent.failReason = "connect";
			currentEvent.failDetail = "调用LinkPro/connect接口失败";
			reportLinkFailed();
		}

		if (interceptNotifyServerResult()) {
			return;
		}

		if (isSuccess) {

			currentEvent.state = LinkState.LINK_PUBLISHING;
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onNotifyServerResult state：" + currentEvent.state);
		} else {

			exitRoom();
		}
	}

	/**
	 * A non-host finishes this step at once; a host waits for the listener to call
	 * onPrepareNormalPublishResult, which only moves on while linking.
	 */
	private void prepareNormalPublish() {

		currentEvent.state = LinkState.NORMAL_PREPAREING;
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---prepareNormalPublish state：" + currentEvent.state);
		if (!isHost()) {
			onPrepareNormalPublishResult(true);
		} else {

			MultiPkListener listener = this.listener;
			if (listener != null) {

				LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onPrepareNormalPublish ");
				listener.onPrepareNormalPublish(currentEvent.linkRoomId);
			}
		}
	}

	/**
	 * The old video source is detached before a surface of the new size is fetched and handed to
	 * the render view.
	 */
	private void updateRenderSurface(FpsInfo info) {
		if (worker == null) {
			return;
		}
		worker.detachVideoSource();
		SurfaceTexture surfaceTexture = worker.getSurfaceTexture(info.getWidth(), info.getHeight());

		if (renderView != null) {
			renderView.setLiveSurface(surfaceTexture, info.getWidth(), info.getHeight(), info.getFps());
			renderView.setLinkHostInEngine(worker.getHostInEngine());
		}
	}

	/**
	 * Marks SERVER_NOTIFYING after the request has been queued; the listener sends the response to
	 * onNotifyServerResult, and failures show the server message.
	 */
	private void requestConnect() {

		ModelRequestListener<BaseBean> mLinkProConnectListener = new ModelRequestListener<BaseBean>() {

			@Override
			public void onAsyncResponse(BaseBean bean) {

			}

			@Override
			public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
				if (destroyed) {
					return;
				}
				ToastUtils.showToast(AppEnvLite.getContext(), "connect fail msg:" + msg + "(" + errno + ")");
				LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkPro/connect fail, msg:" + msg + ", errno:" + errno);

				onNotifyServerResult(false);
			}

			@Override
			public void onResponse(BaseBean res) {
				if (destroyed) {
					return;
				}
				LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkPro/connect success, res:" + res);
				onNotifyServerResult(true);
			}
		};

		HttpRequest completeRequest = new ModelRequest<>(1, HttpConstant.MultiPk.connectUrl, mLinkProConnectListener);
		completeRequest.addPostParameter("link_room_id", currentEvent.linkRoomId);
		completeRequest.addPostParameter("sn", currentEvent.sn);
		// Audio is sent as "0" when muted, while video is always sent as "1"; live_id goes only
		// with the host's request.
		completeRequest.addPostParameter("audio", audioMuted ? "0" : "1");
		completeRequest.addPostParameter("video", "1");
		if (isHost()) {
			completeRequest.addPostParameter("live_id", liveId);
		}
		HttpClient.addRequest(completeRequest);

		currentEvent.state = LinkState.SERVER_NOTIFYING;
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkPro/connect state：" + currentEvent.state + " link_room_id:" + currentEvent.linkRoomId + ", sn:" + currentEvent.sn
				+ ", live_id:" + liveId + ", myid:" + UserUtilsLite.getUserId() + ", authorId=" + authorId);
	}

	/**
	 * Sent only while linking, with a room id and an sn; the response is only logged.
	 */
	private void sendLinkEndRequest() {

		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---requestEnd ");
		if (currentEvent == null || TextUtils.isEmpty(currentEvent.linkRoomId) || !linking) {
			return;
		}
		ModelRequestListener<BaseBean> mRequestEndListener = new ModelRequestListener<BaseBean>() {

			@Override
			public void onAsyncResponse(BaseBean bean) {

			}

			@Override
			public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
				LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkPro/end fail, msg:" + msg + ", errno:" + errno);
				if (destroyed) {
					return;
				}
			}

			@Override
			public void onResponse(BaseBean res) {
				LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkPro/end success, response:" + res);
				if (destroyed) {
					return;
				}

			}

		};

		HttpRequest closeRequest = new ModelRequest<>(1, HttpConstant.MultiPk.endUrl, mRequestEndListener);
		if (currentEvent != null) {
			if (currentEvent.linkRoomId == null) {
				return;
			}
			if (currentEvent.sn == null) {
				return;
			}
		} else {

			return;
		}

		closeRequest.addPostParameter("link_room_id", currentEvent.linkRoomId);
		closeRequest.addPostParameter("sn", currentEvent.sn);
		if (isHost()) {
			closeRequest.addPostParameter("live_id", liveId);
		}
		HttpClient.addRequest(closeRequest);
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---requestEnd addRequest, liveId=" + liveId + ", myid:" + UserUtilsLite.getUserId() + ", authorId=" + authorId);
	}

	/**
	 * The toast is shown on every call, but the failure report is only sent while linking with a
	 * room id; it carries the failReason and failDetail set by the caller.
	 */
	private void reportLinkFailed() {

		ToastUtils.showToast(AppEnvLite.getContext(), "连麦失败");

		if (currentEvent == null || TextUtils.isEmpty(currentEvent.linkRoomId) || !linking) {
			return;
		}
		ModelRequestListener<BaseBean> requestListener = new ModelRequestListener<BaseBean>() {

			@Override
			public void onAsyncResponse(BaseBean bean) {

			}

			@Override
			public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {

				if (destroyed) {
					return;
				}
			}

			@Override
			public void onResponse(BaseBean res) {

				if (destroyed) {
					return;
				}
			}

		};

		HttpRequest failedRequest = new ModelRequest<>(1, HttpConstant.MultiPk.connectFailedUrl, requestListener);
		failedRequest.addPostParameter("link_room_id", currentEvent.linkRoomId);
		failedRequest.addPostParameter("reason", currentEvent.failReason);
		failedRequest.addPostParameter("detail", currentEvent.failDetail);
		if (isHost()) {
			failedRequest.addPostParameter("live_id", liveId);
		}

		HttpClient.addRequest(failedRequest);
	}

	/**
	 * The change is posted to the main-thread handler so the table is only touched there; merging
	 * first makes sure the uid is present before its flag is set.
	 */
	private void setUserOffline(final String uid, final boolean isOffline) {

		LogManagerLite.getInstance().addLog("dy_layout", "---multilink-- setOffline uid：" + uid + "," + "isOffline:" + isOffline);
		handler.post(new Runnable() {
			public void run() {
				mergeLinkUsers();

				if (linkUsers != null && linkUsers.size() > 0) {

					for (LinkUserState l : linkUsers) {
						if (TextUtils.equals(uid, l.uid)) {
							l.offline = isOffline;
						}
					}
				}

			}
		});

	}

	/**
	 * Applies the remembered mute state instead of always unmuting.
	 */
	private void startAudio() {
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---startAudio");
		if (worker != null) {

			QHLiveCloudHostInEngine engine = worker.getHostInEngine();
			if (engine != null) {

				engine.muteLocalAudioStream(audioMuted);
			}
		}

	}

	/**
	 * The host skips the camera step. The render surface is attached here only if the room is
	 * already joined, otherwise onJoinResult attaches it; currentEvent must be set.
	 */
	public void startLinkPublish() {
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---startLinkPublish roomName:" + ((currentEvent != null) ? currentEvent.roomName : null));
		if (!isHost()) {
			startCamera();
		}

		if (currentEvent.joined) {
			startRender();
		}
		startAudio();
	}

	/** The network is back: a link in progress publishes again. */
	public void reconnect() {
		if (linking) {
			startLinkPublish();
		}
	}

	/**
	 * Posts a local 254 message on the EventBus with the current time as seq, so it is not older
	 * than the current event; "from":"local" keeps onRemoteDisconnect from firing. Returns true
	 * once posted.
	 */
	public boolean autoDisconnectLink() {
		if (linking && currentEvent != null && currentEvent.linkRoomId != null) {
			JSONObject json = new JSONObject();
			try {
				long seq = System.currentTimeMillis();
				json.put("type", 254);
				JSONObject ext = new JSONObject();
				ext.put("link_room_id", currentEvent.linkRoomId);
				ext.put("seq", seq);
				json.put("extends", ext);
				json.put("from", "local");
				EventBusManager.getInstance().getEventBus().post(json);
				LogManagerLite.getInstance().addLog("dy_layout", "---multilink---autoDisconnectLink, roomid=" + currentEvent.linkRoomId + ", seq=" + seq);
				return true;
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return false;
	}

	/**
	 * Plays a remote user through the Player360 path without the link engine; the own uid and
	 * empty rects are skipped.
	 */
	public void startPlayNoLink(int pos, String channel, String sn, String usign, String uid, Rect location, boolean onlyAudio, boolean onlyVideo) {

		LogManagerLite.getInstance().addLog(
				"dy_layout",
				"---multilink---startPlay noLink uid:" + uid + "--" + "pos:" + pos + ", sn:" + sn + ", rect:" + location + ", mWorker:" + worker);

		if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
			return;
		}

		if (location.isEmpty()) {
			return;
		}
		RenderItemInfo info = new RenderItemInfo();
		info.renderType = RenderItemInfo.RenderType.Player360;
		info.channel = channel;
		info.usign = usign;
		info.sn = sn;
		info.uid = uid;
		info.isHardDecoding = PreferenceManagerLite.isPlayerHardDecode();
		if (this.renderView != null) {
			this.renderView.addLive(info, pos, location, onlyAudio, onlyVideo);
		}
	}

	/**
	 * Asks the server to change the audio or video flag. The success path changes no local state.
	 * On failure while link publishing, isOpen is passed as the mute flag, so a failed open mutes
	 * again and a failed close unmutes, and the listener is told.
	 */
	public void changeAvFlags(final boolean isVideo, final boolean isOpen) {

		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---changeAvFlags ");
		if (currentEvent == null || TextUtils.isEmpty(currentEvent.linkRoomId) || !linking) {
			return;
		}
		ModelRequestListener<BaseBean> mChangeAvFlagsListener = new ModelRequestListener<BaseBean>() {

			@Override
			public void onAsyncResponse(BaseBean bean) {

			}

			@Override
			public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
				LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkPro/changeAvFlags fail, msg:" + msg + ", errno:" + errno);
				if (destroyed) {
					return;
				}
				if (!TextUtils.isEmpty(msg)) {
					ToastUtils.showToast(AppEnvLite.getContext(), msg);
				}
				if (isLinkPublishing()) {

					if (isVideo) {
						muteLocalVideo(isOpen);
					} else {
						muteLocalAudio(isOpen);
					}

					MultiPkListener listener = MultiLinkManager.this.listener;
					if (listener != null) {

						listener.onAvFlagsChanged(isVideo, isOpen);
					}
				}

			}

			@Override
			public void onResponse(BaseBean res) {
				LogManagerLite.getInstance().addLog("dy_layout", "---multilink---LinkPro/changeAvFlags success, response:" + res);
				if (destroyed) {
					return;
				}
			}
		};

		HttpRequest changeFlagsRequest = new ModelRequest<>(1, HttpConstant.MultiPk.changeAvFlagsUrl, mChangeAvFlagsListener);
		if (currentEvent != null) {
			if (currentEvent.linkRoomId == null) {
				return;
			}
			if (currentEvent.sn == null) {
				return;
			}
		} else {
			return;
		}
		changeFlagsRequest.addPostParameter("link_room_id", currentEvent.linkRoomId);
		changeFlagsRequest.addPostParameter("stream_type", isVideo ? "video" : "audio");
		changeFlagsRequest.addPostParameter("value", isOpen ? "1" : "0");
		HttpClient.addRequest(changeFlagsRequest);
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---changeAvFlags addRequest, isVideo=" + isVideo + ", isOpen=" + isOpen + ", link_room_id=" + currentEvent.linkRoomId);
	}

	/**
	 * Ignores settings equal to the current ones; without a current event the settings still go to
	 * the worker. The worker is reconfigured and the surface rebuilt at the new size.
	 */
	public void changeVideoInfo(FpsInfo info) {

		if (currentEvent != null) {

			if (currentEvent.fpsInfo != null && currentEvent.fpsInfo.sameFpsInfo(info)) {

				LogManagerLite.getInstance().addLog("dy_layout", "---multilink---changeVideoInfo sameFpsInfo = " + info + " mWorker:" + worker);
				return;
			}
			currentEvent.fpsInfo = info;
		}

		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---changeVideoInfo = " + info + " mWorker:" + worker);

		if (worker != null) {
			boolean withVideo = true;
			MultiPkListener listener = this.listener;
			if (listener != null) {

				withVideo = !listener.isVideoDisabled();
			}
			worker.changeVideoInfo(info.getWidth(), info.getHeight(), info.getFps(), info.getRate(), withVideo);

			updateRenderSurface(info);
		}
	}

	/**
	 * With a worker, the user is played through the link engine (PlayerLink); without one, through
	 * Player360 with the hard-decode preference. In both cases the z-order equals pos, and the own
	 * uid, empty rects and a missing render view are skipped.
	 */
	public void startPlay(int pos, String channel, String sn, String usign, String uid, Rect location, boolean onlyAudio, boolean onlyVideo) {
		LogManagerLite.getInstance().addLog(
				"dy_layout",
				"---multilink---startPlay uid:" + uid + "--" + "pos:" + pos + ", sn:" + sn + ", rect:" + location + ", mWorker:" + worker
						+ ", mRender=" + renderView);

		if (TextUtils.equals(uid, UserUtilsLite.getUserId())) {
			return;
		}

		if (location.isEmpty()) {
			return;
		}
		if (renderView == null) {
			return;
		}

		if (worker != null) {

			RenderItemInfo info = new RenderItemInfo();
			QHLiveCloudHostInEngine engine = worker.getHostInEngine();
			if (engine == null) {
				LogManagerLite.getInstance().addLog("dy_layout", "---multilink---startPlay hostInEngine==null");
			} else {
				renderView.setLinkHostInEngine(engine);
			}

			info.renderType = RenderItemInfo.RenderType.PlayerLink;
			info.channel = channel;
			info.usign = usign;
			info.sn = sn;
			info.uid = uid;
			info.disableVideo = onlyVideo;

			renderView.addLive(info, pos, location, onlyAudio, onlyVideo);
			renderView.setViewLayoutAndZorder(pos, location, pos);
		} else {
			RenderItemInfo info = new RenderItemInfo();
			info.renderType = RenderItemInfo.RenderType.Player360;
			info.channel = channel;
			info.usign = usign;
			info.sn = sn;
			info.uid = uid;
			info.disableVideo = onlyVideo;
			info.isHardDecoding = PreferenceManagerLite.isPlayerHardDecode();

			renderView.addLive(info, pos, location, onlyAudio, onlyVideo);
			renderView.setViewLayoutAndZorder(pos, location, pos);
		}

	}

	public void requestEnd() {

		sendLinkEndRequest();
	}

	/**
	 * destroyed is set first, so callbacks and queued messages arriving during teardown return
	 * early. Only a non-host sends the end request. exitRoom's leave result is then ignored, and
	 * the worker is destroyed right away; the instance cannot be reused once the handler and
	 * context are null.
	 */
	public void destroy() {
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---MultiLinkManager destroy");
		destroyed = true;
		if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
			EventBusManager.getInstance().getEventBus().unregister(this);
		}
		if (!isHost()) {
			sendLinkEndRequest();
		}

		stopTimer();
		releaseRecorderSession();
		stopLinkPublish();
		stopRender();
		exitRoom();
		destroyWorker();
		audioMuted = false;
		linking = false;
		currentEvent = null;
		pendingEvent = null;
		listener = null;
		renderView = null;
		HostInCallback.getInstance().removeCallBack(hostInCallback);
		contextRef = null;
		handler = null;
	}

	public void stopPlay(String uid) {

		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---stopPlay uid:" + uid);
		if (renderView != null) {

			// Removes every render item for this uid from the render view.
			renderView.removeLiveByUid(uid, 5);
		}
	}

	/**
	 * True only after connect succeeded and until the next state change.
	 */
	public boolean isLinkPublishing() {
		return currentEvent != null && currentEvent.state == LinkState.LINK_PUBLISHING;
	}

	public boolean isLinking() {

		return linking;
	}

	/**
	 * The render view is muted only while linking, but the flag is stored whenever a render view
	 * exists, so a later startAudio, startRender or connect applies it.
	 */
	public void muteLocalAudio(boolean mute) {

		if (renderView != null) {
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---muteLocalAudio audio:" + mute);
			try {

				// 当前是连麦状态，才改变状态
				if (isLinking()) {

					renderView.setMute(mute);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			audioMuted = mute;
		}

	}

	/**
	 * Besides muting the stream, shows or hides the local view at the publish slot; nothing
	 * happens outside a link.
	 */
	public void muteLocalVideo(boolean mute) {

		if (renderView != null) {
			try {

				if (isLinking()) {
					renderView.muteLocalVideoStream(mute, mute);

					int pos = 0;
					MultiPkListener listener = this.listener;
					if (listener != null) {

						pos = listener.getPublishPos();
					}
					LogManagerLite.getInstance().addLog("dy_layout", "---multilink---muteLocalVideo video:" + mute + ", publishPos:" + pos);
					renderView.setLiveVisibleByPos(pos, !mute);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * A failure only shows a toast; normal publishing still starts unless a pending event takes
	 * over.
	 */
	public void onPrepareNormalPublishResult(boolean isSuccess) {
		if (destroyed) {
			return;
		}

		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onPrepareNormalPublishResult isSuccess:" + isSuccess + "," + "isLinking:" + linking);
		if (linking) {
			if (!isSuccess) {
				ToastUtils.showToast(AppEnvLite.getContext(), "开非连麦流失败");
			}

			if (interceptPrepareNormalResult()) {
				return;
			}

			startNormalPublish();
		}
	}

	/**
	 * Publishing restarts only if onStop ran since the last start and a link is active; the flag
	 * is cleared either way.
	 */
	public void onStart() {

		if (linking && resumePending) {

			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onStart--" + "isLinking：" + linking);
			startLinkPublish();
		}
		resumePending = false;
	}

	private boolean resumePending;

	/**
	 * Detaches the surface and stops the camera and audio while linking, but stays in the room;
	 * onStart brings them back.
	 */
	public void onStop() {

		resumePending = true;

		if (linking) {

			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onStop--" + "isLinking：" + linking);
			if (renderView != null) {

				renderView.setLiveSurface(null, 0, 0, 15);
			}
			stopLinkPublish();
		}
	}

	/**
	 * isSucc is not checked; a newer parked event decides whether to request the sn (253) or
	 * return to normal (254).
	 */
	public void onStopNormalPublishResult(boolean isSucc) {

		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onStopNormalPublishResult isSucc:" + isSucc + "," + "isLinking:" + linking);
		if (linking) {

			if (pendingEvent != null) {
				currentEvent = pendingEvent;
				pendingEvent = null;
				switch (currentEvent.type) {
					case 253: {

						requestLinkSn();
						break;
					}
					case 254: {

						prepareNormalPublish();
						break;
					}
					default:
						break;
				}
			} else {

				requestLinkSn();
			}
		}
	}

	// type 253: switch to link publishing, type 254: switch back to normal publishing
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(JSONObject json) {
		if (destroyed) {
			return;
		}
		if (json != null) {
			// Messages of other types are ignored.
			int type = json.optInt("type");
			if (type == 253) {
				LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onEventMainThread 253, json=" + json);
				JSONObject ext = json.optJSONObject("extends");
				JSONObject stream = ext.optJSONObject("stream");
				final LinkEvent event = new LinkEvent();
				event.type = 253;
				event.linkRoomId = ext.optString("link_room_id");
				event.seq = ext.optLong("seq");
				// The room name comes from extends.stream; fpsInfo starts from the defaults and is
				// replaced only by a parsed setting that passes isValid.
				event.roomName = stream.optString("room_name");
				// 赋予默认值
				event.fpsInfo = defaultFpsInfo();
				String sstr = ext.optString("setting");
				// 外部判断是否有效
				if (!TextUtils.isEmpty(sstr)) {

					FpsInfo fps = JSONUtils.fromJson(FpsInfo.class, sstr);
					if (fps != null && fps.isValid()) {
						event.fpsInfo = fps;
					}
				}

				Class<LinkAudio> appClass = LinkAudio.class;
				String strJson = ext.optString("audio");
				// 外部判断是否有效
				if (!TextUtils.isEmpty(strJson)) {
					LinkAudio audio = JSONUtils.fromJson(appClass, strJson);
					if (audio != null) {
						event.audio = audio;
					}
				}

				// A non-host needs camera permission before the event runs; if permission is
				// denied, or the context is gone or is not an Activity, the event is dropped.
				if (!isHost()) {
					// 用户连麦，需要预览
					if (contextRef != null && contextRef.get() != null && (contextRef.get() instanceof Activity) && !destroyed) {
						PermissionManager mPermissionManager = new PermissionManager();
						mPermissionManager.request((Activity) contextRef.get(), android.Manifest.permission.CAMERA, new PermissionManager.PermissionRequstCallBack() {

							@Override
							public void onFail() {
								LogManagerLite.getInstance().addLog("dy_layout", "play-253, noPermission");
								ToastUtils.showToast(AppEnvLite.getContext(), "获取摄像头权限失败");
							}

							@Override
							public void onSuccess() {

								LogManagerLite.getInstance().addLog("dy_layout", "play-253, hasPermission");
								onMessageEvent(event);
							}
						});
					}
				} else {

					onMessageEvent(event);
				}

			} else if (type == 254) {
				LogManagerLite.getInstance().addLog("dy_layout", "---multilink---onEventMainThread 254, jsonObject=" + json);
				// A 254 carries only the room id and seq; it runs through onMessageEvent before
				// the remote-disconnect notice.
				JSONObject ext = json.optJSONObject("extends");
				LinkEvent event = new LinkEvent();
				event.type = 254;
				event.linkRoomId = ext.optString("link_room_id");
				event.seq = ext.optLong("seq");
				onMessageEvent(event);

				// disconnect from server
				if (!"local".equals(json.optString("from"))) {
					MultiPkListener listener = this.listener;
					if (listener != null) {
						listener.onRemoteDisconnect(event.linkRoomId);
					}
				}

			}
		}

	}

	/**
	 * Switches back to the default 360x640 at 15 fps, unless it is already in use; the worker is
	 * reconfigured only if one exists.
	 */
	public void restoreVideoInfo() {

		if (currentEvent != null) {

			FpsInfo info = defaultFpsInfo();

			if (info.sameFpsInfo(currentEvent.fpsInfo)) {

				LogManagerLite.getInstance().addLog("dy_layout", "---multilink---restoreVideoInfo sameFpsInfo = " + info + " mWorker:" + worker);
				return;
			}
			LogManagerLite.getInstance().addLog("dy_layout", "---multilink---restoreVideoInfo = " + info);
			currentEvent.fpsInfo = info;

			if (worker != null) {
				boolean withVideo = true;
				MultiPkListener listener = this.listener;
				if (listener != null) {

					withVideo = !listener.isVideoDisabled();

				}

				worker.changeVideoInfo(currentEvent.fpsInfo.getWidth(), currentEvent.fpsInfo.getHeight(), currentEvent.fpsInfo.getFps(), currentEvent.fpsInfo.getRate(), withVideo);

				updateRenderSurface(info);
			}
		}

	}

	/**
	 * Decides isHost, which changes camera handling, the live_id parameters, the end request and
	 * preparation.
	 */
	public void setAuthorId(String authorId) {

		this.authorId = authorId;
	}

	public void setLiveId(String liveId) {

		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---setLiveId liveId:" + liveId);
		this.liveId = liveId;

	}

	public void setListener(MultiPkListener listener) {

		this.listener = listener;
	}

	public void setRenderView(IVideoRenderViewInterface renderView) {

		this.renderView = renderView;
	}

	/**
	 * Moves the view at the given slot on the render view.
	 */
	public void setViewLayout(int pos, Rect displayRect) {
		LogManagerLite.getInstance().addLog("dy_layout", "---multilink---setViewLayout --" + "pos:" + pos + ", rect:" + displayRect);
		if (this.renderView != null) {

			this.renderView.setViewLayout(pos, displayRect);
		}
	}

	/**
	 * Built once and reused on later calls.
	 */
	private Dialog beautyDialog;

	/**
	 * Shown at the bottom, full width and without dimming; slider changes reach this manager as
	 * handler messages.
	 */
	public void showBeautyDialog() {
		if (beautyDialog == null && contextRef.get() != null) {
			beautyDialog = new Dialog(contextRef.get(), R.style.dialog);
			beautyDialog.setCanceledOnTouchOutside(true);
			ChooseBeautyView beautyView = new ChooseBeautyView(contextRef.get());
			beautyView.setHandler(handler);
			beautyDialog.setContentView(beautyView);
			Window mWindow = beautyDialog.getWindow();
			mWindow.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams param = mWindow.getAttributes();
			mWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			mWindow.setDimAmount(0f);
			param.width = WindowManager.LayoutParams.MATCH_PARENT;
			param.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mWindow.setAttributes(param);
		}
		beautyDialog.show();
	}

	private Dialog faceDialog;

	/**
	 * Built once like the beauty dialog; the face layout also sends its choices to this manager's
	 * handler.
	 */
	public void showFaceDialog() {
		if (faceDialog == null && contextRef.get() != null) {
			faceDialog = new Dialog(contextRef.get(), R.style.dialog);
			faceDialog.setCanceledOnTouchOutside(true);
			faceLayout = new ChooseFaceLayout(contextRef.get());
			faceLayout.setHandler(handler);
			faceDialog.setContentView(faceLayout);
			Window mWindow = faceDialog.getWindow();
			mWindow.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams param = mWindow.getAttributes();
			mWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			mWindow.setDimAmount(0f);
			param.width = WindowManager.LayoutParams.MATCH_PARENT;
			param.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mWindow.setAttributes(param);
		}
		faceDialog.show();
	}

	/**
	 * Keeps the face layout created for the dialog.
	 */
	private ChooseFaceLayout faceLayout;

}
