/*
 * Runs the setup screen shown before a broadcast starts. The user sets a title, cover, channel,
 * topic labels, share target, location, privacy mode, beauty settings and live or voice tab here,
 * and the start path turns these into an Intent for one of three live activities. A tap on start
 * first sends a cover check request, then goes through saveTitleAndGo and prepareAndStart. That
 * path needs an sn from CreateRecorderSession; when none exists yet it requests one and resumes
 * from handleMessage. When a share channel is chosen, the share runs first and startLiveAfterShare
 * continues from the share listener or from onResume, coordinated by waitingShareResult.
 * ActivityRotateHelper handles the orientation sensor, AutoRotateHelper moves the layout, and the
 * viewDestroyed flag stops late callbacks.
 */
package com.bralefen.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alimon.lib.asocial.auth.AuthManager;
import com.alimon.lib.asocial.share.ShareListener;
import com.alimon.lib.asocial.share.ShareManager;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.base.YouKeManager;
import com.bralefen.base.permission.PermissionManager;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.bean.WallData;
import com.bralefen.bean.WallDetail;
import com.bralefen.byteeffect.ByteEffectConfig;
import com.bralefen.cloudcontrol.ControlManageHelper;
import com.bralefen.cloudcontrol.PrepareLiveConfigManager;
import com.bralefen.constant.CommonHttpConstant;
import com.bralefen.detail.ActivityRotateHelper;
import com.bralefen.detail.refactor.livefeature.gift.GiftUtil;
import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomBackgroundBean;
import com.bralefen.detail.view.DownloadIndicator;
import com.bralefen.dialog.CustomDialogConfirm;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.dialog.DownloadIndicatorDialog;
import com.bralefen.dialog.ProgressDialog;
import com.bralefen.dynamicloader.DynamicLoadListener;
import com.bralefen.dynamicloader.DynamicLoaderMgr;
import com.bralefen.dynamicloader.FilesWishList;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imagepicker.gallery.GalleryActivity;
import com.bralefen.lite.R;
import com.bralefen.live.config.HardwareSupport;
import com.bralefen.live.dialog.NotSupportOldPhoneLive;
import com.bralefen.live.dialog.PLiveChooseBackgroundListener;
import com.bralefen.live.dialog.PLiveChooseBackgroundsDialog;
import com.bralefen.live.dialog.RandomCoverDialog;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.live.hard.HardLiveLandActivity;
import com.bralefen.live.hard.HardLiveReverseLandActivity;
import com.bralefen.live.hd.ChooseBeautyView;
import com.bralefen.live.landsidebar.LiveChooseBeautySidebar;
import com.bralefen.live.tips.PrepareLocationTips;
import com.bralefen.live.tips.PrepareShareTips;
import com.bralefen.live.tips.PrepareTopTips;
import com.bralefen.live.utils.ListDataSave;
import com.bralefen.live.utils.LiveUtils;
import com.bralefen.live.view.DrawableAutoCenterButton;
import com.bralefen.location.Location;
import com.bralefen.location.Map360;
import com.bralefen.main.activedialog.DialogDisturbWatcher;
import com.bralefen.main.message.chatlist.MessageUtils;
import com.bralefen.main.prepare.CreateRecorderSession;
import com.bralefen.main.prepare.PrepareLivingBean;
import com.bralefen.main.prepare.PreparePhotoBean;
import com.bralefen.main.prepare.PreparePhotoUploadManager;
import com.bralefen.main.prepare.ShareBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceCacheManagerLite;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.PrivilegeManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpClientNative;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.secretlive.SecretLiveBean;
import com.bralefen.secretlive.SecretLiveChooseDialog;
import com.bralefen.share.ShareContentBuilder;
import com.bralefen.share.ShareInfo;
import com.bralefen.share.ShareOperation;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.tagging.SelectPrepareLiveTagActivity;
import com.bralefen.tagging.bean.Tag;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.view.IndicatorLayout;
import com.bralefen.virtualimage.manager.VirtualGiftManager;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view wired with setOnClickListener(this), the WeakHandler
 * target for session and beauty messages, the start button's download listener, the background
 * dialog listener, the room background fetch callback and the random cover dialog callback. Each
 * interface method below is reached from one of these sources.
 */
public class PrepareLiveFragment extends BaseFragment implements View.OnClickListener, WeakHandler.IHandler,
		DownloadIndicatorDialog.DownloadListener, PLiveChooseBackgroundListener, LiveUtils.onBackGroundgetListener, RandomCoverDialog.OnPicClickListener{

	private static final String promptTextTwo;

	private static final String promptTextThree;

	private static final String promptTextFour;

	private static final String promptTextFive;

	private static final String promptTextSix;

	static {
		StringUtils.getString(R.string.ayd);
		// These prompt strings are resolved once, when the class is first initialized, and are
		// held in static fields from then on.
		promptTextTwo = StringUtils.getString(R.string.aww);
		promptTextThree = StringUtils.getString(R.string.awu);
		promptTextFour = StringUtils.getString(R.string.awv);
		promptTextFive = StringUtils.getString(R.string.aws);
		promptTextSix = StringUtils.getString(R.string.awt);
	}

	/**
	 * Sent 15 s after the cover tip appears; handleMessage then hides coverProgress.
	 */
	private static final int MSG_HIDE_COVER_TIP = 121;

	/**
	 * Queued 200 ms after the portrait beauty dialog closes; handleMessage clears
	 * rotateHideViewTwo's margins and shows topContainer again.
	 */
	private static final int MSG_SHOW_TOP_CONTAINER = 40;

	/**
	 * The MS_SET_* codes share one switch with the recorder session codes, so their values must
	 * stay distinct; a duplicate case label would not compile. Each code is passed unchanged as
	 * the first argument of onFaceShapeChanged.
	 */
	private static final int MS_SET_FACE_LIFT = 555;

	private static final int MS_SET_FACE_RENOU = 556;

	private static final int MS_SET_APPLY_WHITEN = 557;

	private static final int MS_SET_EYES = 559;

	/**
	 * FACE and STICKER both reach onStickerChosen with msg.obj as a String and arg1. FILTER
	 * instead reads a float from the message bundle.
	 */
	private static final int BEAUTIFY_SELETE_FACE = 666;

	private static final int BEAUTIFY_SELETE_FILTER = 667;

	private static final int BEAUTIFY_SELETE_STICKER = 668;

	/**
	 * Forwarded to prepareCallback.onShareSucceeded when a beauty or share view posts it to the
	 * handler.
	 */
	private static final int MSG_SHARE_SUCCESS = 800;

	/**
	 * Set through setChannelKey and read only once channel data arrives, by refreshChannel or
	 * onLiveDataLoaded. When it is empty, selectChannel falls back to channelInfo.checked.
	 */
	private String defaultChannelKey = null;
	/**
	 * The nickname-based title built in initViews. saveTitleAndGo writes the title cache only when
	 * the current text differs from this value.
	 */
	private String defaultTitle = "";

	/**
	 * One third of the screen height, set in onCreate. The topContainer layout listener compares
	 * bottom shifts against it to detect the keyboard.
	 */
	private int slideThreshold = 0;

	private ImageView landscapeButton;

	private TextView tabOneText;

	private TextView tabTwoText;

	private TextView tabThreeText;

	private LinearLayout gameLayout;

	private DownloadIndicator startButton;

	private ImageView closeButton;

	private View tabOneView;

	private View tabTwoView;

	private View tabThreeView;

	/**
	 * The hint text most recently shown by shareTips after a share icon was toggled.
	 */
	private String shareHintText = "";
	
	private ImageView shareWeiboIcon = null;

	private ImageView shareWeixinIcon = null;

	private ImageView shareCircleIcon = null;

	private ImageView shareQqIcon = null;

	private ImageView shareQzoneIcon = null;

	/**
	 * Bound to R.id.tp. A click on that id goes to fillRandomTitle in onClick.
	 */
	private ImageView randomCoverButton;

	/**
	 * Created on a cover click through the child fragment manager. AutoRotateHelper dismisses it
	 * when the screen turns to landscape.
	 */
	private RandomCoverDialog randomCoverDialog;

	private PrepareShareTips shareTips;
	private PrepareLocationTips locationTips;
	private PrepareTopTips topTips;

	/**
	 * True when the last topic result held at least one label. showTopicLabels fills the label
	 * views only while it is true.
	 */
	private boolean hasTopicLabels = false;

	/** 房间背景 */
	private DrawableAutoCenterButton backgroundButton;
	/**
	 * Hidden while a beauty panel is open and shown again by its dismiss listeners, by
	 * dismissBeautyPanels or by MSG_SHOW_TOP_CONTAINER.
	 */
	private RelativeLayout topContainer;
	/**
	 * Made INVISIBLE in PK mode together with rotatedView and rotateHideViewTwo.
	 */
	private View rotateHideViewOne;

	/**
	 * Receives the keyboard margin in adjustForKeyboard and is the single target view of
	 * AutoRotateHelper, whose width is swapped on rotation.
	 */
	private View rotateHideViewTwo;

	private ViewGroup rootView;

	private EditText titleEdit = null;

	/**
	 * Supplied by the host and set to null in onDestroy, so every use checks for null first.
	 */
	OnPrepareLiveCallback prepareCallback;

	/**
	 * Sent as "needsavelabel" when livingBean carries no label of its own.
	 */
	boolean saveLabel = true;

	/**
	 * Gates showLocationTips and the delayed share icon refresh in onResume.
	 */
	private boolean locationTipsIsOk = false;

	/**
	 * Rebuilt on each channel tap and dismissed on any configuration change.
	 */
	private ChooseChannelDialog channelDialog;

	LinearLayout liveTabLayout;
	LinearLayout speechTabLayout;
	private LinearLayout panelLayout;
	private ImageView locationIcon;
	private TextView coverHintText;
	private TextView roomHintText;
	private View secretHintView;

	private View reverseButton;
	private TextView channelText;

	private TextView labelAddText;
	private TextView topicLabelOne;
	private TextView topicLabelTwo;
	private TextView topicLabelThree;
	private LinearLayout labelContainer;

	private TextView hintLinkText;
	private TextView coverTipText;
	private SimpleDraweeView coverImage;
	private IndicatorLayout coverProgress;
	private LinearLayout contentLayout;

	private Dialog beautyDialog;
	private LiveChooseBeautySidebar beautySidebar;
	private ChooseBeautyView beautyView;
	private DrawableAutoCenterButton beautyButton;
	/**
	 * The margins below are read from dimension resources in initViews. applyLayout swaps the
	 * normal and landscape values when the orientation changes.
	 */
	private int marginTopNormal;
	private int marginTopLandscape;
	private int marginTopNormal_h;
	private int marginTopLandscape_h;
	private int marginLeft_normal;
	private int marginRight_normal;
	private int width_1;
	/**
	 * width_1 is the screen width, used in portrait. width_2 is 0.618 of the screen height, used
	 * in landscape.
	 */
	private int width_2;
	private View rotatedView;

	/**
	 * Kept GONE, but it still receives clicks and its selected state picks the text of the
	 * landscape confirm dialog.
	 */
	private ImageView hiddenShareIcon;

	/**
	 * Set by the host. In PK mode the sensor stays on in stopActivityRotate, landscape is never
	 * forced for a channel, the rotated views are hidden and start is clicked automatically.
	 */
	boolean pkMode = false;
	/**
	 * Set when start is tapped while the start button is still downloading. onSuccess then calls
	 * saveTitleAndGo, but only in PK mode.
	 */
	boolean waitingForCover = false;

	/**
	 * The voice room wallpaper. startLive sends it as "wallPaperUrl", with the bean's id and its
	 * JSON as "background_id" and "backgroundselect".
	 */
	String backgroundUrl;
	PRoomBackgroundBean backgroundBean;
	private SimpleDraweeView backgroundImage;

	/**
	 * Receives the recorder session results, the beauty panel messages and the delayed runnables
	 * of this fragment. onDestroy removes all its callbacks and messages.
	 */
	WeakHandler handler = new WeakHandler(this);

	/**
	 * An empty string means no share. Otherwise it holds one of "weibo", "weixin", "circle", "qq"
	 * or "qzone", and startLiveAfterShare saves it under "prepare_default_share".
	 */
	private String shareChannel = "";
	private ShareInfo shareInfo = new ShareInfo();
	/**
	 * True while the user waits for a cover upload before starting. uploadCallback clears it.
	 */
	private AtomicBoolean uploadPending = new AtomicBoolean(false);
	/**
	 * Set by startLiveNow just before sharing. The share listener and onResume each check and
	 * clear it before calling startLiveAfterShare, so only one of them continues the start.
	 */
	private AtomicBoolean waitingShareResult = new AtomicBoolean(false);

	/** 随机标题 */
	int randomTitleIndex = 0;

	/**
	 * Cleared by createSnSession and set again by any handler message, so a second session request
	 * waits until a reply or some other message arrives.
	 */
	boolean canCreateSession = true;

	/**
	 * Set by the host through setDestroyedFlag. Upload callbacks, activity results, handleMessage
	 * and the permission denial path all check it before touching views.
	 */
	boolean viewDestroyed = false;

	/**
	 * Set once startLive passes its checks. It blocks a second launch and keeps onDestroy from
	 * releasing the recorder session.
	 */
	boolean isStartingLive = false;

	/**
	 * Counts anchor info requests; once onFailure pushes it past 5, the user is switched to guest
	 * mode instead of retrying.
	 */
	int retryCount = 0;
	/**
	 * Shown for MSG_FAILED and for any message code that handleMessage does not list.
	 */
	String errorText = StringUtils.getString(R.string.avd);

	/**
	 * createSnSession derives needH265 from h265Default, then key_live_h265_switch == 1 forces it
	 * on, and key_disable_live_h265_switch == 1 forces it off last, so the disable switch wins
	 * when both are 1.
	 */
	boolean h265Default = false;
	boolean needH265 = false;
	/**
	 * Mirrors the attach state: true from onAttach, false from onDetach.
	 */
	public boolean attached = false;

	ShareOperation shareOperation = new ShareOperation();
	/**
	 * Every share outcome is recorded under "share_status" (1 success, 0 error, 2 cancel), and
	 * each one continues the start the same way, so the broadcast does not depend on whether the
	 * share worked.
	 */
	ShareListener shareListener = new ShareListener() {

		@Override
		public void onSuccess(Object content, ShareManager.ShareChannel channel) {
			PreferenceManagerLite.putInt("share_status", 1);
			if (waitingShareResult.get()) {
				waitingShareResult.set(false);
				startLiveAfterShare();
			}
		}

		@Override
		public void onError(String errNo, String errMsg) {
			PreferenceManagerLite.putInt("share_status", 0);
			if (waitingShareResult.get()) {
				waitingShareResult.set(false);
				startLiveAfterShare();
			}
		}

		@Override
		public void onCancel() {
			PreferenceManagerLite.putInt("share_status", 2);
			if (waitingShareResult.get()) {
				waitingShareResult.set(false);
				startLiveAfterShare();
			}
		}
	};

	/**
	 * Set to null in onDestroy; requestLocationPermission treats a null manager as "nothing to
	 * request".
	 */
	private PermissionManager permissionManager = new PermissionManager();
	/**
	 * Starts false and is set false again by every non-public secret choice. createSnSession
	 * requests a link-mic session only when it is true, the preference is on, and the user's level
	 * or authentication qualifies.
	 */
	private boolean lianmaiEnabled = false;

	/**
	 * Non-null while the 720p invite is showing; show720pInviteDialog returns early while it is
	 * set.
	 */
	Dialog inviteDialog;

	public PLiveChooseBackgroundListener backgroundListener;

	CustomDialogNew gameDialog;

	CustomDialogNew uploadDialog;

	CustomDialogConfirm confirmDialog = null;

	CustomDialogNew locationDialog;

	/**
	 * The current cover. Its http url comes from the last cover, a random cover pick or an upload,
	 * and isReady() decides whether the start path asks for an upload first.
	 */
	PreparePhotoBean photoBean = new PreparePhotoBean();

	private final PrivacyLivePermissionChecker privacyChecker = new PrivacyLivePermissionChecker();

	private String locationString;

	private String userProvince;

	private String userCity;
	
	/**
	 * Filled from the channel data reply, or from the "live_cover_info_key" cache when the reply
	 * has none. Its multiCover flag changes which cover is shown and what the cover check sends.
	 */
	WallData coverInfo;

	/**
	 * Type values as set by the secret dialog callbacks: 1 from onPublicChosen, 2 with a level, 3
	 * with a password, 4 with a ticket. Sent as "SECRET" when the display is portrait at start.
	 */
	public SecretLiveBean secretBean = new SecretLiveBean(1);

	/**
	 * Built with type 1 and not changed in this class. startLive sends it instead of secretBean
	 * when the display is landscape.
	 */
	private final SecretLiveBean landscapeSecretBean = new SecretLiveBean(1);

	/**
	 * Copied from recorderSession on MSG_READY. hasSn checks only sn, and all three go into the
	 * live Intent.
	 */
	String sn = "", rtmpUrl = "";
	String userSign = "";

	/**
	 * Created on the first createSnSession call. onDestroy releases it unless startLive has
	 * already begun.
	 */
	CreateRecorderSession recorderSession = null;

	View secretView;

	TextView secretText;

	ImageView secretIcon;

	/**
	 * Channel list and its checked name, from LiveChannelManager or the loaded live data.
	 */
	LiveChannelInfo channelInfo;

	/**
	 * The channel shown in channelText. A start_type of "1" sends start, channel confirm and
	 * channel result into launchGame instead of a broadcast.
	 */
	LiveChannelItem selectedChannel;
	
	/**
	 * Read from the arguments in readArguments. It supplies the end time check, the topic id and a
	 * preset live label.
	 */
	PrepareLivingBean livingBean = null;
	/**
	 * Preference keys for the last typed title and the last uploaded cover url.
	 */
	String titleCacheKey = "title_cache";
	String coverCacheKey = "cover_cache";

	/**
	 * Set when updateChannelLabel forces landscape for a landscape channel. A later tap on the
	 * live tab forces landscape again.
	 */
	private boolean autoLandscapeApplied = false;

	/**
	 * Set when the fragment is created in a landscape orientation. The first landscape applyLayout
	 * on a landscape channel clears it and returns early, without the toast.
	 */
	private boolean skipRotateToast = false;

	/**
	 * Cleared on every text change and after every topic result. While it is set, a cancelled
	 * topic pick removes the '#' just before the cursor.
	 */
	private boolean topicInserting = false;

	/**
	 * Topic label strings from the tag picker, sent as "labels" and shown by showTopicLabels.
	 */
	ArrayList<String> labelList;

	/**
	 * Passed back to the tag picker on the next open so it can preselect them.
	 */
	ArrayList<Tag> topicTags;

	/**
	 * Whether the location goes into the live Intent. The location click and the location dialog
	 * toggle it, and onCreateView resets it to true.
	 */
	boolean locationEnabled = true;

	/**
	 * Sent as IS_FRONT_CAMERA and reported as prepareCameraId 1 or 0.
	 */
	boolean frontCamera = true;

	/**
	 * "long" makes startByLayoutMode skip the cover check. saveTitleAndGo always resets it to
	 * "default".
	 */
	private String layoutMode = "default";

	/**
	 * Guards the lazy creation of authManager in getAuthManager.
	 */
	private Object lock = new Object();

	/**
	 * Only 2 is supported; createSnSession throws for any other value, and canStartLive sets it
	 * back to 2.
	 */
	int startLiveType = 2;

	/**
	 * 2 for the live tab, 3 for the voice tab. It picks the start button label, whether loading
	 * state applies, and the "isVoice" and "living_type" extras.
	 */
	int livingType = 2;

	/**
	 * Set by onBackgroundChosen and cleared when the background dialog closes, so only a changed
	 * choice is saved.
	 */
	private boolean backgroundChanged = false;

	/**
	 * True while a cover check request is in flight, so repeated taps on start do not send a
	 * second request.
	 */
	private boolean startRequesting = false;

	/**
	 * Created and started by refreshLocationText when no city is known; onStop stops it and drops
	 * the reference.
	 */
	private Map360 locationMap;

	private AuthManager authManager;

	/**
	 * Created in initRotateHelpers. Many click paths call it without a null check, so they rely on
	 * onViewCreated having run first.
	 */
	private ActivityRotateHelper activityRotateHelper;

	private AutoRotateHelper autoRotateHelper;

	private ProgressDialog progressDialog = null;

	PLiveChooseBackgroundsDialog backgroundDialog = null;

	private SecretLiveChooseDialog secretDialog = null;

	private View locationView;

	private TextView locationText;

	/**
	 * Hidden by dismissTips and by AutoRotateHelper when the orientation flips.
	 */
	private PopupTipsNewHost popupTipsHost;

	private RelativeLayout beautyTipsLayout;

	private HorizontalScrollView labelScrollView;

	/**
	 * Cover upload outcome. onUploadFailed() drops the progress dialog and shows the azc toast
	 * only if the user was waiting. onUploaded() closes the upload prompt and, when the user was
	 * waiting, clicks start again, so the whole start check reruns with the new cover. It also
	 * caches the uploaded url under coverCacheKey. Both do nothing once the view is marked destroyed.
	 */
	private PreparePhotoUploadManager.UploadStateCallBack uploadCallback = new PreparePhotoUploadManager.UploadStateCallBack() {
		@Override
		public void onUploadFailed() {
			if (viewDestroyed) {
				return;
			}
			dismissProgress();
			if (uploadPending.get()) {
				uploadPending.set(false);
				ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.azc));
			}
		}

		@Override
		public void onUploaded() {
			if (viewDestroyed) {
				return;
			}
			dismissProgress();
			if (uploadPending.get() || uploadDialog != null && uploadDialog.isShowing()) {
				if (uploadDialog != null && uploadDialog.isShowing()) {
					uploadDialog.dismiss();
				}
				uploadPending.set(false);
				startButton.performClick();
			}
			ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(R.string.azd));
			EventAgentWrapper.onEvent(AppEnvLite.getContext(), "live_preparation_upload_cover");
			if (photoBean != null) {
				PreferenceManagerLite.putString(coverCacheKey, photoBean.getHttpUrl());
			}
		}
	};

	/**
	 * Each edit logs live_preparation_title, and each change clears topicInserting so a later
	 * cancelled topic pick leaves the text alone.
	 */
	private TextWatcher titleWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			EventAgentWrapper.onEvent(getActivity(), "live_preparation_title");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s != null && count <= 1 && count != 0) {
				try {
					s.length();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			topicInserting = false;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	};

	public PrepareLiveFragment() {
		PreferenceManagerLite.getInt("start_live_share", 5);
	}

	/**
	 * Asks DynamicLoaderMgr whether the FilesWishList.FILES set is loaded. The beauty button opens
	 * its panel only when this returns true.
	 */
	public static boolean isFilterFilesReady() {
		List list = Arrays.asList(FilesWishList.FILES);
		return DynamicLoaderMgr.getInstance().areFilesLoaded(list);
	}

	/**
	 * canStartLive needs this on supported hardware. When it is false at view creation, initViews
	 * starts the download through the start button.
	 */
	private boolean isDynamicLoaded() {
		return DynamicLoaderMgr.getInstance().isLoaded();
	}

	private void hideKeyboard() {
		Utils.hideSoftInput(titleEdit.getContext(), titleEdit.getWindowToken());
	}

	/**
	 * A parse failure is ignored and leaves coverInfo unchanged, which onLiveDataLoaded leaves
	 * null.
	 */
	private void loadCoverInfoFromCache() {
		String coverInfoCache = PreferenceManagerLite.getString("live_cover_info_key");
		if (!TextUtils.isEmpty(coverInfoCache)) {
			try {
				coverInfo = JSONUtils.fromJson(WallData.class, coverInfoCache);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Result of the channel picker (request 102). On RESULT_OK it expects data to be non-null and
	 * reloads channelInfo before selecting, so the new key is matched against the fresh list.
	 */
	private void onChannelResult(Intent data, int resultCode) {
		if (Activity.RESULT_OK == resultCode) {
			String checkedCname = data.getStringExtra("selected_channel_key");
			channelInfo = LiveChannelManager.getInstance().getChannelInfo();
			selectChannel(checkedCname);

			EventAgentWrapper.onEvent(AppEnvLite.getContext(), "live_preparation_channel_confirm");
		}
	}

	/**
	 * Callback from ChooseChannelDialog. An empty key changes nothing; a channel whose start_type
	 * is "1" goes straight to launchGame.
	 */
	private void onChannelConfirmed(String checkedChannelKey) {
		if (!TextUtils.isEmpty(checkedChannelKey)) {
			channelInfo = LiveChannelManager.getInstance().getChannelInfo();
			selectChannel(checkedChannelKey);
			if (selectedChannel != null && TextUtils.equals(selectedChannel.start_type, "1")) {
				launchGame();
			}
		}
	}

	public void onBackPressed() {
		hideKeyboard();
	}

	/**
	 * When the game app is installed it is opened and the host activity finishes. Otherwise a
	 * dialog is built on first use and shown; its OK opens the download page in an inner web view.
	 */
	private void launchGame() {
		if (Utils.isAppInstalled("com.bralefen.game")) {
			ActivityJumpUtils.openBralefenGame("com.bralefen.game");
			getActivity().finish();
			return;
		}
		if (gameDialog == null) {
			gameDialog = new CustomDialogNew(getActivity());
			gameDialog.setTitleText(StringUtils.getString(R.string.atx));
			gameDialog.setDismissListener(new CustomDialogNew.DismissListener() {
				@Override
				public void onCLickOk() {
					JumpUtils.H5Inner.create(StringUtils.getGameDownloadUrl()).start(AppEnvLite.getContext());
				}

				@Override
				public void onClickCancel() {
					gameDialog.dismiss();
				}

				@Override
				public void Trigger(Object obj) {

				}

			});
		}
		gameDialog.show();
	}

	public void setPrepareCallback(OnPrepareLiveCallback callback) {
		prepareCallback = callback;
	}

	/**
	 * Holds the fragment weakly so the secret dialog does not keep it alive. A cancel or dismiss
	 * both lead back to initRotateHelpers, which turns the sensor on again.
	 */
	private static class InternalDialogEventListener implements DialogInterface.OnDismissListener,
			DialogInterface.OnCancelListener {

		private WeakReference<PrepareLiveFragment> fragmentRef = null;

		public InternalDialogEventListener(PrepareLiveFragment fragment) {
			fragmentRef = new WeakReference<PrepareLiveFragment>(fragment);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (fragmentRef != null && fragmentRef.get() != null) {
				fragmentRef.get().onSecretCancel();
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (fragmentRef != null && fragmentRef.get() != null) {
				fragmentRef.get().onSecretDismiss();
			}
		}
	}

	private void onSecretCancel() {
		initRotateHelpers();
	}

	/**
	 * Returns early only when the progress dialog is absent or showing and the secret dialog is
	 * absent or still showing. After a normal dismiss the secret dialog is no longer showing, so
	 * rotation is restored.
	 */
	private void onSecretDismiss() {
		if (progressDialog == null || progressDialog.isShowing()) {
			if (secretDialog == null || secretDialog.isShowing()) {
				return;
			}
		}
		initRotateHelpers();
	}

	// 加载默认
	private void refreshChannel() {
		selectChannel(defaultChannelKey);
	}

	/**
	 * coverInfo must be filled, from the reply or the cache, before loadLastCover reads it. The
	 * wall details and the multiCover flag are saved only when the reply carries a wall detail
	 * list.
	 */
	private void onLiveDataLoaded(LiveDataInfo liveDataInfo) {
		channelInfo = liveDataInfo.liveTagInfo;
		coverInfo = liveDataInfo.liveCoverInfo;
		if (coverInfo == null) {
			loadCoverInfoFromCache();
		}
		selectChannel(defaultChannelKey);
		showCoverTips();
		loadLastCover();
		if (coverInfo != null){
			List<WallDetail> wallDetailList = coverInfo.wallDetail;
			if (wallDetailList != null){
				UserUtils.saveWallDetails(wallDetailList);
				PreferenceManager.setMultiCover(coverInfo.multiCover == 1);
			}
		}
	}

	/**
	 * With multiCover == 1 a fixed drawable is shown, yet photoBean still gets lastCover as its
	 * url. Otherwise lastCover is loaded into coverImage only when it is non-null.
	 */
	private void loadLastCover() {
		WallData data = coverInfo;
		if (data == null) {
			return;
		}
		if (data.multiCover == 1) {
			FrescoImageLoader.getInstance().loadDrawable(coverImage, R.drawable.c3u);
			photoBean.setHttpUrl(coverInfo.lastCover);
		} else if (data.lastCover != null) {
			FrescoImageLoader.getInstance().loadImage(coverImage, coverInfo.lastCover, "live");
			photoBean.setHttpUrl(coverInfo.lastCover);
		}
	}

	/**
	 * After 300 ms, shows the cover tip and schedules its hiding 15 s later. The text comes from
	 * coverInfo.coverTips, else a random entry of PrepareLiveConfigManager.getCoverTips(), else
	 * the asb string.
	 */
	private void showCoverTips() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isViewAlive()) {
					return;
				}

				handler.sendEmptyMessageDelayed(MSG_HIDE_COVER_TIP, 15000L);
				coverProgress.setVisibility(View.VISIBLE);
				if (coverInfo != null && !TextUtils.isEmpty(coverInfo.coverTips)) {
					coverTipText.setText(coverInfo.coverTips);
				} else {
					if (PrepareLiveConfigManager.getCoverTips() != null && PrepareLiveConfigManager.getCoverTips().size() > 0) {
						Random random = new Random();
						int randomindex = random.nextInt(PrepareLiveConfigManager.getCoverTips().size());
						coverTipText.setText((CharSequence) PrepareLiveConfigManager.getCoverTips().get(randomindex));
					} else {
						coverTipText.setText(StringUtils.getString(R.string.asb));
					}
				}

			}
		}, 300L);
	}

	/**
	 * Same weak hold for LiveChannelManager callbacks. onNothingLoaded() reselects the default
	 * channel; onLoaded() applies the loaded data.
	 */
	public static class WeakResetCallback implements LiveChannelManager.ResetCallback {
		public WeakReference<PrepareLiveFragment> fragmentRef = null;

		public WeakResetCallback(PrepareLiveFragment fragment) {
			fragmentRef = new WeakReference<PrepareLiveFragment>(fragment);
		}

		@Override
		public void onNothingLoaded() {
			if (fragmentRef != null && fragmentRef.get() != null) {
				fragmentRef.get().refreshChannel();
			}
		}

		@Override
		public void onLoaded(LiveDataInfo liveDataInfo) {
			if (fragmentRef != null && fragmentRef.get() != null) {
				fragmentRef.get().onLiveDataLoaded(liveDataInfo);
			}
		}

	}

	/**
	 * Called by the host activity, since the pickers are started from the activity. Codes 32973
	 * and 11101 go to the auth manager, 100 is the gallery, 101 is the topic picker and 102 is the
	 * channel picker.
	 */
	public void onActivityResultHandled(int requestCode, int resultCode,
								 Intent data) {
		if (this.viewDestroyed) {
			return;
		}
		if (requestCode == 32973) {
			getAuthManager().onWeiboAuthResult(requestCode, resultCode, data);
		} else if (requestCode == 11101) {
			getAuthManager().onQQAuthResult(requestCode, resultCode, data);
		} else if (requestCode == 100) {
			onPhotoPicked(data);
		} else if (requestCode == 101) {
			onTopicResult(data, resultCode);
		} else if (requestCode == 102) {
			onChannelResult(data, resultCode);
			// Repeats the game check after the picker result, because onChannelResult only selects
			// the channel.
			if (selectedChannel!=null && TextUtils.equals(selectedChannel.start_type, "1")){
				launchGame();
			}

		}
	}

	/** Puts the rotation helper's orientation into the intent; 8 is reported as 2. */
	private int putOrientationExtra(Intent intent) {
		if (intent == null) {
			return -1;
		}
		int orientation = activityRotateHelper.getRequestedOrientation();
		if (orientation == 8) {
			orientation = 2;
		}
		intent.putExtra("screen_orientation_type", orientation);
		return orientation;
	}

	/**
	 * Used when no login token exists. A non-null reply updates the stored user info and posts a
	 * UserBean(13) on the user bus, and resets the retry count.
	 */
	private void requestAnchorInfo() {
		retryCount++;
		ModelRequestListener<AuchorMeBean> l = new ModelRequestListener<AuchorMeBean>() {

			@Override
			public void onAsyncResponse(AuchorMeBean result) {
				if (result != null) {
					UserBean user = new UserBean(13);
					UserHttpManager.updateMeInfo(result);
					UserUtils.saveMeInfo(result);
					UserUtils.setNewbie(result.newbiew);
					user.errno = result.errno;
					user.anchorBean = result;
					EventBusManager.getInstance().getUserBus().post(user);
					retryCount = 0;
				}
			}

			@Override
			public void onFailure(HttpError error, int errno, String errmsg, AuchorMeBean result) {
				// A failure retries at once; once the counter passes 5 the user is switched to
				// guest mode instead.
				if (++retryCount > 5) {
					showYouKeLogin();
				} else {
					requestAnchorInfo();
				}

			}

			@Override
			public void onResponse(AuchorMeBean result) {

			}
		};

		UserHttpManager.getInstance().requestAnchorInfo(l);
	}

	private void showYouKeLogin() {
		YouKeManager.getInstance().switchToGuest(getActivity());
	}

	/**
	 * Created lazily with a lock around the second null check, so the AuthManager is built once
	 * even if two callers race.
	 */
	private AuthManager getAuthManager() {
		if (authManager == null) {
			synchronized (lock) {
				if(authManager == null) {
					authManager = new AuthManager(getActivity());
				}
			}
		}
		return authManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slideThreshold = DisplayUtils.getScreenHeight() / 3;
		// Uses the cached background list first; otherwise it is fetched and the reply arrives in
		// onBackgroundGet. backgroundImage is not bound yet during onCreate.
		List<PRoomBackgroundBean> bgList = ListDataSave.getBackgrounds(getActivity());
		if(bgList != null && bgList.size() > 0){
			backgroundBean = bgList.get(0);
			backgroundUrl = backgroundBean.getImage();
			if(backgroundImage != null && backgroundUrl != null){
				FrescoImageLoader.getInstance().loadImage(backgroundImage, backgroundUrl, "live");
			}
		}else{
			LiveUtils.getRoomBackground("", this);
		}
	}

	/**
	 * Reply to LiveUtils.getRoomBackground. A null bean keeps the old url and loads it with the
	 * bvk drawable as placeholder and error image.
	 */
	@Override
	public void onBackgroundGet(PRoomBackgroundBean bean) {
		if(null == bean){
			FrescoImageLoader.getInstance().loadImage(backgroundImage, R.drawable.bvk, R.drawable.bvk, R.drawable.bvk, backgroundUrl, "live");
		}else{
			backgroundBean = bean;
			backgroundUrl = backgroundBean.getImage();
			if(backgroundImage != null && backgroundUrl != null){
				FrescoImageLoader.getInstance().loadImage(backgroundImage, backgroundUrl, "live");
			}
		}
	}

	/**
	 * Only stores the values; they take effect when channel data arrives and at start time.
	 */
	public void setChannelKey(String channelKey, boolean needSaveLabel) {
		saveLabel = needSaveLabel;
		this.defaultChannelKey = channelKey;
	}

	public void setLocationTipsEnabled(boolean isOK) {

		locationTipsIsOk = isOK;
	}

	public void hideLocationTips() {
		if (locationTips != null) {
			locationTips.hide();
		}
	}

	/**
	 * Unlike hideKeyboard, goes through the application context's input method service directly.
	 */
	public void hideSoftInput() {
		InputMethodManager manager = ((InputMethodManager) BaseApplication.getContext()
				.getSystemService("input_method"));
		manager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
	}

	/**
	 * Does nothing unless location tips were enabled by the host. Skips while the beauty dialog is
	 * open, and any exception while showing is printed and dropped.
	 */
	public void showLocationTips() {
		if (locationTipsIsOk) {
			if (locationTips == null) {
				locationTips = new PrepareLocationTips(getActivity());
			}
			try {
				if (beautyDialog != null && !isDestroyed()) {
					if (beautyDialog.isShowing()) {
						return;
					}
				}
				locationTips.show(locationText);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void dismissTips() {
		if (popupTipsHost != null) {
			popupTipsHost.cancelShow();
			popupTipsHost.hide();
		}
	}

	public void setDestroyedFlag(boolean isDestroyed) {
		this.viewDestroyed = isDestroyed;
	}

	public void setPkMode(boolean pkMode) {
		this.pkMode = pkMode;
	}

	public boolean isPkMode() {
		return pkMode;
	}

	public void setFrontCamera(boolean isFrontCamera) {
		this.frontCamera = isFrontCamera;
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		attached = true;
	}

	/**
	 * Releases the rotation sensor so it does not outlive the attachment.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		attached = false;

		if (activityRotateHelper != null) {
			activityRotateHelper.releaseSensor();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Stops location updates and closes beauty panels before the base class stops.
	 */
	@Override
	public void onStop() {
		if (locationMap != null) {
			locationMap.stop();
			locationMap = null;
		}
		dismissBeautyPanels();
		super.onStop();
	}

	/**
	 * After a share, a return to this page continues the start. For channels other than "circle"
	 * and "weixin", returning alone is enough. For those two, the start continues only once
	 * "share_status" differs from -1, its value set in onCreateView. For example, with "qq"
	 * chosen, coming back from the share app starts the broadcast at once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refreshLocationText();
		if (!"circle".equals(shareChannel) && !"weixin".equals(shareChannel)) {
			if (waitingShareResult.get()) {
				waitingShareResult.set(false);
				startLiveAfterShare();
				return;
			}
		} else if (PreferenceManagerLite.getInt("share_status", -1) != -1 && waitingShareResult.get()) {
			waitingShareResult.set(false);
			startLiveAfterShare();
			return;
		}
		if (locationTipsIsOk) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isViewAlive()) {
						return;
					}
					updateShareSelection();
				}
			}, 300L);
		}
		// The host is told about every resume that did not continue a start.
		if (prepareCallback != null) {
			prepareCallback.onPageResumed();
		}
	}
	
	/**
	 * The background dialog has closed, so the next open builds a new one. The background is saved
	 * only when onBackgroundChosen() changed it since the last close.
	 */
	@Override
	public void onBackgroundDialogClosed() {
		// Clearing the reference means the next open builds a fresh dialog with the current
		// background.
		backgroundDialog = null;
		if(backgroundBean != null && backgroundChanged){
			ListDataSave.addBackground(getActivity(), backgroundBean);
		}
		backgroundChanged = false;
	}
	
	@Override
	public void onGalleryClick() {
		openCoverGallery();
	}

	/**
	 * The references are dropped so the next show rebuilds the panel in the form that matches the
	 * current orientation.
	 */
	private void dismissBeautyPanels() {
		if (beautyDialog != null) {
			if (beautyDialog.isShowing()) {
				beautyDialog.dismiss();
			}
			beautyDialog = null;
		}
		if (beautySidebar != null) {
			if (beautySidebar.isShowing()) {
				beautySidebar.dismiss();
			}
			beautySidebar = null;
		}
		if (topContainer != null && topContainer.getVisibility() != View.VISIBLE) {
			topContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The dialog form is used in portrait and the sidebar form when landscape is requested.
	 */
	private void showBeautyPanel() {
		if (topContainer!=null && topContainer.getVisibility()==View.VISIBLE){
			topContainer.setVisibility(View.GONE);
		}
		showBeautyDialog(activityRotateHelper.isLandscapeRequested());
		EventAgentWrapper.onEvent(getActivity(), "meiyan_click");
	}

	private void showBeautyDialog(boolean isLandscape) {
		LivingLog.d("live-prepare", "PopBeautyDlg:isLandscape:" + isLandscape);
		// Watcher state 11 is set while a beauty panel is open and cleared by both dismiss
		// listeners.
		DialogDisturbWatcher.getInstance().setState(11, true);
		if (!isLandscape) {
			if (beautyDialog == null) {
				beautyDialog = new Dialog(getActivity(), R.style.mf);
				beautyDialog.setCanceledOnTouchOutside(true);
				beautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (topContainer != null && topContainer.getVisibility() != View.VISIBLE) {
							// topContainer is shown at once and again 200 ms later through
							// MSG_SHOW_TOP_CONTAINER, which also resets rotateHideViewTwo's
							// margins.
							Message msg = new Message();
							msg.what = MSG_SHOW_TOP_CONTAINER;
							handler.sendMessageDelayed(msg, 200L);
							topContainer.setVisibility(View.VISIBLE);
							refreshLocationText();
						}
						DialogDisturbWatcher.getInstance().setState(11, false);
					}
				});
				beautyView = new ChooseBeautyView(getActivity());
				beautyView.setHandler(handler);
				beautyDialog.setContentView(beautyView);
				Window window = beautyDialog.getWindow();
				window.getDecorView().setPadding(0, 0, 0, 0);
				window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				window.setDimAmount(0.0F);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
			}
			beautyDialog.show();
		} else {
			if (beautySidebar == null) {
				beautySidebar = new LiveChooseBeautySidebar(getActivity());
				beautySidebar.setHandler(handler);
				beautySidebar.setOutsideTouchable(true);
				beautySidebar.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						if (topContainer != null && topContainer.getVisibility() != View.VISIBLE) {
							topContainer.setVisibility(View.VISIBLE);
							refreshLocationText();
						}
						DialogDisturbWatcher.getInstance().setState(11, false);
					}
				});
			}
			beautySidebar.show();
		}
	}

	/**
	 * The dialog is set up once with the first isUseDialog value; later calls only show it again.
	 * Rotation stays off while it is visible, and dismissProgress turns it back on.
	 */
	private void showProgress(boolean isUseDialog) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (isDestroyed()) {
			return;
		}

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setup(isUseDialog, null);
		}
		progressDialog.showIfHidden();

		stopActivityRotate();
	}

	/**
	 * Also re-enables the rotation sensor through initRotateHelpers, undoing showProgress.
	 */
	private void dismissProgress() {
		if (progressDialog == null) {
			return;
		}
		progressDialog.dismissIfShowing();
		initRotateHelpers();
	}

	/**
	 * Each helper is created only once. Later calls only repeat activityRotateHelper.enableSensor() on
	 * supported hardware outside PK mode. Needs rootView, so it can run only from onViewCreated
	 * onward.
	 */
	private void initRotateHelpers() {
		ActivityRotateHelper rotateHelper = activityRotateHelper;
		activityRotateHelper = rotateHelper == null ? new ActivityRotateHelper(getActivity()) : rotateHelper;
		AutoRotateHelper autoHelper = autoRotateHelper;
		autoRotateHelper = autoHelper == null ? new AutoRotateHelper(rootView.findViewById(R.id.cgy)) : autoHelper;
		if (HardwareSupport.isSupported() && !isPkMode()) {
			activityRotateHelper.enableSensor();
		}
	}

	private void requestChannelData() {
		LiveChannelManager.getInstance().requestChannelData(new WeakResetCallback(this));
	}

	/**
	 * Download finished. The activity is notified before the destroyed and detached checks, so it
	 * hears about the effects even if this view is gone.
	 */
	@Override
	public void onSuccess() {
		FragmentActivity act = getActivity();
		if (act != null && act instanceof PrepareLiveActivity) {
			((PrepareLiveActivity)act).onEffectsReady();
		}
		if (isDestroyed()) {
			return;
		}
		if (isDetached()) {
			return;
		}
		// Resumes a start that was tapped during the download, only in PK mode.
		if (waitingForCover && isPkMode()) {
			saveTitleAndGo();
		}
		startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.a1a));
	}

	/**
	 * In PK mode a failed load ends the activity with a toast; otherwise only the button
	 * background is reset.
	 */
	@Override
	public void onFailure(DynamicLoadListener.CompleteType type) {
		if (isDestroyed()) {
			return;
		}
		if (isDetached()) {
			return;
		}
		if (isPkMode()) {
			Toast.makeText(getActivity(), "快速开播失败", Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
		startButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.a1a));
	}

	/**
	 * The label is computed when the button draws: az0 for the voice tab, else ax7 when enabled
	 * and aw1 when disabled.
	 */
	private void updateDownloadText() {
		startButton.setDelegate(new DownloadIndicator.StateDelegate() {
			@Override
			protected String getLabel() {
				if (livingType == 3) {
					return StringUtils.getString(R.string.az0);
				}
				if (startButton.isEnabled()) {
					return StringUtils.getString(R.string.ax7);
				} else {
					return StringUtils.getString(R.string.aw1);
				}
			}
		});
		startButton.invalidate();
	}

	/**
	 * Without an sn the share is skipped and the progress dialog closed; checkSnReady has already
	 * requested a session and shown a toast.
	 */
	private void shareNow(String shareChannel) {
		if (!checkSnReady()) {
			dismissProgress();
			return;
		}
		boolean isWeibo = TextUtils.equals(shareChannel, "weibo");
		String shareContent = ShareContentBuilder.buildLiveShareContent(isWeibo, titleEdit.getText().toString());
		shareLiveContent(shareContent);
	}
	
	/**
	 * Marks exactly the icon whose key equals shareChannel; an empty channel leaves all five
	 * unselected.
	 */
	private void updateShareSelection() {
		if (!TextUtils.isEmpty(shareChannel) && shareChannel.equals("weibo")) {
			shareWeiboIcon.setSelected(true);
		} else {
			shareWeiboIcon.setSelected(false);
		}
		if (!TextUtils.isEmpty(shareChannel) && shareChannel.equals("weixin")) {
			shareWeixinIcon.setSelected(true);
		} else {
			shareWeixinIcon.setSelected(false);
		}
		if (!TextUtils.isEmpty(shareChannel) && shareChannel.equals("circle")) {
			shareCircleIcon.setSelected(true);
		} else {
			shareCircleIcon.setSelected(false);
		}
		if (!TextUtils.isEmpty(shareChannel) && shareChannel.equals("qq")) {
			shareQqIcon.setSelected(true);
		} else {
			shareQqIcon.setSelected(false);
		}
		if (!TextUtils.isEmpty(shareChannel) && shareChannel.equals("qzone")) {
			shareQzoneIcon.setSelected(true);
		} else {
			shareQzoneIcon.setSelected(false);
		}
	}

	/**
	 * Saves the channel, or "empty" for none, so restoreShareChannel can reproduce it next time.
	 * The start is queued on the handler rather than run inside the share callback or onResume.
	 */
	private void startLiveAfterShare() {
		if (TextUtils.isEmpty(shareChannel)) {
			PreferenceManagerLite.putString("prepare_default_share", "empty");
		} else {
			PreferenceManagerLite.putString("prepare_default_share", shareChannel);
		}
		hideKeyboard();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (canStartLive()) {
					startLive();
				}
			}
		}, 0L);
	}
	
	/**
	 * waitingShareResult must be set before the share starts so that the listener or onResume can
	 * continue the start.
	 */
	private void startLiveNow() {
		waitingShareResult.set(true);
		hideKeyboard();
		shareNow(shareChannel);
	}
	
	private void continueStartLive(boolean isShareLive) {
		if (!isShareLive) {
			startLiveAfterShare();
		} else {
			startLiveNow();
		}
	}

	/**
	 * Entered from saveTitleAndGo and again from handleMessage once an sn exists. The no-share
	 * path clears shareChannel so that the analytics and the saved choice record no share.
	 */
	private void prepareAndStart(boolean isShareLive) {
		stopActivityRotate();
		if (!isShareLive) {
			shareChannel = "";
		}
		if (checkSnAndPrepare()) {
			reportPrepareEvent();
			startByLayoutMode(isShareLive);
		}
	}

	/**
	 * "long" goes straight to start; every other mode checks the cover first.
	 */
	private void startByLayoutMode(boolean isShareLive) {
		if ("long".equals(layoutMode)) {
			startLongLive(isShareLive);
		} else {
			checkCoverThenStart(isShareLive);
		}
	}

	/**
	 * Skips the cover check; with a share it goes through startLiveNow, otherwise straight to
	 * startLive.
	 */
	private void startLongLive(boolean isShareLive) {
		if (!isShareLive) {
			startLive();
		} else {
			startLiveNow();
		}
	}
	
	/**
	 * Without a login token, the anchor info is requested and nothing starts. With a ready cover
	 * the start continues. Otherwise the upload dialog is built once, and its listener is replaced
	 * on every call so it uses this call's isShareLive.
	 */
	private void checkCoverThenStart(boolean isShareLive) {
		if (isLoggedIn()) {
			if (photoBean.isReady()) {
				continueStartLive(isShareLive);
			} else {
				if (uploadDialog == null) {
					uploadDialog = new CustomDialogNew(getActivity());
					uploadDialog.setCancelText(StringUtils.getString(R.string.az2));
					uploadDialog.setConfirmText(StringUtils.getString(R.string.at5));
					uploadDialog.setContentText(StringUtils.getString(R.string.az_));
				}
				uploadDialog.setDismissListener(new CustomDialogNew.DismissListener() {
					@Override
					public void onCLickOk() {
						// OK continues without waiting for a cover.
						continueStartLive(isShareLive);
					}

					@Override
					public void onClickCancel() {
						// Cancel continues if the cover became ready meanwhile; otherwise it
						// starts or joins the upload and waits. uploadCallback then clicks start
						// again.
						if (photoBean.isReady()) {
							continueStartLive(isShareLive);
						} else {
							uploadPending.set(true);
							if (!photoBean.isUploading()) {
								PreparePhotoUploadManager.getInstance().upload(photoBean, uploadCallback);
							}
							showProgress(true);
						}
					}

					@Override
					public void Trigger(Object obj) {

					}
				});
				uploadDialog.show();
			}
		} else {
			requestAnchorInfo();
		}
	}

	/**
	 * Only the sn is checked; the sign and rtmp url come from the same MSG_READY.
	 */
	private boolean hasSn() {
		return !TextUtils.isEmpty(sn);
	}

	/**
	 * Returns true only when an sn already exists. Otherwise it shows the progress dialog,
	 * requests a session and returns false. The flow resumes from handleMessage case MSG_READY, which
	 * calls prepareAndStart again once the sn is set.
	 */
	private boolean checkSnAndPrepare() {
		if (hasSn()) {
			return true;
		}
		showProgress(false);
		createSnSession();
		return false;
	}

	/**
	 * Used right before launching or sharing. Without an sn it asks for a session and shows a
	 * network toast, but the caller must retry the start itself.
	 */
	private boolean checkSnReady() {
		if (hasSn()) {
			return true;
		}
		createSnSession();
		ToastUtils.showToast(getActivity(), com.qihoo.qchat.R.string.network_disabled);
		return false;
	}

	/**
	 * A non-empty token counts as logged in.
	 */
	private boolean isLoggedIn() {
		return !TextUtils.isEmpty(UserUtilsLite.getToken());
	}

	/**
	 * Only the live tab changes the button; on the voice tab the label stays as updateDownloadText
	 * set it.
	 */
	private void setStartButtonLoading(boolean toLoading) {
		if (livingType != 2) {
			return;
		}
		if (toLoading) {
			startButton.setEnabled(false);
			startButton.setDelegate(new DownloadIndicator.StateDelegate() {
				@Override
				protected String getLabel() {
					return StringUtils.getString(R.string.aw1);
				}
			});
			startButton.invalidate();
		} else {
			startButton.setEnabled(true);
			startButton.setDelegate(new DownloadIndicator.StateDelegate() {
				@Override
				protected String getLabel() {
					return StringUtils.getString(R.string.ax7);
				}
			});
			startButton.invalidate();
		}
	}

	/**
	 * whereFrom 0 restores lastCover only when isUserUC is true. 1 loads the picked url and stores
	 * it in photoBean. 2 shows the fixed drawable without changing photoBean's url. Other values
	 * do nothing.
	 */
	@Override
	public void onCoverClick(@NotNull String cover, int whereFrom, boolean isUserUC) {
		switch(whereFrom) {
			case 0:
				if(coverInfo != null) {
					if((coverInfo.lastCover != null) && isUserUC) {
						FrescoImageLoader.getInstance().loadImage(coverImage, coverInfo.lastCover, "live");
						photoBean.setHttpUrl(coverInfo.lastCover);
					}
				}
				break;
			case 1:
				FrescoImageLoader.getInstance().loadImage(coverImage, cover, "live");
				photoBean.setHttpUrl(cover);
				break;
			case 2:
				FrescoImageLoader.getInstance().loadDrawable(coverImage, R.drawable.c3u);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// One handler for the views wired with this listener; the cases are keyed by view id.
		Intent intent;
		String emptyText = "";
		switch (v.getId()) {
		// 标签的显示
		case R.id.ed:
		case R.id.d9i:
			// The existing tags are passed so the picker can preselect them, and the current
			// orientation goes along as an extra. The result returns as request 101.
			EventAgentWrapper.onEvent(getActivity(), "live_preparation_label");
			intent = new Intent(getActivity(), SelectPrepareLiveTagActivity.class);
			if (topicTags != null && topicTags.size() > 0) {
				intent.putExtra("topicTags", topicTags);
			}
			putOrientationExtra(intent);
			getActivity().startActivityForResult(intent, 101);
			break;
		case R.id.b23:
			hideKeyboard();
			// Closing is left to the host: this case only hides the keyboard, notifies the
			// callback and logs.
			if(prepareCallback!=null){
				prepareCallback.onPageLeaving();
			}
			EventAgentWrapper.onEvent(getActivity(), "live_preparation_close");
			break;
		case R.id.md:
			EventAgentWrapper.onEvent(getActivity(),
					livingType == 3 ? "live_preparation_start_speechroom" : "live_preparation_start_liveroom");
			// While downloading, isBeautyBusy shows a toast and the check just below returns.
			// waitingForCover lets onSuccess finish the start later, but only in PK mode.
			if (isBeautyBusy()) {
				waitingForCover = true;
				if (isPkMode()) {
					showProgress(true);
				}
			}
			if (startButton.isDownloading()) {
				return;
			}
			// A game channel never starts a broadcast; it goes to launchGame.
			if(selectedChannel!=null && TextUtils.equals(selectedChannel.start_type, "1")){
				launchGame();
				return;
			}
			// A second tap while the cover check is in flight is ignored.
			if (startRequesting) {
				break;
			}
			startRequesting = true;
			setStartButtonLoading(true);
			// Every reply clears startRequesting and restores the button before deciding, so a
			// later tap works again.
			JsonRequestListener listener = new JsonRequestListener() {
				@Override
				public void onSuccess(JSONObject result) {
					if (!isViewAlive()) {
						return;
					}
					startRequesting = false;
					setStartButtonLoading(false);
					// A null reply is treated as a passed check.
					if (result == null) {
						EventAgentWrapper.onEvent(getActivity(), "live_preparation_start");
						if (canStartLive()) {
							saveTitleAndGo();
						}
					} else {
						LivingLog.i("goodCoverScheme", "jsonObject====" + result.toString());
						try {
							JSONObject dataObj = result.optJSONObject("data");
							int coverStatus = dataObj.optInt("coverStatus");
							String tips = dataObj.optString("tips");
							String title = dataObj.optString("goodCoverText");
							String coverScheme = dataObj.optString("goodCoverScheme");

							// coverStatus 1 starts. 0 or 3 opens a dialog that lets the user go on
							// or pick another cover. Any other value, for example 2, only restores
							// the button and does not start.
							if (coverStatus == 1) {
								EventAgentWrapper.onEvent(getActivity(), "live_preparation_start");
								if (canStartLive()) {
									saveTitleAndGo();
								}
							} else if (coverStatus == 0 || coverStatus == 3) {
								ChangeLiveFaceDialog changeLiveFaceDialog = new ChangeLiveFaceDialog(getActivity());
								changeLiveFaceDialog.setCoverTips(tips, title, coverScheme);
								changeLiveFaceDialog.setListener(new ChangeLiveFaceDialog.ChangeListener() {

									@Override
									public void onGoOn() {
										EventAgentWrapper.onEvent(getActivity(), "live_preparation_start");
										if (canStartLive()) {
											saveTitleAndGo();
										}

									}

									@Override
									public void onPickCover() {
										// Before opening the gallery from this dialog, the
										// activity's keepPreview flag is set, as openCoverGallery
										// does. The pick returns as request 100.
										try {
											if (getActivity() != null && getActivity() instanceof PrepareLiveActivity) {
												((PrepareLiveActivity) getActivity()).keepPreview.set(true);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										EventAgentWrapper.onBeginLiveCoverSelectEvent(BaseApplication.getContext());
										Intent intentGallery = new Intent(getActivity(), GalleryActivity.class);
										getActivity().startActivityForResult(intentGallery, 100);
									}
								});
								changeLiveFaceDialog.show();
							}

						} catch (Exception e) {
							e.printStackTrace();
							EventAgentWrapper.onEvent(getActivity(), "live_preparation_start");
							if (canStartLive()) {
								saveTitleAndGo();
							}
						}
					}
				}

				@Override
				public void onError(HttpError error, int errno, String message, JSONObject response) {
					if (!isViewAlive()) {
						return;
					}
					startRequesting = false;
					setStartButtonLoading(false);
					EventAgentWrapper.onEvent(getActivity(), "live_preparation_start");
					if (canStartLive()) {
						saveTitleAndGo();
					}
				}
			};

			HttpRequest<JSONObject> request = new JsonRequest(0, CommonHttpConstant.Other.checkCoverUrl, listener);

			// The cover is sent only when a url and coverInfo both exist. With multiCover == 1 an
			// empty string is sent instead of the url.
			if (photoBean != null && photoBean.getHttpUrl() != null && coverInfo!=null) {
				request.addGetParameter("cover", coverInfo.multiCover == 1 ? emptyText : photoBean.getHttpUrl());
			}

			HttpClient.send(request);
			break;

		case R.id.b4c:
			// When landscape is requested, the orientation is toggled before the dialog opens. The
			// tag lookup keeps a second dialog from stacking on a repeated tap.
			if (activityRotateHelper.isLandscapeRequested()) {
				activityRotateHelper.toggleOrientation();
			}
			FragmentManager fragmentManager = getChildFragmentManager();
			if (fragmentManager.findFragmentByTag("RandomCoverDialog_TAG") == null) {
				randomCoverDialog = RandomCoverDialog.newInstance(this.coverInfo);
				randomCoverDialog.show(fragmentManager, "RandomCoverDialog_TAG");
			}
			break;

		case R.id.tp:
			fillRandomTitle();
			break;
		case R.id.b67:
			// The five share cases work alike: tapping the selected icon clears the channel,
			// tapping another selects it. Either way the icons refresh and a hint appears above
			// the tapped icon.
			if(!TextUtils.isEmpty(shareChannel) && shareChannel.equals("weibo")){
				shareChannel = "";
				shareHintText = StringUtils.getString(R.string.at8);
			}else{
				shareChannel = "weibo";
				shareHintText = StringUtils.getString(R.string.atd);
				EventAgentWrapper.onEvent(getActivity(), "live_preparation_share_weibo");
			}
			updateShareSelection();
			shareTips.show(this.shareWeiboIcon, shareHintText);
			break;
		case R.id.b65:
			if(!TextUtils.isEmpty(shareChannel) && shareChannel.equals("weixin")){
				shareChannel = "";
				shareHintText = StringUtils.getString(R.string.at9);
			}else{
				shareChannel = "weixin";
				shareHintText = StringUtils.getString(R.string.ate);
				EventAgentWrapper.onEvent(getActivity(), "live_preparation_share_weixin");
			}
			updateShareSelection();
			shareTips.show(shareWeixinIcon, shareHintText);
			break;
		case R.id.b66:
			if(!TextUtils.isEmpty(shareChannel) && shareChannel.equals("circle")){
				shareChannel = "";
				shareHintText = StringUtils.getString(R.string.at_);
			}else{
				shareChannel = "circle";
				shareHintText = StringUtils.getString(R.string.atf);
				EventAgentWrapper.onEvent(getActivity(), "live_preparation_share_pengyouquan");
			}
			updateShareSelection();
			shareTips.show(shareCircleIcon, shareHintText);
			break;
		case R.id.qz:
			// Rotation is refused with a toast on unsupported hardware.
			if (!HardwareSupport.isSupported() && getActivity() != null) {
				Toast.makeText(getActivity(), StringUtils.getString(R.string.axm), Toast.LENGTH_SHORT).show();
				return;
			}
			EventAgentWrapper.onEvent(getActivity(), "live_preparation_transverse");
			activityRotateHelper.toggleOrientation();
			break;
		case R.id.b4x:
			if(prepareCallback!=null){
				prepareCallback.switchCamera();
			}
			EventAgentWrapper.onEvent(getActivity(), "live_preparation_reversal");
			break;
		case R.id.b4n:
			if(!TextUtils.isEmpty(shareChannel) && shareChannel.equals("qq")){
				shareChannel = "";
				shareHintText = StringUtils.getString(R.string.at6);
			}else{
				shareChannel = "qq";
				shareHintText = StringUtils.getString(R.string.atb);
				EventAgentWrapper.onEvent(getActivity(), "live_preparation_share_qq");
			}
			updateShareSelection();
			shareTips.show(shareQqIcon, shareHintText);
			break;
		case R.id.b4o:
			if(!TextUtils.isEmpty(shareChannel) && shareChannel.equals("qzone")){
				shareChannel = "";
				shareHintText = StringUtils.getString(R.string.at7);
			}else{
				shareChannel = "qzone";
				shareHintText = StringUtils.getString(R.string.atc);
				EventAgentWrapper.onEvent(getActivity(), "live_preparation_share_qzone");
			}
			updateShareSelection();
			shareTips.show(shareQzoneIcon, shareHintText);
			break;
		case R.id.ty:
			EventAgentWrapper.onEvent(getActivity(), "live_preparation_channel");
			// A notched screen uses a different dialog style. The confirm lambda goes to
			// onChannelConfirmed.
			boolean isDep = Utils.hasNotch(getActivity());
			String channel = emptyText;
			if (selectedChannel != null) {
				channel = selectedChannel.cname;
			}
			channelDialog = new ChooseChannelDialog(getActivity(), channel, isDep?R.style.fp:R.style.se, isDep,
					checkedChannelKey -> onChannelConfirmed(checkedChannelKey));
			channelDialog.show();

			break;
		case R.id.bqu:
			// Returns to the live tab: the rotation sensor and the camera buttons are enabled
			// again, and the background gives way to the beauty button. A channel that forced
			// landscape earlier forces it again.
			setTabSelectionHelper(2);
			livingType = 2;
			activityRotateHelper.enableSensor();
			reverseButton.setClickable(true);
			landscapeButton.setClickable(true);
			reverseButton.setAlpha(1.0F);
			landscapeButton.setAlpha(1.0F);
			backgroundButton.setVisibility(View.GONE);
			beautyButton.setVisibility(View.VISIBLE);
			backgroundImage.setVisibility(View.GONE);
			roomHintText.setVisibility(View.VISIBLE);
			secretHintView.setVisibility(View.VISIBLE);
			if (autoLandscapeApplied) {
				activityRotateHelper.forceLandscape();
			}
			if (prepareCallback!=null){
				prepareCallback.onOrientationSwitched();
			}
			updateDownloadText();
			break;
		case R.id.bqv:
			// The voice tab is ignored on unsupported hardware. It disables rotation and dims the
			// camera buttons. It shows the saved background, or fetches one when no url is known.
			if(!HardwareSupport.isSupported()){
				return;
			}
			setTabSelectionHelper(3);
			livingType = 3;
			activityRotateHelper.disableSensor();
			reverseButton.setClickable(false);
			landscapeButton.setClickable(false);
			reverseButton.setAlpha(0.3F);
			landscapeButton.setAlpha(0.3F);

			backgroundButton.setVisibility(View.VISIBLE);
			beautyButton.setVisibility(View.GONE);
			backgroundImage.setVisibility(View.VISIBLE);
			roomHintText.setVisibility(View.GONE);
			secretHintView.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(backgroundUrl)){
				FrescoImageLoader.getInstance().loadImage(backgroundImage, R.drawable.bvl, R.drawable.bvl, R.drawable.bvl, backgroundUrl, "live");
			} else {
				LiveUtils.getRoomBackground("" , this);
			}
			if (prepareCallback!=null){
				prepareCallback.onVoiceBackgroundSwitched();
			}
			updateDownloadText();
			break;
		case R.id.dtr:
			showBackgroundDialog();
			EventAgentWrapper.onEvent(getActivity(), "live_preparation_change_background");
			break;
		case R.id.bfq:
			// With no known location, a permission request or the system location settings come
			// first, and the click stops there. Otherwise an enabled location opens the off
			// dialog, and a disabled one is turned back on directly.
			EventAgentWrapper.onEvent(getActivity(), "live_preparation_location");
			hideSoftInput();
			if (!isViewAlive()) {
				return;
			}
			if (TextUtils.isEmpty(this.locationString)) {
				if (requestLocationPermission()) {
					return;
				}
				if (!Location.isServiceEnabled()) {
					Location.openSettings();
					return;
				}
			}
			if (this.locationEnabled) {
				showLocationDialog();
			} else {
				this.locationEnabled = true;
				refreshLocationText();
			}
			break;
		case R.id.bhb:
			showSecretLiveDialog();
			break;
		case R.id.bqs:
			launchGame();
			break;
		case R.id.cgz:
			launchGame();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the living bean and orientation only when the bean key is present. Both landscape
	 * forms set skipRotateToast.
	 */
	private void readArguments() {
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey(PrepareLiveActivity.EXTRA_PREPARE_LIVING_BEAN)) {
			livingBean = (PrepareLivingBean) bundle.getParcelable(PrepareLiveActivity.EXTRA_PREPARE_LIVING_BEAN);
			int orientation = bundle.getInt("orientation");
			skipRotateToast = (ActivityRotateHelper.isLandscapeOrientation(orientation) || ActivityRotateHelper.isReverseLandscapeOrientation(orientation));
		}
	}

	/**
	 * False once the activity is gone or finishing, or this fragment is destroyed or detached.
	 * Delayed runnables check it before touching views.
	 */
	private boolean isViewAlive() {
		Activity act = getActivity();
		return !(act == null || act.isFinishing() || isDestroyed() || isDetached());
	}
	
	/**
	 * 1 and 2 highlight their tab; every other value highlights the third.
	 */
	private void setTabSelectionHelper(int selection){
		if(selection == 1){
			tabOneText.setTextColor(getResources().getColor(R.color.a5x));
			tabTwoText.setTextColor(getResources().getColor(R.color.be));
			tabThreeText.setTextColor(getResources().getColor(R.color.be));
			tabOneView.setVisibility(View.VISIBLE);
			tabTwoView.setVisibility(View.GONE);
			tabThreeView.setVisibility(View.GONE);
		}else if(selection == 2){
			tabOneText.setTextColor(getResources().getColor(R.color.be));
			tabTwoText.setTextColor(getResources().getColor(R.color.a5x));
			tabThreeText.setTextColor(getResources().getColor(R.color.be));
			tabOneView.setVisibility(View.GONE);
			tabTwoView.setVisibility(View.VISIBLE);
			tabThreeView.setVisibility(View.GONE);
		}else{
			tabOneText.setTextColor(getResources().getColor(R.color.be));
			tabTwoText.setTextColor(getResources().getColor(R.color.be));
			tabThreeText.setTextColor(getResources().getColor(R.color.a5x));
			tabOneView.setVisibility(View.GONE);
			tabTwoView.setVisibility(View.GONE);
			tabThreeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the settings chosen so far as one analytics event; a missing title is sent as null.
	 */
	private void reportPrepareEvent() {
		boolean locationEnable = locationEnabled;
		String title = null;
		if (titleEdit != null && titleEdit.getText() != null) {
			title = titleEdit.getText().toString();
		}
		boolean lianmaiEnabled = this.lianmaiEnabled;
		HashMap<String, String> eventMap = new HashMap<String, String>();
		eventMap.put("locationEnable", String.valueOf(locationEnable));
		eventMap.put("title", title);
		eventMap.put("lianmaiEnable", String.valueOf(lianmaiEnabled));
		eventMap.put("shareChannel", shareChannel);
		eventMap.put("private", String.valueOf(secretBean.type));
		eventMap.put("prepareCameraId", String.valueOf(frontCamera ? 1 : 0));
		EventAgentWrapper.onEvent(getActivity(), "living_prepare", eventMap);
	}

	/**
	 * Loads the titles if none are cached, then shows the entry at randomTitleIndex. For example,
	 * with 3 titles and the index at 3, it wraps to 0 and shows the first one.
	 */
	private void fillRandomTitle() {
		String[] arrayLiveTitle = ControlManageHelper.liveTitles;
		if (arrayLiveTitle == null || arrayLiveTitle.length == 0) {
			ControlManageHelper.loadLiveTitles();
		}
		arrayLiveTitle = ControlManageHelper.liveTitles;
		if (arrayLiveTitle != null && arrayLiveTitle.length > 0) {
			if (randomTitleIndex >= arrayLiveTitle.length) {
				randomTitleIndex = 0;
			}
			String title = arrayLiveTitle[randomTitleIndex];
			if (!TextUtils.isEmpty(title)) {
				titleEdit.setText(title);
				titleEdit.setSelection(titleEdit.length());
				randomTitleIndex++;
			}
		}
		EventAgentWrapper.onEvent(getActivity(), "live_preparation_change__title");
	}

	/**
	 * Handler for the recorder session and the beauty panels. Once the view is marked destroyed,
	 * every message only releases the session. Otherwise any message re-arms createSnSession.
	 * MSG_READY carries a ready session: its sn, sign and rtmp url are copied and the start flow is
	 * entered again. MSG_FAILED and unknown codes show errorText and drop the progress dialog.
	 */
	@Override
	public void handleMessage(Message msg) {
		// Once destroyed, every message only releases the session.
		if (viewDestroyed) {
			if (this.recorderSession != null) {
				this.recorderSession.release();
			}
			return;
		}
		// Any message, including beauty ones, allows createSnSession to request again.
		canCreateSession = true;
		switch (msg.what) {
		case CreateRecorderSession.MSG_READY:
			// The sn, sign and push url of the ready session are copied before the start is
			// entered again, so hasSn now passes.
			sn = this.recorderSession.getSn();
			userSign = this.recorderSession.getSign();
			rtmpUrl = this.recorderSession.getPushUrl();
			LivingLog.i("sessionid_log", "" + sn);
			if (!TextUtils.isEmpty(shareChannel)) {
				prepareAndStart(true);
			} else {
				prepareAndStart(false);
			}
			break;
		case CreateRecorderSession.MSG_FAILED:
			ToastUtils.showToast(getActivity(), errorText);
			dismissProgress();
			break;
		case MSG_HIDE_COVER_TIP:
			coverProgress.setVisibility(View.GONE);
			break;
		case MSG_SHOW_TOP_CONTAINER:
			if (rotateHideViewTwo != null) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rotateHideViewTwo
						.getLayoutParams();
				if (params != null) {
					params.setMargins(0, 0, 0, 0);
					rotateHideViewTwo.setLayoutParams(params);
				}
			}
			topContainer.setVisibility(View.VISIBLE);
			break;
		// Code 700 carries a beauty value: the type in arg1 and the level as a Float in obj.
		case 700:
			if (prepareCallback!=null){
				prepareCallback.onBeautyChanged(msg.arg1, (Float) msg.obj);
			}
			break;
		case MSG_SHARE_SUCCESS:
			if (prepareCallback!=null){
				prepareCallback.onShareSucceeded();
			}
			break;
		// Code 9816 is consumed here so it does not reach the default error toast.
		case 9816:
			break;
		case MS_SET_FACE_LIFT:
			if (prepareCallback!=null){
				prepareCallback.onFaceShapeChanged(MS_SET_FACE_LIFT, (Float) msg.obj);
			}
			break;
		case MS_SET_FACE_RENOU:
			if (prepareCallback!=null){
				prepareCallback.onFaceShapeChanged(MS_SET_FACE_RENOU, (Float) msg.obj);
			}
			break;
		case MS_SET_APPLY_WHITEN:
			if (prepareCallback!=null){
				prepareCallback.onFaceShapeChanged(MS_SET_APPLY_WHITEN, (Float) msg.obj);
			}
			break;
		case MS_SET_EYES:
			if (prepareCallback!=null){
				prepareCallback.onFaceShapeChanged(MS_SET_EYES, (Float) msg.obj);
			}
			break;
		case 560:
			if (prepareCallback!=null){
				prepareCallback.onFaceShapeChanged(560, (Float) msg.obj);
			}
			break;
		case BEAUTIFY_SELETE_FACE:
		case BEAUTIFY_SELETE_STICKER:
			if (prepareCallback!=null){
				prepareCallback.onStickerChosen((String) msg.obj, msg.arg1);
			}
			break;
		case BEAUTIFY_SELETE_FILTER:
			if (prepareCallback!=null){
				Bundle data = msg.getData();
				if (data != null) {
					float filterValue = data.getFloat("byte_effect_filter_value");
					prepareCallback.onFilterChosen((String) msg.obj, filterValue);
				}
			}
			break;
		// Any code not listed above is treated as a session failure.
		default:
			ToastUtils.showToast(getActivity(), errorText);
			dismissProgress();
			break;
		}
	}

	/**
	 * Requests at most one session at a time; canCreateSession is cleared here and set again by
	 * the reply. The title is passed as the trimmed text.
	 */
	private void createSnSession() {
		if (canCreateSession) {
			canCreateSession = false;
			if (recorderSession == null) {
				recorderSession = new CreateRecorderSession(handler);
			}
			recorderSession.setTitle(titleEdit.getText().toString().trim());
			if (PreferenceManager.isLinkMicEnabled()
					&& (UserUtils.getLevel() >= PrivilegeManager.getInstance().getLinkmicLevel() || UserUtils.isAuthenticated())
					&& lianmaiEnabled) {
				recorderSession.requestLinkMicSession(getActivity());
			} else {
				LivingLog.d("live-prepare", "createSnSessionID=" + startLiveType, new Exception("log"));
				needH265 = h265Default;
				if (PreferenceManagerLite.getInt("key_live_h265_switch", 0) == 1) {
					needH265 = true;
				}
				if (PreferenceManagerLite.getInt("key_disable_live_h265_switch", 0) == 1) {
					needH265 = false;
				}
				// startLiveType is initialized to 2 and canStartLive sets it to 2, so this throws
				// only if some other value is assigned first.
				if (startLiveType != 2) {
					throw new IllegalStateException("not support mStartLiveType=" + startLiveType);
				}
				recorderSession.requestLiveSession(AppEnvLite.getContext(), true, false, needH265, PreferenceManager.isLowFrame());
			}
		}
	}
	
	/**
	 * On supported hardware the start needs the dynamic files loaded; otherwise a toast appears
	 * 618 ms later. Unsupported hardware shows a dialog and reports a hardware failure event on
	 * API 21 and up.
	 */
	private boolean canStartLive() {
		if (HardwareSupport.isSupported()) {
			if (isDynamicLoaded()) {
				setStartLiveType(2);
				return true;
			} else {
				startButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isDetached()) {
							return;
						}
						ToastUtils.showToast(AppEnvLite.getContext(), getString(R.string.bnt), true);
					}
				}, 618L);
				return false;
			}
		} else {
			new NotSupportOldPhoneLive(getContext()).show();
			if (Build.VERSION.SDK_INT >= 21) {
				EventAgentWrapper.onHardRecorderFailed(getContext(), "7.7.8.1087");
			}
			return false;
		}
	}

	/**
	 * Sequence: a live activity, an sn and a free isStartingLive are required, then the Intent is
	 * built, the activity starts and the host is told the page is leaving.
	 */
	private void startLive() {

		if (getActivity() == null) {
			return;
		}
		if (!checkSnReady()) {
			dismissProgress();
			return;
		}
		if (isStartingLive) {
			return;
		}
		isStartingLive = true;

		// An expired living bean only shows a toast; the start continues.
		if (livingBean != null && livingBean.getEndTime() > 0L && System.currentTimeMillis() >= livingBean.getEndTime()) {
			ToastUtils.showToast(getActivity(), getString(R.string.bnr));
		}

		KickUserListManager.getInstance().clear();
		Intent intent = new Intent();
		LivingLog.d("live-prepare", "doBeginLive=" + startLiveType, new Exception("log"));
		if (startLiveType == 2) {
			if (PreferenceManagerLite.getInt("hard_live_show_png_gift", 1) == 0) {
				GiftUtil.setShowPngGift(false);
			} else {
				GiftUtil.setShowPngGift(true);
			}
			int hardRecOrientation = putOrientationExtra(intent);
			final int windowWidth = getActivity().getWindow().getDecorView().getWidth();
			final int windowHeight = getActivity().getWindow().getDecorView().getHeight();
			boolean isLandscape;
			// putOrientationExtra reports 8 as 2. Orientation 0 goes to the land activity, 2 goes
			// to the reverse land activity, and anything else goes to the portrait activity.
			if (hardRecOrientation == 0) {
				intent.setClass(getActivity(), HardLiveLandActivity.class);
				isLandscape = true;
			} else if (hardRecOrientation != 2) {
				intent.setClass(getActivity(), HardLiveActivity.class);
				isLandscape = false;
			} else {
				intent.setClass(getActivity(), HardLiveReverseLandActivity.class);
				isLandscape = true;
			}
			VirtualGiftManager.getInstance().setEnabled(true);

			// The window size is passed only when it matches the chosen form. For example,
			// 1920x1080 goes along for a landscape start, but 1080x1920 does not.
			if (isLandscape) {
				try {
					if (windowWidth >= windowHeight) {
						intent.putExtra("WindowWidth", windowWidth);
						intent.putExtra("WindowHeight", windowHeight);
					}
				} catch (Exception e) {
				}
			} else {
				try {
					if (windowWidth <= windowHeight) {
						intent.putExtra("WindowWidth", windowWidth);
						intent.putExtra("WindowHeight", windowHeight);
					}
				} catch (Exception e) {
				}
			}
			if (sn != null) {
				LogManager.getLogManager().log("start HardLiveSurfaceActivity:mSN = " + sn);
			}
		}

		// The display orientation at this moment chooses which secret bean is sent.
		boolean isLandscape = DisplayUtils.isLandscape();

		boolean ifOpenLandscapeChannel = ((autoRotateHelper != null) && autoRotateHelper.isLandscapeChannel());
		intent.putExtra("is_outside", ifOpenLandscapeChannel);
		intent.putExtra("CONTENTS", titleEdit.getText().toString().trim());
		intent.putExtra("IS_CAN_RECORD", true);
		intent.putExtra("SN", sn);
		intent.putExtra("RTMP", rtmpUrl);
		intent.putExtra("USIGN", userSign);
		intent.putExtra("IS_CAN_LOCATION", locationEnabled);

		// An empty province, or location turned off, sends the fixed bo0 text as LOC.
		if (locationEnabled) {
			String loc = getLocationText(false);
			intent.putExtra("LOC", TextUtils.isEmpty(loc) ?
					getString(R.string.bo0) : loc);
		} else {
			intent.putExtra("LOC", getString(R.string.bo0));
		}
		intent.putExtra("USER_PROVINCE", userProvince);
		intent.putExtra("USER_CITY", userCity);
		// A topic id of 0 is sent when there is no living bean or its topic id is 0.
		if (livingBean != null && livingBean.getTopicId() != 0) {
			intent.putExtra("TID", livingBean.getTopicId());
		}else{
			intent.putExtra("TID", 0);
		}
		intent.putExtra("IS_FRONT_CAMERA", frontCamera);

		if (!isLandscape) {
			intent.putExtra("SECRET", secretBean);
		} else {
			intent.putExtra("SECRET", landscapeSecretBean);
		}

		if (!TextUtils.isEmpty(photoBean.getHttpUrl())) {
			intent.putExtra("header_url", photoBean.getHttpUrl());
		}
		// A preset label from the living bean always asks for saving; otherwise saveLabel decides,
		// with the channel name as the label.
		if (livingBean != null && !TextUtils.isEmpty(livingBean.getLivelabel())) {
			intent.putExtra("needsavelabel", true);
			intent.putExtra("livelabel", livingBean.getLivelabel());

		}else {
			intent.putExtra("needsavelabel", saveLabel);
			String cName = selectedChannel == null ? null : selectedChannel.cname;
			if (!TextUtils.isEmpty(cName)) {
				intent.putExtra("livelabel", cName);
			}
		}
		if (labelList != null && labelList.size() > 0) {
			intent.putStringArrayListExtra("labels", labelList);
		}
		if (isPkMode()) {
			intent.putExtra("JUMP_TYPE", "JUMP_LIVE_PK");
		} else {
			intent.putExtra("JUMP_TYPE", "JUMP_LIVE");
		}
		intent.putExtra("needH265", needH265);
		intent.putExtra("living_type", livingType);

		intent.putExtra("wallPaperUrl", backgroundUrl);
		intent.putExtra("background_id", this.backgroundBean != null ? this.backgroundBean.getId() : "");
		intent.putExtra("isVoice", livingType == 3);
		JSON.toJSONString(this.backgroundBean);
		intent.putExtra("backgroundselect", JSON.toJSONString(this.backgroundBean));
		if(prepareCallback!=null){
			prepareCallback.onLiveOpening();
		}
		// Marks the started channel as checked, so a later selectChannel with an empty key picks
		// it again.
		if (channelInfo!=null && selectedChannel!=null){
			channelInfo.checked = selectedChannel.cname;
		}
		startActivity(intent);
		MessageUtils.clearCache();

		if(!TextUtils.isEmpty(titleEdit.getText().toString()) && titleEdit.getText().toString().contains("#")){
			EventAgentWrapper.onStartLiveWithTopicClickEvent(AppEnvLite.getContext(), UserUtilsLite.getUid());
		}
		if(prepareCallback!=null){
			prepareCallback.onPageLeaving();
		}
	}

	private void setStartLiveType(int type) {
		startLiveType = type;
		LivingLog.d("live-prepare", "setStartLiveType=" + startLiveType, new Exception("log"));
	}

	/**
	 * Builds the share url from the sn and passes the typed title as the post content. A channel
	 * outside the five known keys shares nothing.
	 */
	private void shareLiveContent(String content) {
		ShareBean bean = new ShareBean(shareChannel);
		bean.sn = sn;
		bean.content = content;
		/** 分享标题使用用户输入的标题 */
		bean.title = titleEdit.getText().toString();
		bean.url = HttpConstant.SHARE.indexUrl + "?liveid=sn." + sn;

		String title = getString(R.string.p6);

		String weiboContent;
		if (!TextUtils.isEmpty(bean.title)) {
			weiboContent = bean.title;
		} else {
			weiboContent = "";
		}

		String logo = UserUtils.getAvatar();
		if ("weixin".equals(shareChannel)) {
			shareOnChannel(sn, bean.url, title, bean.content, logo, ShareManager.ShareChannel.WEIXIN, weiboContent);
		} else if ("circle".equals(shareChannel)) {
			shareOnChannel(sn, bean.url, title, bean.content, logo, ShareManager.ShareChannel.WEIXIN_CIRCLE, weiboContent);
		} else if ("qq".equals(shareChannel)) {
			shareOnChannel(sn, bean.url, title, bean.content, logo, ShareManager.ShareChannel.QQ, weiboContent);
		} else if ("weibo".equals(shareChannel)) {
			shareOnChannel(sn, bean.url, title, bean.content, logo, ShareManager.ShareChannel.WEIBO, weiboContent);
		} else if ("qzone".equals(shareChannel)) {
			shareOnChannel(sn, bean.url, title, bean.content, logo, ShareManager.ShareChannel.QZONE, weiboContent);
		}
	}

	/**
	 * Fills the shared ShareInfo and starts the share. The uploaded cover is used as the image
	 * when present, otherwise the avatar passed in.
	 */
	public void shareOnChannel(String releateId, String shareUrl, String title, String desc, String imageUrl,
			ShareManager.ShareChannel channel, String weiboContent) {
		String author = UserUtilsLite.getUid();
		shareInfo.author = author;
		shareInfo.releateId = releateId;
		shareInfo.channel = channel;
		shareInfo.url = ShareContentBuilder.appendShareParams(shareUrl, author, author, shareInfo.channel2Towhere());
		shareInfo.title = title;
		shareInfo.desc = desc;
		if (TextUtils.isEmpty(photoBean.getHttpUrl())) {
			shareInfo.imageUrl = imageUrl;
		} else {
			shareInfo.imageUrl = photoBean.getHttpUrl();
		}
		shareInfo.isMe = true;
		shareInfo.from = 7;
		shareInfo.page = "live_start_page";
		shareInfo.resourceType = "Live_start_page";
		shareInfo.nickName = UserUtilsLite.getNickname();
		if (!TextUtils.isEmpty(weiboContent)) {
			weiboContent = StringUtils.safeString(weiboContent);
		}
		shareInfo.content = weiboContent;
		shareOperation.setShareInfo(shareInfo);
		EventAgentWrapper.onContentShare(BaseApplication.getContext(),
				channel.getChannelName(),
				shareInfo.releateId,
				shareInfo.page,
				shareInfo.resourceType);
		shareOperation.doSocialShare(getActivity(), true, false);
	}

	/**
	 * true reads the city, false reads the province. Either way locationString is overwritten, and
	 * the location click checks that field.
	 */
	private String getLocationText(boolean isReload) {
		if (isReload) {
			locationString = Location.getCity();
		} else {
			locationString = Location.getProvince();
		}
		return locationString;
	}

	/**
	 * Returns true when a permission request was started, and the caller then stops. Returns false
	 * when the permission is held or the manager is gone. A denial shows a dialog whose OK opens
	 * the settings page for the com.bralefen package.
	 */
	private boolean requestLocationPermission() {
		if (permissionManager == null || permissionManager.hasPermission(getActivity())) {
			return false;
		}
		permissionManager.request(getActivity(), "android.permission.ACCESS_FINE_LOCATION", new PermissionManager.PermissionRequstCallBack() {
			
			@Override
			public void onSuccess() {
				refreshLocationText();
			}
			
			@Override
			public void onFail() {
				if (viewDestroyed) {
					return;
				}
				CustomDialogNew dialog = new CustomDialogNew(getActivity());
				dialog.setTitleText(null);
				dialog.setContentText(StringUtilsLite.getString(R.string.bef));
				dialog.setCancelVisible(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setConfirmText(StringUtilsLite.getString(R.string.gk));
				dialog.setCancelText(StringUtilsLite.getString(R.string.gj));
				dialog.setDismissListener(new CustomDialogNew.DismissListener() {

					@Override
					public void Trigger(Object obj) {
					}

					@Override
					public void onCLickOk() {
						try{
							Intent localIntent = new Intent();
							localIntent.addFlags(268435456);
							localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
							Uri localUri = Uri.fromParts("package", "com.bralefen", null);
							localIntent.setData(localUri);
							startActivity(localIntent);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}

					@Override
					public void onClickCancel() {
					}
				});
				dialog.show();
			}
		});
		return true;
	}

	/**
	 * PK mode keeps the sensor running.
	 */
	private void stopActivityRotate() {
		if (activityRotateHelper != null) {
			if (!isPkMode()) {
				activityRotateHelper.disableSensor();
			}
		}
	}

	/**
	 * True while the start button is downloading, with a toast, so beauty and start taps wait.
	 */
	public boolean isBeautyBusy() {
		if (startButton.isDownloading()) {
			ToastUtils.showToast(getActivity(), getString(R.string.bnu));
			return true;
		}
		return false;
	}

	/**
	 * When the keyboard shows while activityRotateHelper.isLandscapeRequested() is false, rotateHideViewTwo gets a
	 * 34dp negative bottom margin and watcher flag 9 is set. Every other case resets the margin
	 * and clears the flag.
	 */
	private void adjustForKeyboard(boolean keyboardShown) {
		if (keyboardShown) {
			if (activityRotateHelper != null && !activityRotateHelper.isLandscapeRequested()) {
				if (rotateHideViewTwo != null) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rotateHideViewTwo.getLayoutParams();
					if (params != null) {
						params.setMargins(0, 0, 0, -DisplayUtils.dip2px(34.0F));
						rotateHideViewTwo.setLayoutParams(params);
					}
				}
				DialogDisturbWatcher.getInstance().setState(9, true);
				return;
			}
		}
		if (rotateHideViewTwo != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rotateHideViewTwo.getLayoutParams();
			if (params != null) {
				params.setMargins(0, 0, 0, 0);
				rotateHideViewTwo.setLayoutParams(params);
			}
		}
		DialogDisturbWatcher.getInstance().setState(9, false);
	}

	/**
	 * Shown only when resolution selection is supported, not already enabled and no invite is
	 * open, and at most once every 30 days: 30 * 24 * 60 * 60 = 2,592,000 seconds, times 1000L
	 * gives 2,592,000,000 ms as a long.
	 */
	void show720pInviteDialog() {
		if(!PreferenceManager.isResolutionSelectSupported()){
			return;
		}
		if(PreferenceManager.isResolutionSelectEnabled()){
			return;
		}
		if(inviteDialog!=null){
			return;
		}
		long lastshowTime = PreferenceManagerLite.getLong("show_720plive_invite_dialog", 0L);

		if (System.currentTimeMillis() - lastshowTime < 30 * 24 * 60 * 60 * 1000L) {
			return;
		}

		// The time is stored before showing, so an invite that is closed without a choice still
		// waits 30 days.
		PreferenceManagerLite.putLong("show_720plive_invite_dialog", System.currentTimeMillis());

		EventAgentWrapper.onEvent(getContext().getApplicationContext(), "limpid_popup_join_eject");
		inviteDialog = new Dialog(getContext(), R.style.f5);
		inviteDialog.setCanceledOnTouchOutside(false);
		inviteDialog.setContentView(R.layout.m_);
		inviteDialog.findViewById(R.id.dw4).setOnClickListener(view -> onJoin720pClick(view));

		inviteDialog.findViewById(R.id.dko).setOnClickListener(view -> dismiss720pDialog(view));

		inviteDialog.show();
	}

	private void dismiss720pDialog(View v) {
		if (inviteDialog != null) {
			inviteDialog.dismiss();
			inviteDialog = null;
		}
	}

	/**
	 * Joining turns resolution selection on, stores 720 as the chosen resolution and closes the
	 * invite.
	 */
	private void onJoin720pClick(View v) {
		PreferenceManager.setResolutionSelectEnabled(true);
		PreferenceManagerLite.putInt("resolution_select", 720);
		ToastUtils.showToast(getContext().getApplicationContext(), R.string.arg);
		if (inviteDialog != null) {
			inviteDialog.dismiss();
			inviteDialog = null;
		}
		EventAgentWrapper.onEvent(getContext().getApplicationContext(), "limpid_popup_join_click");
	}

	/**
	 * Decides whether secretView is shown. It stays hidden until the answer is known.
	 * PreferenceManager.isSecretLiveAllowed() shows it at once; otherwise the server's data.allow decides.
	 * applyLayout reads allowed when returning to portrait.
	 */
	private class PrivacyLivePermissionChecker {

		private View targetView;
		private boolean allowed = false;

		/**
		 * The response arrives on the OkHttp thread. allowed is written there, and the view change
		 * is posted to the UI thread. A network failure leaves the view hidden and allowed false.
		 */
		public Callback createCallback() {
			Callback impl = new Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// A body without a "data" object makes parsing throw, which is treated as not
					// allowed.
					String body = response.body().string();
					boolean s;
					try {
						// Swap the brand name before parsing, keeping the escaped "station" form as it was
						s = new JSONObject(body.replace("星光","晨风")
								.replace("\\u661f\\u5149", "\\u6668\\u98ce").replace("\\u6668\\u98ce\\u53f0", "\\u661f\\u5149\\u53f0"))
								.optJSONObject("data").optBoolean("allow");
					} catch (Exception e) {
						e.printStackTrace();
						s = false;
					}
					allowed = s;
					final boolean finalValue = s;
					ThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (targetView == null) {
								return;
							}
							targetView.setVisibility(finalValue ? View.VISIBLE : View.GONE);
						}
					});
				}
			};
			return impl;
		}

		/**
		 * A null view does nothing. Otherwise the local preference shows the view at once; if it
		 * is off, the view stays hidden until the server replies.
		 */
		public void bindView(View view) {
			if (view == null) {
				return;
			}
			targetView = view;
			if (PreferenceManager.isSecretLiveAllowed()) {
				view.setVisibility(View.VISIBLE);
				allowed = true;
			} else {
				view.setVisibility(View.GONE);
				String url = "https://" + HttpConstant.liveHost + "/privacy/canStart";

				Request req = HttpClientNative.prepareRequest(HttpClient.buildRequest(new ModelRequest<>(0, url, null)));

				// Each bind builds a new OkHttpClient, and the call runs asynchronously.
				new OkHttpClient().newCall(req).enqueue(createCallback());
			}
		}

	}

	/**
	 * Rearranges the layout when the orientation flips. setLandscape swaps margins, widths and
	 * visibility, closes floating dialogs and saves or restores the widths of targetViews.
	 */
	private class AutoRotateHelper {

		private int[] originalWidths;
		private final int screenWidth = DisplayUtils.getScreenWidth();
		private final int screenHeight = DisplayUtils.getScreenHeight();
		private int savedTopMargin = 0;
		private boolean landscape = false;
		private View[] targetViews;

		AutoRotateHelper(View... tViews) {
			targetViews = tViews;
		}

		/**
		 * Closes the secret dialog and the top tips, and cancels any pending popup tip, so none
		 * stays anchored to a moved view.
		 */
		private void closeOpenDialogs() {
			if (secretDialog != null) {
				secretDialog.close(true);
			}
			if (topTips != null) {
				topTips.dismiss();
			}
			if (popupTipsHost != null) {
				popupTipsHost.cancelShow();
			}
		}

		/**
		 * Swaps the landscape button icon; returning to portrait also closes the landscape confirm
		 * dialog.
		 */
		private void updateIcons(boolean landscape) {
			if (!landscape) {
				PrepareLiveFragment.this.landscapeButton.setImageDrawable(getResources().getDrawable(R.drawable.adc));
				if (confirmDialog != null) {
					confirmDialog.dismiss();
				}
			} else {
				PrepareLiveFragment.this.landscapeButton.setImageDrawable(getResources().getDrawable(R.drawable.add));
			}
			PrepareLiveFragment.this.landscapeButton.invalidate();
		}

		private void hideKeyboardIfNeeded(boolean land) {
			if (land) {
				hideKeyboard();
			}
		}

		/**
		 * Landscape hides the secret view and the tab panel and shows the hint link. Portrait
		 * restores them, with the secret view following privacyChecker.allowed.
		 */
		private void applyLayout(boolean land) {
			if (land) {
				secretView.setVisibility(View.GONE);
				panelLayout.setVisibility(View.GONE);
				hintLinkText.setVisibility(View.VISIBLE);
				if (isLandscapeChannel()) {
					if (skipRotateToast) {
						skipRotateToast = false;
						return;
					}
					// The toast appears on every later switch to landscape on a landscape channel.
					ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.axf), true);
				}
				LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
				contentParams.setMargins(0, marginTopLandscape, 0, 0);
				contentLayout.setLayoutParams(contentParams);
				if (beautyTipsLayout != null && beautyTipsLayout.getVisibility() == View.VISIBLE) {
					RelativeLayout.LayoutParams beautyTipsParams = (RelativeLayout.LayoutParams) beautyTipsLayout
							.getLayoutParams();
					if (beautyTipsParams != null) {
						beautyTipsParams.setMargins(beautyTipsParams.leftMargin, DisplayUtils.dip2px(12.0F),
								beautyTipsParams.rightMargin, 0);
						beautyTipsLayout.setLayoutParams(beautyTipsParams);
					}
				}

				ViewGroup.MarginLayoutParams rotatedParams = (ViewGroup.MarginLayoutParams) rotatedView.getLayoutParams();
				rotatedParams.setMargins(marginLeft_normal, marginTopLandscape_h, marginRight_normal, 0);
				rotatedView.setLayoutParams(rotatedParams);
				ViewGroup.LayoutParams lp = rotatedView.getLayoutParams();
				lp.width = width_2;
				rotatedView.setLayoutParams(lp);
			} else {

				panelLayout.setVisibility(View.VISIBLE);
				hintLinkText.setVisibility(View.GONE);
				secretView.setVisibility(privacyChecker.allowed ? View.VISIBLE : View.GONE);
				if (autoRotateHelper.isLandscapeChannel()) {
					ToastUtils.showToast(getActivity(), StringUtils.getString(R.string.au4), true);
				}
				if (beautyTipsLayout != null && beautyTipsLayout.getVisibility() == View.VISIBLE) {
					RelativeLayout.LayoutParams beautyTipsParams = (RelativeLayout.LayoutParams) beautyTipsLayout
							.getLayoutParams();
					if (beautyTipsParams != null) {
						beautyTipsParams.setMargins(
								beautyTipsParams.leftMargin,
								DisplayUtils.dip2px(42.0F),
								beautyTipsParams.rightMargin,
								0);
						beautyTipsLayout.setLayoutParams(beautyTipsParams);
					}
				}
				LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
				contentParams.setMargins(0, marginTopNormal, 0, 0);
				contentLayout.setLayoutParams(contentParams);
				ViewGroup.MarginLayoutParams rotatedParams = (ViewGroup.MarginLayoutParams) rotatedView.getLayoutParams();
				rotatedParams.setMargins(marginLeft_normal, marginTopNormal_h, marginRight_normal, 0);
				rotatedView.setLayoutParams(rotatedParams);
				ViewGroup.LayoutParams lp = rotatedView.getLayoutParams();
				lp.width = width_1;
				rotatedView.setLayoutParams(lp);
			}
			// Called with nulls only so that topTips exists; showTopTips shows nothing without an
			// anchor.
			showTopTips(null, null);
			// In landscape, a confirm dialog appears when the hidden share icon is selected, the
			// secret type is not 1, or the secret dialog is open. Its text depends on the share
			// icon state.
			if (land) {
				if (hiddenShareIcon.isSelected() || secretBean.type != 1
						|| (secretDialog != null && secretDialog.isShowing())) {
					StringBuilder builder = new StringBuilder(StringUtils.getString(R.string.az9, hiddenShareIcon.isSelected() ? StringUtils.getString(R.string.axh) : StringUtils.getString(R.string.ayw)));
					if (confirmDialog == null) {
						confirmDialog = new CustomDialogConfirm(getActivity());
						confirmDialog.setConfirmText(StringUtils.getString(R.string.aub));
					}
					confirmDialog.setContent(builder.toString());
					confirmDialog.show();
				}
			}
		}

		/**
		 * A channel counts as landscape when is_lanscape is 1, except the one named by the atw
		 * string.
		 */
		private boolean isLandscapeChannel() {
			if (selectedChannel != null
					&& selectedChannel.is_lanscape == 1
					&& !StringUtils.getString(R.string.atw).equals(selectedChannel.cname)) {
				return true;
			}
			return false;
		}

		/**
		 * Returns when the state is unchanged. A second landscape pass would save the landscape
		 * width as the original, and portrait could not restore it.
		 */
		private void setLandscape(boolean land) {
			if (landscape == land) {
				return;
			}
			if (land) {
				if (randomCoverDialog != null) {
					if (randomCoverDialog.isVisible()) {
						randomCoverDialog.dismiss();
					}
				}
			}
			landscape = land;
			updateIcons(landscape);
			applyLayout(landscape);
			closeOpenDialogs();
			hideKeyboardIfNeeded(landscape);
			// The larger screen side is used for the landscape width, whichever way the device is
			// turned.
			final int screenMax = Math.max(screenHeight, screenWidth);
			originalWidths = (originalWidths == null ? new int[targetViews.length] : originalWidths);
			for (int i = 0; i < targetViews.length && i < originalWidths.length; i++) {
				View view = targetViews[i];
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				if (land) {
					// Only the first target view also saves and replaces its top margin with
					// -10dp; the others keep theirs.
					originalWidths[i] = params.width;
					params.width = DisplayUtils.getPortraitWidth(screenMax);
					if (i == 0) {
						savedTopMargin = params.topMargin;
						params.topMargin = -DisplayUtils.dip2px(10.0F);
					}
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					view.setLayoutParams(params);
					Log.i("topMargin", "==isLand==topMargin:" + savedTopMargin);
				} else {
					// The saved widths are put back. The first view also gets its saved top
					// margin.
					params.topMargin = (i == 0 ? savedTopMargin : params.topMargin);
					params.width = originalWidths[i];
					view.setLayoutParams(params);
					Log.i("topMargin", "==isPort==topMargin:" + savedTopMargin);
				}
			}
		}
	}

	/**
	 * Marks the background as changed so the dialog close saves it. The bean is only replaced when
	 * the image view exists and the url is non-empty.
	 */
	@Override
	public void onBackgroundChosen(@NotNull PRoomBackgroundBean bean){
		backgroundChanged = true;
		backgroundUrl = bean.getImage();
		if(backgroundImage != null && !TextUtils.isEmpty(backgroundUrl)){
			FrescoImageLoader.getInstance().loadImage(backgroundImage, backgroundUrl, "live");
			backgroundBean = bean; 
		}

	}
	
	/**
	 * Falls back to this fragment as listener. The dialog is built once per open and cleared by
	 * onBackgroundDialogClosed.
	 */
	private void showBackgroundDialog(){
		if (backgroundListener == null) {
			backgroundListener = this;
		}
		if (backgroundDialog == null) {
			backgroundDialog = PLiveChooseBackgroundsDialog.FACTORY.create(getActivity(), "", backgroundListener, backgroundBean);
		}
		backgroundDialog.show();
	}
	
	/**
	 * OK turns location off and refreshes the text. Cancel keeps it on and leaves the text
	 * unchanged.
	 */
	private void showLocationDialog(){
		if (locationDialog == null) {
			locationDialog = new CustomDialogNew(getActivity());
		}
		locationDialog.setTitleText(StringUtils.getString(R.string.bqk));
		locationDialog.setContentText(StringUtils.getString(R.string.asm));
		locationDialog.setCancelText(StringUtils.getString(R.string.ir));
		locationDialog.setConfirmText(StringUtils.getString(R.string.o3));
		locationDialog.setDismissListener(new CustomDialogNew.DismissListener() {
			@Override
			public void onCLickOk() {
				PrepareLiveFragment.this.locationEnabled = false;
				PrepareLiveFragment.this.locationDialog.dismiss();
				refreshLocationText();
			}

			@Override
			public void onClickCancel() {
				PrepareLiveFragment.this.locationEnabled = true;
				PrepareLiveFragment.this.locationDialog.dismiss();
			}

			@Override
			public void Trigger(Object obj) {

			}
		});
		
		locationDialog.show();
	}

	/**
	 * Beauty panels close first so that they reopen in the form matching the new orientation. The
	 * host activity is cast to PrepareLiveActivity, so this fragment only works inside it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		dismissBeautyPanels();
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (autoRotateHelper != null) {
				autoRotateHelper.setLandscape(false);
				((PrepareLiveActivity) getActivity()).onOrientationChanged();
			}
		} else {
			if (autoRotateHelper != null) {
				autoRotateHelper.setLandscape(true);
				((PrepareLiveActivity) getActivity()).onOrientationChanged();
				EventAgentWrapper.onEvent(getActivity(), "beforelive_reversal");
			}
		}
		hideLocationTips();
		refreshLocationText();
		if(activityRotateHelper != null){
			activityRotateHelper.onConfigurationChanged(newConfig);
		}
		if(channelDialog!=null && channelDialog.isShowing()){
			channelDialog.dismiss();
		}
	}

	/**
	 * Tears down dialogs, tips, the keyboard, rotation and queued handler work. The recorder
	 * session is released only when no start began.
	 */
	@Override
	public void onDestroy() {
		dismissProgress();
		if (shareTips != null) {
			shareTips.dismiss();
		}
		if (permissionManager != null) {
			permissionManager = null;
		}
		hideLocationTips();
		hideKeyboard();
		dismissTips();
		stopActivityRotate();

		prepareCallback = null;

		handler.removeCallbacksAndMessages(null);

		startButton.clearListener();

		if (!isStartingLive) {
			if(this.recorderSession != null){
				this.recorderSession.release();
			}
		}
		if (inviteDialog != null) {
			inviteDialog.dismiss();
			inviteDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * initRotateHelpers needs rootView from onCreateView. Channel data is requested after that, so
	 * the reply can use the rotation helpers.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initRotateHelpers();
		requestChannelData();
		show720pInviteDialog();
	}

	/**
	 * Order: share_status is reset to -1 so that onResume can tell a share result from none.
	 * Arguments are read before initViews, and the saved share channel is restored before the
	 * channel is chosen.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.so,
				container, false);

		setH265Default(PreferenceManager.isH265Default());

		ShareManager.register(getActivity());

		getResources().getDisplayMetrics();
		getResources().getDisplayMetrics();
		PreferenceManagerLite.putInt("share_status", -1);
		readArguments();
		initViews();
		restoreShareChannel();
		channelInfo = LiveChannelManager.getInstance().getChannelInfo();

		shareOperation.setShareListener(shareListener);
		initChannel();

		locationEnabled = true;
		
		// PK mode hides the editing views, drops any share and taps start by itself after 2 s.
		if(isPkMode()){
			if(rotateHideViewOne.getVisibility() != View.INVISIBLE){
				rotateHideViewOne.setVisibility(View.INVISIBLE);
			}
			if(rotatedView.getVisibility() != View.INVISIBLE){
				rotatedView.setVisibility(View.INVISIBLE);
			}
			if(rotateHideViewTwo.getVisibility() != View.INVISIBLE){
				rotateHideViewTwo.setVisibility(View.INVISIBLE);
			}
			if(!shareChannel.isEmpty()){
				shareChannel = "";
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startButton.performClick();
				}
			}, 2000L);
		}

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	/**
	 * The trimmed title is cached only when it differs from the generated default; if the default
	 * is left unchanged, the cache keeps its older value. Then start goes on with or without a
	 * share.
	 */
	private void saveTitleAndGo() {
		String title = null;
		if (titleEdit != null && titleEdit.getText() != null) {
			title = titleEdit.getText().toString();
		}

		if (!TextUtils.equals(defaultTitle, title)) {
			String value = null;
			if (title != null) {
				value = title.trim();
			} else {
				value = title;
			}
			PreferenceCacheManagerLite.putString(titleCacheKey, value);
		}

		layoutMode = "default";
		if (!TextUtils.isEmpty(shareChannel)) {
			prepareAndStart(true);
		} else {
			prepareAndStart(false);
		}
	}

	/**
	 * Sets the activity's keepPreview flag, then opens the gallery once the permission request
	 * succeeds. A denied request does nothing, and the result returns as request 100.
	 */
	private void openCoverGallery() {
		try {
			if (getActivity() != null && getActivity() instanceof PrepareLiveActivity) {
				((PrepareLiveActivity) getActivity()).keepPreview.set(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		EventAgentWrapper.onBeginLiveCoverSelectEvent(BaseApplication.getContext());
		PermissionManager permissionManager = new PermissionManager();
		permissionManager.request(getActivity(), new PermissionManager.PermissionRequstCallBack() {
			
			@Override
			public void onSuccess() {
				Intent intent = new Intent(getActivity(), GalleryActivity.class);
				getActivity().startActivityForResult(intent, 100);
			}
			
			@Override
			public void onFail() {
				
			}
		});
	}

	/**
	 * An empty key falls back to channelInfo.checked. A key matching no cname leaves the previous
	 * selection, but the label is still refreshed.
	 */
	private void selectChannel(String channel) {
		if (TextUtils.isEmpty(channel)) {
			if (channelInfo != null) {
				channel = channelInfo.checked;
			} else {
				channel = null;
			}
		}
		if (channelInfo != null && channelInfo.list != null && channel != null) {
			for (LiveChannelItem item : channelInfo.list) {
				if (channel.equals(item.cname)) {
					selectedChannel = item;
					PreferenceManagerLite.putString("default_live_channel", selectedChannel.cname);
					break;
				}
			}
		}
		updateChannelLabel();
	}

	/**
	 * Shows the channel name, or the fixed default label when there is none. A landscape channel
	 * calls activityRotateHelper.forceLandscape() only when all of these hold: not in PK mode,
	 * activityRotateHelper.isLandscapeRequested() is false, the hardware is supported, and livingType is 2.
	 * autoLandscapeApplied lets the live tab repeat this later.
	 */
	private void updateChannelLabel() {
		if (selectedChannel != null && !TextUtils.isEmpty(selectedChannel.cname)) {
			channelText.setText(selectedChannel.cname);
			if (autoRotateHelper != null) {
				if ((!pkMode) && autoRotateHelper.isLandscapeChannel() && activityRotateHelper != null) {
					if (!activityRotateHelper.isLandscapeRequested() && HardwareSupport.isSupported()) {
						autoLandscapeApplied = true;
						if (livingType == 2) {
							activityRotateHelper.forceLandscape();
						}
					}
				}
			}
		} else {
			channelText.setText("颜值");
		}
	}

	/**
	 * Only the first picked path is used. It is shown at once from the local file and the upload
	 * starts right away, which also turns multi-cover off.
	 */
	private void onPhotoPicked(Intent data) {
		if (data == null) {
			return;
		}
		Bundle bundle = data.getBundleExtra("pics");
		if (bundle == null) {
			return;
		}
		Serializable serializable = bundle.getSerializable("pics_array");
		if (serializable == null) {
			return;
		}
		ArrayList<String> list = (ArrayList<String>) serializable;
		if (list != null && list.size() > 0) {
			String path = (String) list.get(0);
			if (!TextUtils.isEmpty(path)) {
				FrescoImageLoader.getInstance().loadImage(coverImage, FrescoImageLoader.fileUri(path),
						"live");
				photoBean.setSourcePath(path);
				PreparePhotoUploadManager.getInstance().upload(photoBean, uploadCallback);
				PreferenceManager.setMultiCover(false);
			}
		}
	}

	public void setH265Default(boolean h265Default) {
		this.h265Default = h265Default;
	}

	/**
	 * On RESULT_OK with data, the picker's labels and tags replace the current ones. Any other
	 * result may undo a '#' that was being inserted.
	 */
	private void onTopicResult(Intent data, int resultCode) {
		if (Activity.RESULT_OK == resultCode) {
			if (data != null) {
				EventAgentWrapper.onEvent(BaseApplication.getContext(), "live_prepare_add_topic_success");
				labelList = data.getStringArrayListExtra("labels");
				topicTags = data.getParcelableArrayListExtra("topicTags");
				if (labelList == null || labelList.size() == 0) {
					hasTopicLabels = false;
					showTopicLabels(labelList);
				} else {
					hasTopicLabels = true;
					showTopicLabels(labelList);
				}
			}
		} else {
			if (topicInserting) {
				String text = titleEdit.getText().toString();
				int index = titleEdit.getSelectionStart();
				// For example, with text "ab#" and the cursor at 3, the character at 2 is '#', so
				// the text becomes "ab" and the cursor moves to 2.
				if (index - 1 >= 0 && index - 1 < text.length() && '#' == text.charAt(index - 1)) {
					String prefixString = text.substring(0, index - 1);
					String newString = prefixString + text.substring(index, text.length());
					titleEdit.setText(newString);
					titleEdit.setSelection(prefixString.length());
				}
			}
		}
		topicInserting = false;
	}

	/**
	 * Shows up to three labels; any extra entries are skipped. After 500 ms the row scrolls to its
	 * right end.
	 */
	private void showTopicLabels(List<String> labels) {
		labelContainer.setVisibility(View.VISIBLE);
		topicLabelOne.setVisibility(View.GONE);
		topicLabelTwo.setVisibility(View.GONE);
		topicLabelThree.setVisibility(View.GONE);

		if (hasTopicLabels) {
			List<String> shownLabels = new ArrayList<String>();
			if (labels != null && labels.size() > 0) {
				shownLabels.addAll(labels);
			}
			if (shownLabels.size() > 0) {
				for (int i = 0; i < shownLabels.size(); i++) {
					switch (i) {
					case 0:
						topicLabelOne.setText(shownLabels.get(i));
						topicLabelOne.setVisibility(View.VISIBLE);
						break;
					case 1:
						topicLabelTwo.setText(shownLabels.get(i));
						topicLabelTwo.setVisibility(View.VISIBLE);
						break;
					case 2:
						topicLabelThree.setText(shownLabels.get(i));
						topicLabelThree.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (labelScrollView != null) {
					labelScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				}
			}
		};
		handler.postDelayed(task, 500L);

	}

	/**
	 * Picks the saved channel when it exists in the list, otherwise the first item, which is then
	 * saved. Without channel data, a placeholder item is built from the saved key or the ati
	 * string.
	 */
	private void initChannel() {
		String channelKey, channel;
		channelKey = PreferenceManagerLite.getString("default_live_channel");
		channelInfo = LiveChannelManager.getInstance().getChannelInfo();
		if (channelInfo != null && channelInfo.list != null) {
			boolean exist = false;
			if (!TextUtils.isEmpty(channelKey)) {
				for (LiveChannelItem item : channelInfo.list) {
					if (channelKey.equals(item.cname)) {
						exist = true;
						selectedChannel = item;
						break;
					}
				}
			}
			if (!exist) {
				selectedChannel = channelInfo.list.get(0);
				PreferenceManagerLite.putString("default_live_channel", selectedChannel.cname);
			}
		} else {
			LiveChannelItem item = new LiveChannelItem();
			if (!TextUtils.isEmpty(channelKey)) {
				channel = channelKey;
				item.cname = channel;
			} else {
				channel = StringUtils.getString(R.string.ati);
				item.cname = channel;
				PreferenceManagerLite.putString("default_live_channel", channel);
			}
			selectedChannel = item;
		}
		updateChannelLabel();
	}

	/**
	 * Binds all views from rootView and sets the initial title, start button state, beauty tips
	 * and secret view. It must run after rootView is inflated.
	 */
	private void initViews() {
		topContainer = (RelativeLayout) rootView.findViewById(R.id.bf4);
		topContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideSoftInput(v.getContext(), v.getWindowToken());
			}
		});
		rotateHideViewOne = rootView.findViewById(R.id.bh5);
		rotateHideViewTwo = rootView.findViewById(R.id.cgy);
		topContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// A bottom shift larger than slideThreshold counts as the keyboard opening
				// (shrink) or closing (grow). Zero bottoms from a first layout are ignored.
				// slideThreshold is a third of DisplayUtils.getScreenHeight(); for example, 1920 gives 640.
				if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > slideThreshold) {
					adjustForKeyboard(true);
				} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > slideThreshold) {
					adjustForKeyboard(false);
				}
			}
		});

		reverseButton = rootView
				.findViewById(R.id.b4x);

		shareWeiboIcon = (ImageView) rootView
				.findViewById(R.id.b67);

		shareWeixinIcon = (ImageView) rootView
				.findViewById(R.id.b65);

		shareCircleIcon = (ImageView) rootView
				.findViewById(R.id.b66);

		shareQqIcon = (ImageView) rootView
				.findViewById(R.id.b4n);

		shareQzoneIcon = (ImageView) rootView
				.findViewById(R.id.b4o);

		shareTips = new PrepareShareTips(getActivity());

		closeButton = (ImageView) rootView
				.findViewById(R.id.b23);

		startButton = (DownloadIndicator) rootView.findViewById(R.id.md);
		// Until dynamic loading finishes on supported hardware, the start button reports to this
		// fragment as its download listener. onSuccess and onFailure then reset its background.
		if (!isDynamicLoaded() && HardwareSupport.isSupported()) {
			startButton.setListener(this);
			startButton.startDownload();
		} else {
			startButton.setDelegate(new DownloadIndicator.StateDelegate() {
				@Override
				protected String getLabel() {
					return StringUtils.getString(R.string.ax7);
				}
			});
		}
		Drawable drawable = getResources().getDrawable(R.drawable.a1a);
		startButton.setBackgroundDrawable(drawable);
		landscapeButton = (ImageView) rootView.findViewById(R.id.qz);

		// 标题的处理

		titleEdit = (EditText) rootView.findViewById(R.id.ab2);

		String titleString = UserUtilsLite.getNickname();

		// Nicknames longer than 6 characters are cut. For example, "ABCDEFGH" becomes "ABCDEF..."
		// before it is formatted into the bnz string.
		int titleLength = 6;

		if (!TextUtils.isEmpty(titleString) && titleString.length() > titleLength) {
			titleString = titleString.substring(0, titleLength) + "...";
		}

		titleString = StringUtils.getString(R.string.bnz, titleString);
		defaultTitle = titleString;

		titleEdit.setText(titleString);

		randomCoverButton = (ImageView) rootView.findViewById(R.id.tp);

		randomCoverButton.setOnClickListener(this);

		// A cached title from an earlier start replaces the generated default, with the cursor at
		// the end.
		String cacheTitle = PreferenceCacheManagerLite.getString(titleCacheKey, "");
		if (!TextUtils.isEmpty(cacheTitle)) {
			titleEdit.setText(cacheTitle);
			titleEdit.setSelection(titleEdit.length());
		}
		
		locationIcon = (ImageView) rootView.findViewById(R.id.b3j);
		coverImage = (SimpleDraweeView) rootView.findViewById(R.id.b4c);
		coverProgress = (IndicatorLayout) rootView.findViewById(R.id.b6l);
		coverTipText = (TextView) rootView.findViewById(R.id.b6n);
		ImageView resetCover = (ImageView) rootView.findViewById(R.id.b1w);
		coverHintText = (TextView) rootView.findViewById(R.id.dar);
		locationView = rootView.findViewById(R.id.bh7);
		locationView.setOnClickListener(this);
		locationText = (TextView) rootView.findViewById(R.id.dqw);
		hiddenShareIcon = (ImageView) rootView
				.findViewById(R.id.b3c);
		hiddenShareIcon.setVisibility(View.GONE);

		panelLayout = (LinearLayout) rootView.findViewById(R.id.bqt);
		gameLayout = (LinearLayout) rootView.findViewById(R.id.bqs);
		liveTabLayout = (LinearLayout) rootView.findViewById(R.id.bqu);
		speechTabLayout = (LinearLayout) rootView.findViewById(R.id.bqv);

		tabOneText = (TextView) rootView.findViewById(R.id.dts);
		tabTwoText = (TextView) rootView.findViewById(R.id.dtt);
		tabThreeText = (TextView) rootView.findViewById(R.id.dtu);
		
		tabOneView = rootView.findViewById(R.id.cgu);
		tabTwoView = rootView.findViewById(R.id.cgv);
		tabThreeView = rootView.findViewById(R.id.cgw);
		
		backgroundButton = (DrawableAutoCenterButton) rootView.findViewById(R.id.dtr);

		roomHintText = (TextView) rootView.findViewById(R.id.dcx);
		secretHintView = rootView.findViewById(R.id.e5w);

		backgroundImage = (SimpleDraweeView) rootView.findViewById(R.id.bdc);

		gameLayout.setOnClickListener(this);
		liveTabLayout.setOnClickListener(this);
		speechTabLayout.setOnClickListener(this);
		backgroundButton.setOnClickListener(this);
		hiddenShareIcon.setOnClickListener(this);
		reverseButton.setOnClickListener(this);
		shareWeiboIcon.setOnClickListener(this);
		shareWeixinIcon.setOnClickListener(this);
		shareCircleIcon.setOnClickListener(this);
		shareQqIcon.setOnClickListener(this);
		shareQzoneIcon.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		startButton.setLongClickable(true);
		landscapeButton.setOnClickListener(this);
		rootView.findViewById(R.id.bfq).setOnClickListener(this);
		titleEdit.addTextChangedListener(titleWatcher);
		
		LogManager.getLogManager().i("PrepareLive", "UserUtils.getCharmLevel():"+UserUtils.getCharmLevel() + ",changableCoverMinCharmLevel:" + PrepareLiveConfigManager.getCoverMinCharmLevel());

		coverImage.setOnClickListener(this);
		coverImage.setVisibility(View.VISIBLE);
		coverHintText.setVisibility(View.VISIBLE);
		
		PreferenceManagerLite.getString(coverCacheKey);
		
		labelAddText = (TextView) rootView.findViewById(R.id.ed);
		topicLabelOne = (TextView) rootView.findViewById(R.id.d8t);
		topicLabelTwo = (TextView) rootView.findViewById(R.id.d8u);
		topicLabelThree = (TextView) rootView.findViewById(R.id.d8v);
		labelScrollView = (HorizontalScrollView) rootView.findViewById(R.id.d9j);
		labelContainer = (LinearLayout) rootView.findViewById(R.id.d9i);
		labelAddText.setOnClickListener(this);
		labelContainer.setOnClickListener(this);
		channelText = (TextView) rootView.findViewById(R.id.ty);
		channelText.setOnClickListener(this);
		hintLinkText = (TextView)rootView.findViewById(R.id.cgz);
		hintLinkText.setOnClickListener(this);
		hintLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		hintLinkText.getPaint().setAntiAlias(true);
		
		TextView afterCutText = (TextView) rootView.findViewById(R.id.dg4);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.bgk);
		marginTopNormal = getResources().getDimensionPixelOffset(R.dimen.a0u);
		marginTopLandscape = getResources().getDimensionPixelOffset(R.dimen.a0t);

		rotatedView = rootView.findViewById(R.id.ch0);
		marginTopNormal_h = getResources().getDimensionPixelOffset(R.dimen.a14);
		marginTopLandscape_h = getResources().getDimensionPixelOffset(R.dimen.a13);
		marginLeft_normal = getResources().getDimensionPixelOffset(R.dimen.a11);
		marginRight_normal = getResources().getDimensionPixelOffset(R.dimen.a12);
		width_1 = DisplayUtils.getScreenWidth();
		// For example, a screen height of 1920 gives 1920 * 0.618 + 0.5 = 1187.06, cast down to
		// 1187.
		width_2 = (int) (DisplayUtils.getScreenHeight() * 0.618 + 0.5);
		
		beautyButton = (DrawableAutoCenterButton) rootView.findViewById(R.id.mc);
		beautyTipsLayout = (RelativeLayout) rootView.findViewById(R.id.cpk);
		// The beauty button shows only above API 19, and its tips only while
		// ByteEffectConfig.getShowTips() is true.
		if (Build.VERSION.SDK_INT > 19) {
			beautyButton.setVisibility(View.VISIBLE);
			if (ByteEffectConfig.getShowTips()) {
				RelativeLayout beautyTips = this.beautyTipsLayout;
				if (beautyTips != null) {
					beautyTips.setVisibility(View.VISIBLE);
				}
			}
		} else {
			beautyButton.setVisibility(View.GONE);
		}
		beautyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventAgentWrapper.onEvent(getActivity(), "live_preparation_beauty");
				hideKeyboard();
				if (locationTips != null) {
					locationTips.hide();
				}
				if (isBeautyBusy()) {
					return;
				}
				// The first successful open turns the tips off for good. Until the filter files
				// are loaded, a toast appears instead of the panel.
				if (PrepareLiveFragment.isFilterFilesReady() == true) {
					if (ByteEffectConfig.getShowTips()) {
						ByteEffectConfig.setShowTips(false);
						RelativeLayout beautyTips = PrepareLiveFragment.this.beautyTipsLayout;
						if (rootView != null && beautyTips != null) {
							beautyTips.setVisibility(View.GONE);
						}
					}
					showBeautyPanel();
				} else {
					ToastUtils.showToast(AppEnvLite.getContext(), getString(R.string.bnt), true);
				}
			}
		});

		secretView = rootView.findViewById(R.id.bhb);
		secretIcon = (ImageView) rootView.findViewById(R.id.bax);
		secretText = (TextView) rootView.findViewById(R.id.ddc);
		secretView.setOnClickListener(this);
		privacyChecker.bindView(secretView);
	}

	/**
	 * The dialog and its callbacks are built once. The dismiss and cancel listeners are set on
	 * every open, and rotation stays off until one of them fires.
	 */
	private void showSecretLiveDialog() {
		if (secretDialog == null) {
			secretDialog = new SecretLiveChooseDialog(getActivity());
			secretDialog.setCallBack(new SecretLiveChooseDialog.SelectLiveCallBack() {
				@Override
				public void onPublicChosen() {
					secretBean.type = 1;
					secretBean.reset();
					updateSecretView();
				}

				@Override
				public void onLevelChosen(int level) {
					secretBean.type = 2;
					secretBean.reset();
					secretBean.level = level;
					updateSecretView();
					lianmaiEnabled = false;
				}

				@Override
				public void onTicketChosen(int ticket) {
					secretBean.type = 4;
					secretBean.reset();
					secretBean.ticket = ticket;
					updateSecretView();
					lianmaiEnabled = false;
				}

				@Override
				public void onPasswordChosen(String pwd) {
					secretBean.type = 3;
					secretBean.reset();
					secretBean.password = pwd;
					updateSecretView();
					lianmaiEnabled = false;
				}
			});
		}
		InternalDialogEventListener release = new InternalDialogEventListener(this);
		secretDialog.setOnCancelListener(release);
		secretDialog.setOnDismissListener(release);
		stopActivityRotate();
		secretDialog.show();
	}
	
	/**
	 * Type 1 gets white text, the ayx tip and the c3e icon; any other type gets the m7 color, the
	 * ayy tip and the c3f icon.
	 */
	private void updateSecretView() {
		if (secretBean.type == 1) {
			secretText.setTextColor(0xFFFFFFFF);
			showTopTips(secretView, StringUtils.getString(R.string.ayx));
			secretIcon.setImageResource(R.drawable.c3e);
		} else {
			secretText.setTextColor(getResources().getColor(R.color.m7));
			showTopTips(secretView, StringUtils.getString(R.string.ayy));
			secretIcon.setImageResource(R.drawable.c3f);
		}
	}

	/**
	 * Creates topTips on first use even when there is nothing to show.
	 */
	private void showTopTips(View anchor, String msg) {
		if (topTips == null) {
			topTips = new PrepareTopTips(getActivity());
		}
		if (TextUtils.isEmpty(msg) || anchor == null) {
			return;
		}
		topTips.show(anchor, msg);
	}

	/**
	 * Without a stored choice the channel defaults to "weixin". "empty" restores no share, and an
	 * unknown stored value leaves the field as it was.
	 */
	private void restoreShareChannel() {
		String shareChannel = PreferenceManagerLite.getString("prepare_default_share");
		if (!TextUtils.isEmpty(shareChannel)) {
			if (shareChannel.equals("weibo")) {
				this.shareChannel = shareChannel;
			} else if (shareChannel.equals("weixin")) {
				this.shareChannel = shareChannel;
			} else if (shareChannel.equals("circle")) {
				this.shareChannel = shareChannel;
			} else if (shareChannel.equals("qq")) {
				this.shareChannel = shareChannel;
			} else if (shareChannel.equals("qzone")) {
				this.shareChannel = "qzone";
			} else if (shareChannel.equals("empty")) {
				this.shareChannel = "";
			}
		} else {
			this.shareChannel = "weixin";
		}
	}

	/**
	 * Shows the city when one is known. Otherwise it shows a placeholder chosen by permission and
	 * service state, starts the locator and checks once more after 1 s. That check calls this
	 * method again only if a city has appeared.
	 */
	public void refreshLocationText() {
		if (locationEnabled) {
			locationIcon
					.setSelected(true);
			locationText.setTextColor(getResources().getColor(R.color.bp));
			String location = getLocationText(true);
			if (TextUtils.isEmpty(location)) {
				if (getActivity() != null && !getActivity().isFinishing()) {
					if (permissionManager.hasPermission(getActivity())
							&& Location.isServiceEnabled()) {
						location = getString(R.string.bnv);
						hideLocationTips();
					} else {
						location = getString(R.string.bny);
						showLocationTips();
					}
				}
				if (locationMap == null) {
					locationMap = new Map360(getActivity());
				}
				locationMap.start();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isViewAlive()) {
							return;
						}
						if (!TextUtils.isEmpty(getLocationText(true))) {
							hideLocationTips();
							refreshLocationText();
						}
					}
				}, 1000L);
				
			} else {
				hideLocationTips();
			}
			locationText.setText(location);
		} else {
			showLocationTips();
			locationIcon
					.setSelected(false);
			String location = getString(R.string.bny);
			locationText.setTextColor(getResources().getColor(R.color.bp));
			locationText.setText(location);
		}
	}

}
