/*
 * Runs the account settings screen: it binds each settings row and switch, shows the current state
 * of local preferences and user flags, and flips them when tapped. Some toggles only write local
 * storage (sound, capture-to-album, timer, resolution, visibility). Others also push the new value
 * to the server through UserNetHelper.updateOptions, a profile-sync request or LinkNetUtils.
 * Refuse-invite and reject-link-pk are set from local flags first, then overwritten by server
 * queries whose weak-reference listeners skip a destroyed screen. onCreate must run initViews
 * before refreshSwitches and the requests, because those read the view fields. Logout runs as a
 * background job that ends by switching to guest mode.
 */
package com.bralefen.me;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.YouKeManager;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.blacklist.ActivityBlackList;
import com.bralefen.childmode.ChildModeOpenActivity;
import com.bralefen.dialog.CustomDialogV2;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.nobilityconfiguration.HiddenPrivilegeBean;
import com.bralefen.lashou.nobilityconfiguration.NobilityConfigHelper;
import com.bralefen.lite.R;
import com.bralefen.link.LinkNetUtils;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.manager.PrivilegeManager;
import com.bralefen.me.accountswitch.AccountManager;
import com.bralefen.me.accountswitch.AccountSwitchActivity;
import com.bralefen.me.accountswitch.MessageMaxIdCacheManager;
import com.bralefen.me.bean.BindAccountData;
import com.bralefen.me.bean.BindAccountInfo;
import com.bralefen.me.fieldcontrol.FieldControlActivity;
import com.bralefen.me.nobilitysetting.NobilityHideSettingActivity;
import com.bralefen.music.MusicManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpTask;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.pk.linkpk.LinkPkUtils;
import com.bralefen.pk.linkpk.bean.PkRejectConfigBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserHttpManager;
import com.bralefen.user.UserUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.user.bind.AccoutSafeActivity;
import com.bralefen.user.net.UserNetHelper;
import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.MediaStoreCompat;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.TextViewWithFont;
import com.bralefen.views.TopBarView;
import com.bralefen.views.common.BlackBGViewLoading;
import com.lidroid.xutils.BaseBean;
import com.qihoo.utils.NetworkUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Taps on rows and switches that initViews wires to this listener arrive in onClick, which
 * dispatches on view id; logout and account switching also have public View handlers.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private View musicSettingView;
	private View musicSettingDivider;
	private ImageView soundSwitch;
	private View clearCacheView;
	private View accountSafeView;
	private View aboutUsView;
	private TextView aboutUsText;
	private View fieldControlView;
	private View accountSwitchView;
	private TextViewWithFont newsBadgeText;
	private View messageSettingView;
	private View notificationSettingView;
	private View childModeView;
	private TextViewWithFont nobilityText;
	private TextViewWithFont nobilityHiddenText;
	private LinearLayout nobilityLayout;
	private ImageView followSwitch;
	private ImageView refuseInviteSwitch;
	private ImageView rejectLinkPkSwitch;
	private ImageView timerCountSwitch;
	private LinearLayout guardRankLayout;
	private View guardRankDivider;
	private BlackBGViewLoading loadingView;
	private TextView authStatusText;

	private ImageView distancePrivacySwitch;
	private View distancePrivacyView;
	private ImageView visibilitySwitch;
	private View blacklistView;

	/**
	 * Empty body, so the calls from initViews and onActivityResult have no effect.
	 */
	public void onUiRefresh() {
	}

	private ImageView captureSaveAlbumSwitch;

	private View resolutionDivider;
	private LinearLayout resolutionLayout;
	private ImageView resolutionSwitch;
	private TextView resolutionTitle;
	private TextView resolutionSummary;

	private TopBarView topBar;
	/**
	 * Kept so onClick can ignore a clear-cache tap while an earlier run is still alive.
	 */
	private Thread clearCacheThread;
	private LinearLayout extraLayout;
	/**
	 * Reset to zero at the start of each clear run, then grown by the album clear result and the
	 * length of each deleted file; the total is shown in the closing toast.
	 */
	long cacheClearedBytes = 0;
	/**
	 * Cancelled in onDestroy when non-null.
	 */
	private HttpTask httpTask;

	/**
	 * Created with the activity and passed to both the refuse-invite status query and the
	 * refuse-invite update, so both results land on the same switch.
	 */
	private RefuseInviteStatusListener refuseInviteListener = new RefuseInviteStatusListener(this);

	public static interface OnRefuseInviteStatusListener {

		public void onRefuseInviteChanged(boolean refuse);

		public void onRefuseInviteFailed(boolean refuse);
	}

	/**
	 * Static nested class, so its only link to the screen is the weak reference; a late callback
	 * cannot keep a finished activity alive.
	 */
	private static class RefuseInviteStatusListener implements OnRefuseInviteStatusListener {

		WeakReference<SettingActivity> activityRef;

		RefuseInviteStatusListener(SettingActivity activity) {
			activityRef = new WeakReference<SettingActivity>(activity);
		}

		/**
		 * Applies the refuse state reported back to the switch, but only while the activity is
		 * still reachable, not destroyed, and its switch has been bound.
		 */
		@Override
		public void onRefuseInviteChanged(boolean refuse) {
			if (activityRef == null)
				return;
			SettingActivity activity = activityRef.get();
			if (activity == null)
				return;

			if (!activity.destroyed && activity.refuseInviteSwitch != null) {
				activity.refuseInviteSwitch.setSelected(refuse);
			}
		}

		/**
		 * Same guards as the success path; it sets the switch to the value LinkNetUtils passes in
		 * and shows a short failure toast.
		 */
		@Override
		public void onRefuseInviteFailed(boolean refuse) {
			if (activityRef == null)
				return;
			SettingActivity activity = activityRef.get();
			if (activity == null)
				return;

			if (!activity.destroyed && activity.refuseInviteSwitch != null) {
				activity.refuseInviteSwitch.setSelected(refuse);
				ToastUtils.showToast(activity.getApplicationContext(), "\u8bbe\u7f6e\u5931\u8d25");
			}
		}
	}

	/**
	 * Passed to the reject-link-pk status query in refreshSwitches; its answer overrides the
	 * locally stored flag shown just before.
	 */
	private RejectLinkPkStatusListener rejectLinkPkListener = new RejectLinkPkStatusListener(this);

	private class RejectLinkPkStatusListener implements ModelRequestListener<PkRejectConfigBean> {

		WeakReference<SettingActivity> activityRef;

		RejectLinkPkStatusListener(SettingActivity activity) {
			this.activityRef = new WeakReference(activity);
		}

		public void onResponse(final PkRejectConfigBean bean) {
			if (this.activityRef == null) {
				return;
			}
			// A null bean or an empty reject_linkpk field goes to onFailure, which does nothing,
			// so the switch keeps the local value set by refreshSwitches.
			if (bean == null || TextUtils.isEmpty(bean.getReject_linkpk())) {
				onFailure(null, -1, "", null);
				return;
			}
			// Only the exact string "Y" means reject; "N", "y" or any other non-empty value clears
			// the switch.
			boolean reject = TextUtils.equals(bean.getReject_linkpk(), "Y");
			SettingActivity activity = this.activityRef.get();
			if (activity == null) {
				return;
			}
			if (activity.destroyed || activity.rejectLinkPkSwitch == null) {
				return;
			}
			activity.rejectLinkPkSwitch.setSelected(reject);
		}

		public void onFailure(HttpError e, int errno, String errmsg, PkRejectConfigBean response) {
		}

		public void onAsyncResponse(PkRejectConfigBean response) {
		}
	}

	/**
	 * User events on the default bus: type 45 closes the screen, type 15 re-reads switches, user
	 * info and bound accounts, type 44 starts logout, and any other type is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserBean userBean) {
		switch (userBean.type) {
		case 45:
			finish();
			break;
		case 15:
			refreshSwitches();
			refreshUserInfo();
			requestBindAccount();
			break;
		case 44:
			logout();
			break;
		default:
			break;
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BindAccountInfo event) {
		if (this.isFinishing()) {
			return;
		}
		if (event != null) {
			// Types 1 and 2 re-fetch the bound-account list so the new-message badge is
			// recomputed; nothing runs once the screen is finishing.
			if (event.type == 1 || event.type == 2) {
				requestBindAccount();
			}
		}
	}

	/**
	 * The job shows the loading overlay in onStart. In doInBackground it logs out the current
	 * account and posts a UserBean of type 2 with errno 0 on the user bus. In onComplete it
	 * switches to guest mode and hides the overlay.
	 */
	private void logout() {
		JobWorker.submit(new JobWorker.Task<Void>() {
			public Void doInBackground() {
				AccountManager.getInstance().logoutCurrent();
				UserBean bean = new UserBean(2);
				bean.errno = 0;
				EventBusManager.getInstance().getUserBus().post(bean);
				return super.doInBackground();
			}

			@Override
			public void onComplete(Void aVoid) {
				super.onComplete(aVoid);
				YouKeManager.getInstance().switchToGuest(SettingActivity.this);
				hideLoading();
			}

			public void onStart() {
				super.onStart();
				showLoading();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is guarded so a screen that is already registered is not registered a
		// second time; onDestroy undoes it.
		if (!EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
			EventBusManager.getInstance().getDefaultBus().register(this);
		}
		setContentView(R.layout.er);

		initViews();
		refreshSwitches();
		// Sets OK as the default result; onActivityResult may replace it before finishing.
		setResult(RESULT_OK);

		refreshUserInfo();
		requestBindAccount();
		// Runs after the views, switches and both requests have been set up.
		SettingActivityLiteHook.onActivityCreated(this);
	}

	/**
	 * Sends a request of type 1 to the me endpoint with need=knight. A response is dropped if the
	 * screen is finishing or the user is no longer logged in. Otherwise the profile is stored in
	 * both user stores before the nobility row is redrawn from it. Failures are silent.
	 */
	public void refreshUserInfo() {
		ModelRequestListener<AuchorMeBean> listener = new ModelRequestListener<AuchorMeBean>() {

			@Override
			public void onAsyncResponse(AuchorMeBean response) {
			}

			@Override
			public void onResponse(AuchorMeBean personalInfoBean) {
				if (SettingActivity.this.isFinishing()) {
					return;
				}
				if (!UserUtilsLite.isLogin()) {
					return;
				}
				if (personalInfoBean != null) {
					UserHttpManager.updateMeInfo(personalInfoBean);
					UserUtils.saveMeInfo(personalInfoBean);
					updateNobilityView();
				}
			}

			@Override
			public void onFailure(HttpError error, int errno, String errmsg,
					AuchorMeBean meBean) {
			}
		};

		HttpRequest request = new ModelRequest(
				1, HttpConstant.Login.meUrl, listener);
		request.addPostParameter("need", "knight");
		HttpClient.addRequest(request);
	}

	/**
	 * Shows exactly one of the two nobility labels. The hidden label is used when hiding is
	 * enabled. Otherwise the normal label shows the bean's message, falling back to string b8k
	 * when the message is empty or no bean is cached.
	 */
	private void updateNobilityView() {
		HiddenPrivilegeBean bean = UserUtils.getHiddenPrivilege();
		if (bean != null) {
			if (isNobilityHideEnabled(bean)) {
				nobilityText.setVisibility(View.GONE);
				nobilityHiddenText.setVisibility(View.VISIBLE);
			} else {
				nobilityText.setVisibility(View.VISIBLE);
				nobilityHiddenText.setVisibility(View.GONE);
				nobilityText.setText(TextUtils.isEmpty(bean.getMessage()) ? StringUtils.getString(R.string.b8k) : bean.getMessage());
			}
		} else {
			nobilityText.setVisibility(View.VISIBLE);
			nobilityHiddenText.setVisibility(View.GONE);
			nobilityText.setText(StringUtils.getString(R.string.b8k));
		}
	}


	/**
	 * True when hidden_profiles marks either the top entry or the vehicle as hidden. The same test
	 * picks both the label and where a tap on the nobility row leads.
	 */
	private boolean isNobilityHideEnabled(HiddenPrivilegeBean bean) {
		boolean hasHiddenTop = NobilityConfigHelper.hasHiddenTop(bean.hidden_profiles);
		boolean hasHiddenVehicle = NobilityConfigHelper.hasHiddenVehicle(bean.hidden_profiles);
		return hasHiddenTop || hasHiddenVehicle;
	}


	/**
	 * Sends a type 0 request to the binds endpoint with the current token as a query parameter.
	 * The badge shows only when the list is non-empty and MessageMaxIdCacheManager reports a new
	 * message; a null or empty list hides it.
	 */
	private void requestBindAccount() {
		ModelRequestListener<BindAccountData> listener = new ModelRequestListener<BindAccountData>() {

			@Override
			public void onAsyncResponse(BindAccountData response) {
			}

			@Override
			public void onResponse(BindAccountData response) {
				List<BindAccountInfo> infos = response.list;
				boolean over;
				if (infos != null && infos.size() > 0) {
					over = MessageMaxIdCacheManager.getInstance().hasNewMessage(response.list);
				} else {
					over = false;
				}
				newsBadgeText.setVisibility(over ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(HttpError error, int errno, String errmsg,
					BindAccountData bindAccountData) {
			}
		};

		HttpRequest request = new ModelRequest(
				0, HttpConstant.Login.bindsUrl, listener);
		request.addGetParameter("token", UserUtilsLite.getToken());
		HttpClient.addRequest(request);
	}

	/**
	 * Looks up every row and switch and makes this activity their click listener. The resolution
	 * controls are looked up and wired only when resolution selection is both enabled and
	 * supported; otherwise those fields stay null and no click can reach their onClick case.
	 */
	private void initViews() {
		topBar = (TopBarView) findViewById(R.id.d3);
		topBar.titleView
				.setText(StringUtils.getString(R.string.b81));

		onUiRefresh();
		aboutUsView = findViewById(R.id.at);
		aboutUsView.setOnClickListener(this);

		aboutUsText = (TextView) findViewById(R.id.au);
		aboutUsText.setText(R.string.b4j);

		fieldControlView = findViewById(R.id.aih);
		fieldControlView.setOnClickListener(this);

		accountSwitchView = findViewById(R.id.c5);
		accountSwitchView.setOnClickListener(this);
		newsBadgeText = (TextViewWithFont) findViewById(R.id.c0);

		musicSettingView = findViewById(R.id.bd5);
		musicSettingDivider = findViewById(R.id.bd6);
		soundSwitch = (ImageView) findViewById(R.id.dgb);
		soundSwitch.setOnClickListener(this);


		clearCacheView = findViewById(R.id.a1r);
		clearCacheView.setOnClickListener(this);

		accountSafeView = findViewById(R.id.c8);
		accountSafeView.setOnClickListener(this);
		authStatusText = (TextView) findViewById(R.id.c2);

		messageSettingView = findViewById(R.id.bxu);
		messageSettingView.setOnClickListener(this);

		childModeView = findViewById(R.id.a0n);
		childModeView.setOnClickListener(this);

		notificationSettingView = findViewById(R.id.bxt);
		notificationSettingView.setOnClickListener(this);

		distancePrivacyView = findViewById(R.id.bpz);
		distancePrivacyView.setOnClickListener(this);

		blacklistView = findViewById(R.id.kk);
		blacklistView.setOnClickListener(this);

		followSwitch = (ImageView) findViewById(R.id.dh6);
		followSwitch.setOnClickListener(this);

		refuseInviteSwitch = (ImageView) findViewById(R.id.dh0);
		refuseInviteSwitch.setOnClickListener(this);

		rejectLinkPkSwitch = (ImageView) findViewById(R.id.dgz);
		rejectLinkPkSwitch.setOnClickListener(this);
		
		visibilitySwitch = (ImageView) findViewById(R.id.dgp);
		visibilitySwitch.setOnClickListener(this);
		
		guardRankLayout = (LinearLayout) findViewById(R.id.bgu);
		guardRankLayout.setOnClickListener(this);
		guardRankDivider = findViewById(R.id.bgv);

		nobilityLayout = (LinearLayout) findViewById(R.id.bhe);
		nobilityLayout.setOnClickListener(this);
		findViewById(R.id.bhf);
		if (PreferenceManager.isResolutionSelectEnabled() && PreferenceManager.isResolutionSelectSupported()) {
			resolutionDivider = findViewById(R.id.bjv);
			resolutionLayout = (LinearLayout) findViewById(R.id.bd1);
			resolutionSwitch = (ImageView) findViewById(R.id.dg9);
			resolutionTitle = (TextView) findViewById(R.id.dpv);
			resolutionSummary = (TextView) findViewById(R.id.dpw);
			resolutionLayout.setOnClickListener(this);
			resolutionSwitch.setOnClickListener(this);
			resolutionDivider.setVisibility(View.VISIBLE);
			resolutionLayout.setVisibility(View.VISIBLE);
			resolutionSummary.setVisibility(View.VISIBLE);
			// A stored value of 720 shows image b9d with strings arm and arn; any other value,
			// including the default 0, shows b9c with aro and arp.
			if (PreferenceManagerLite.getInt("resolution_select", 0) == 720) {
				resolutionSwitch.setImageResource(R.drawable.b9d);
				resolutionTitle.setText(R.string.arm);
				resolutionSummary.setText(R.string.arn);
			} else {
				resolutionSwitch.setImageResource(R.drawable.b9c);
				resolutionTitle.setText(R.string.aro);
				resolutionSummary.setText(R.string.arp);
			}
		}

		extraLayout = (LinearLayout) findViewById(R.id.bg2);
		extraLayout.setOnClickListener(this);
		distancePrivacySwitch = (ImageView) findViewById(R.id.dgv);
		distancePrivacySwitch.setOnClickListener(this);
		nobilityText = (TextViewWithFont) findViewById(R.id.ddh);
		nobilityHiddenText = (TextViewWithFont)findViewById(R.id.ddg);

		loadingView = (BlackBGViewLoading) findViewById(R.id.aee);
		loadingView.setLoadingText(StringUtils.getString(R.string.db));

		// musicEnabled comes from the preference only on Lollipop and later, otherwise it is
		// false; the music row and its divider end up hidden in both branches.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			MusicManager.musicEnabled = PreferenceManager.isMusicEnabled();
		} else {
			MusicManager.musicEnabled = false;
		}
		if (MusicManager.musicEnabled) {
			musicSettingView.setVisibility(View.GONE);
			musicSettingDivider.setVisibility(View.GONE);
		} else {
			musicSettingView.setVisibility(View.GONE);
			musicSettingDivider.setVisibility(View.GONE);
		}
		// The sound switch mirrors PreferenceManager.isSoundOn, which setPreference flips.
		if (PreferenceManager.isSoundOn()) {
			soundSwitch.setImageResource(R.drawable.b9d);
		} else {
			soundSwitch.setImageResource(R.drawable.b9c);
		}

		// The field is declared near the end of the class; toggleRejectSayHi later swaps this
		// image after a successful server reply.
		sayHiSwitch = (ImageView) findViewById(R.id.dh1);
		if(UserUtils.isRejectSayHi()){
			sayHiSwitch.setImageResource(R.drawable.b9d);
		}else{
			sayHiSwitch.setImageResource(R.drawable.b9c);
		}
		sayHiSwitch.setOnClickListener(this);

		// Draws the nobility row from the cached privilege before refreshUserInfo answers, so the
		// row is filled in even if that request fails.
		updateNobilityView();

		captureSaveAlbumSwitch = (ImageView) findViewById(R.id.dgk);
		captureSaveAlbumSwitch.setOnClickListener(this);

		timerCountSwitch = (ImageView) findViewById(R.id.dgq);
		timerCountSwitch.setOnClickListener(this);
	}

	public void onClickLogoutListener(View v) {
		showLogoutDialog();
	}

	public void onClickSwitchAccountListener(View v) {
		AccountSwitchActivity.start(this);
	}

	/**
	 * Request code 641 is the nobility web page opened from onClick: it only refreshes user info
	 * and keeps the screen open. Any other request copies an OK or CANCELED result code, leaving
	 * the default for other codes, then finishes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onUiRefresh();
		if (requestCode == 641) {

			refreshUserInfo();
			return;
		}
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
		} else if (resultCode == RESULT_CANCELED) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	public void onClickTopLeftListener(View v) {
		finish();
	}

	/**
	 * Unlike most toggles here, the local flag and the image change only after the server accepts
	 * the change with errno 0. A non-zero errno or a transport failure shows the server's message
	 * instead.
	 */
	private void toggleRejectSayHi() {
		if (!HttpUtilsLite.isNetworkAvailable(this)) {
			ToastUtils.showToastRes(this, com.qihoo.qchat.R.string.network_disabled);
			return;
		}
		// Holds the current reject flag. When it is true the request sends "N" and success clears
		// the flag with image b9c; when false it sends "Y" and success sets it with b9d.
		final boolean sayHiAllowed = UserUtils.isRejectSayHi();
		Map<String, String> params = new HashMap<>();
		if (sayHiAllowed) {
			params.put("rejectSayHi", "N");
		} else {
			params.put("rejectSayHi", "Y");
		}

		ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {

			@Override
			public void onAsyncResponse(BaseBean response) {
			}

			@Override
			public void onResponse(BaseBean response) {
				if(isFinishing()){
					return;
				}
				if(response == null){
					return;
				}
				if (response.errno == 0) {
					if(sayHiAllowed){
						UserUtils.setRejectSayHi(false);
						sayHiSwitch.setImageResource(R.drawable.b9c);
					}else{
						UserUtils.setRejectSayHi(true);
						sayHiSwitch.setImageResource(R.drawable.b9d);
					}
					ToastUtils.showToast(SettingActivity.this, "设置成功");
				} else {
					ToastUtils.showToast(SettingActivity.this, response.errmsg+"");
				}
			}

			@Override
			public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
				if(isFinishing()){
					return;
				}
				ToastUtils.showToast(SettingActivity.this, errmsg+"");
			}
		};
		// Copies the map into a JSON object, e.g. {"rejectSayHi":"N"}, which is posted as the
		// single profiles parameter; a JSONException is only printed.
		JSONObject profiles = new JSONObject();

		for (Map.Entry<String, String> p : params.entrySet()) {
			try {
				profiles.put(p.getKey(), p.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		ModelRequest<BaseBean> request = new ModelRequest<BaseBean>(
				1, HttpConstant.Login.profileSyncUrl, listener);
		request.addPostParameter("profiles",profiles.toString());
		HttpClient.addRequest(request);
	}

	/**
	 * Flips the local hidden-nearby flag before sending, then sends option_hidden_nearby matching
	 * the new value together with the timezone. No switch image is updated here.
	 */
	private void toggleHiddenNearby() {
		if (!HttpUtilsLite.isNetworkAvailable(this)) {
			ToastUtils.showToastRes(this, com.qihoo.qchat.R.string.network_disabled);
			return;
		}
		if (UserUtils.isHiddenNearby()) {
			UserUtils.setHiddenNearby(false);
		} else {
			UserUtils.setHiddenNearby(true);
		}

		Map<String, String> params = new HashMap<>();
		if (UserUtils.isHiddenNearby()) {
			params.put("option_hidden_nearby", "Y");
		} else {
			params.put("option_hidden_nearby", "N");
		}
		// Whole-hour UTC offset with an explicit sign. A raw offset of 28800000 ms gives
		// 28800000/1000/60/60 = 8 → "+8", and -18000000 gives "-5". Integer division truncates
		// half-hour zones, so 19800000 ms gives "+5".
		String timezone = String.format("%+d", TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60);
		params.put("timezone", timezone);
		UserNetHelper.updateOptions(params);
	}

	/**
	 * Flips the followed-sixin flag and its image at once, then syncs. There is no network check,
	 * so the local flag changes even when offline.
	 */
	private void toggleFollowControl() {
		if (UserUtils.isFollowedSixin()) {
			UserUtils.setFollowedSixin(false);
			followSwitch.setImageResource(R.drawable.b9c);
		} else {
			UserUtils.setFollowedSixin(true);
			followSwitch.setImageResource(R.drawable.b9d);
		}
		syncFollowOptions();
	}

	/**
	 * Sends both follow options every time: option_follow unchanged from storage and
	 * option_followed_sixin, each as Y/N, plus the timezone.
	 */
	private void syncFollowOptions() {
		Map<String, String> params = new HashMap<>();
		if (UserUtils.isOptionFollow()) {
			params.put("option_follow", "Y");
		} else {
			params.put("option_follow", "N");
		}

		if (UserUtils.isFollowedSixin()) {
			params.put("option_followed_sixin", "Y");
		} else {
			params.put("option_followed_sixin", "N");
		}

		String timezone = String.format("%+d", TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60);
		params.put("timezone", timezone);
		UserNetHelper.updateOptions(params);
	}

	/**
	 * The onClick case has already checked the network and stored the new flag; this only sends
	 * the stored value under KEY_DISTANCE_PRIVACY as Y or N.
	 */
	private void syncDistanceOption() {
		if (!HttpUtilsLite.isNetworkAvailable(this)) {
			ToastUtils.showToastRes(this, com.qihoo.qchat.R.string.network_disabled);
			return;
		}
		Map<String, String> params = new HashMap<>();
		if (UserUtils.isDistancePrivacy()) {
			params.put(UserUtils.KEY_DISTANCE_PRIVACY, "Y");
		} else {
			params.put(UserUtils.KEY_DISTANCE_PRIVACY, "N");
		}
		UserNetHelper.updateOptions(params);
	}

	private void toggleReceiveInviteControl() {
		if (!HttpUtilsLite.isNetworkAvailable(this)) {
			ToastUtils.showToastRes(getApplicationContext(), com.qihoo.qchat.R.string.network_disabled);
			return;
		}

		// Optimistic update: the flag and the switch flip before the request. refuseInviteListener
		// later sets the switch to whatever value LinkNetUtils reports.
		final boolean refuse = !UserUtils.isRefuseInvite();
		UserUtils.setRefuseInvite(refuse);
		refuseInviteSwitch.setSelected(refuse);

		// The b5v notice is shown only when turning refusal on.
		if (refuse) {
			ToastUtils.showToastRes(getApplicationContext(), R.string.b5v);
		}
		LinkNetUtils.setRefuseInvite(refuse, refuseInviteListener);
	}

	/**
	 * Checks connectivity with NetworkUtils rather than HttpUtilsLite. It then flips the stored
	 * flag and the switch, syncs, and shows toast b7z in both directions. No reply is fed back
	 * here; the next refreshSwitches query re-reads the server value.
	 */
	private void toggleRejectLinkPkControl() {
		if (!NetworkUtils.isNetworkConnected(this)) {
			ToastUtils.showToastRes(this, com.qihoo.qchat.R.string.network_disabled);
			return;
		}
		final boolean refuse = !UserUtils.isRejectLinkPk();
		UserUtils.setRejectLinkPk(refuse);
		rejectLinkPkSwitch.setSelected(refuse);
		syncRejectLinkPkOption();
		ToastUtils.showToastRes(this, R.string.b7z);
	}

	/**
	 * Static, so it can be called without this screen. It reads the stored flag, so callers must
	 * set UserUtils.setRejectLinkPk first. The boxed-argument format gives the same "+8"-style
	 * timezone as the other option syncs.
	 */
	public static void syncRejectLinkPkOption() {
		Map<String, String> params = new HashMap();
		if (UserUtils.isRejectLinkPk()) {
			params.put("reject_linkpk", "Y");
		} else {
			params.put("reject_linkpk", "N");
		}
		params.put("timezone", String.format("%+d", new Object[] { Integer.valueOf(TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60)}));
		UserNetHelper.updateOptions(params);
	}

	/**
	 * Re-reads the authentication state on every resume, including returns from screens started
	 * here.
	 */
	protected void onResume() {
		super.onResume();
		updateAuthStatus();
	}

	public void onStop() {
		super.onStop();

	}

	/**
	 * Runs on a new thread so file deletion stays off the UI thread. The Fresco cache clear adds
	 * nothing to the byte total. The album directory adds whatever clearDir returns. Then .mp4
	 * files in the video directory and every regular file in the log, dump and anr directories are
	 * measured and deleted. For example, two videos of 3 MB and 1 MB plus a 512 KB log add about
	 * 4.5 MB before formatting.
	 */
	private void clearCache() {
		cacheClearedBytes = 0;
		clearCacheThread = new Thread(ShadowThread.makeThreadName("SettingActivity-clear", "\u200bcom.bralefen.me.SettingActivity$4")) {

			@Override
			public void run() {
				FrescoImageLoader.getInstance().clearCache();

				cacheClearedBytes += MediaStoreCompat.Companion.clearDir(MediaStoreCompat.DIR_TYPE.ALBUM);

				// listFiles returns null when the directory is missing or unreadable; the
				// null-and-length checks then skip that directory.
				File[] exports = new File(DiskUtils.getVideoDir()).listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						return filename.endsWith(".mp4");
					}
				});
				if (exports != null && exports.length > 0) {
					for (File t : exports) {
						if (t != null && t.exists()) {
							// The length is read before delete, because a deleted file reports a
							// length of zero.
							cacheClearedBytes += t.length();
							t.delete();
						}
					}
				}

				// Subdirectories are filtered out here and in the dump and anr scans, so only
				// files directly in the directory are removed.
				File[] logs = new File(DiskUtils.getLogDir()).listFiles(new FileFilter() {
					@Override
					public boolean accept(File file) {
						if (file.isFile()) {
							return true;
						} else {
							return false;
						}
					}
				});
				if (logs != null && logs.length > 0) {
					for (File t : logs) {
						if (t != null && t.exists()) {
							cacheClearedBytes += t.length();
							t.delete();
						}
					}
				}

				File[] dumps = new File(FileUtilsLite.getDumpDir(getApplication())).listFiles(new FileFilter() {
					@Override
					public boolean accept(File file) {
						if (file.isFile()) {
							return true;
						} else {
							return false;
						}
					}
				});
				if (dumps != null && dumps.length > 0) {
					for (File t : dumps) {
						if (t != null && t.exists()) {
							cacheClearedBytes += t.length();
							t.delete();
						}
					}
				}

				File[] anrs = new File(FileUtilsLite.getAnrDir()).listFiles(new FileFilter() {
					@Override
					public boolean accept(File file) {
						if (file.isFile()) {
							return true;
						} else {
							return false;
						}
					}
				});

				if (anrs != null && anrs.length > 0) {
					for (File t : anrs) {
						if (t != null && t.exists()) {
							cacheClearedBytes += t.length();
							t.delete();
						}
					}
				}

				ToastUtils.showToast(SettingActivity.this, StringUtils.getString(R.string.b5d, Utils.formatSize(cacheClearedBytes)));
			}
		};
		// The thread gets its name through ShadowThread before start; the clearCacheThread field
		// is set first so onClick can see a run in progress.
		ShadowThread.setThreadName(clearCacheThread, "\u200bcom.bralefen.me.SettingActivity");
		clearCacheThread.start();
	}

	/**
	 * Re-reads every switch from local state, so it needs initViews to have run. Guard-rank state
	 * 0 hides the row and its divider, 1 and 2 show them, and any other value leaves them as they
	 * were. The refuse-invite and reject-link-pk switches are first set from local flags, then the
	 * two status queries overwrite them when the server answers.
	 */
	public void refreshSwitches() {
		if (UserUtils.getGuardRankState() == 0) {
			guardRankLayout.setVisibility(View.GONE);
			guardRankDivider.setVisibility(View.GONE);
		} else if(UserUtils.getGuardRankState()==1){
			guardRankLayout.setVisibility(View.VISIBLE);
			guardRankDivider.setVisibility(View.VISIBLE);
		}else if(UserUtils.getGuardRankState()==2){
			guardRankLayout.setVisibility(View.VISIBLE);
			guardRankDivider.setVisibility(View.VISIBLE);
		}
		if (UserUtils.isFollowedSixin()) {
			followSwitch.setImageResource(R.drawable.b9d);
		} else {
			followSwitch.setImageResource(R.drawable.b9c);
		}
		refuseInviteSwitch.setSelected(UserUtils.isRefuseInvite());
		rejectLinkPkSwitch.setSelected(UserUtils.isRejectLinkPk());
		if (UserUtilsLite.isVisibilityEnabled()) {
			visibilitySwitch.setImageResource(R.drawable.b9d);
		} else {
			visibilitySwitch.setImageResource(R.drawable.b9c);
		}

		// Defaults to 1, so the capture-to-album switch is selected unless 0 has been stored.
		int captureSaveAlbum = PreferenceManagerLite.getInt("setting_gift_capture_save_album_switch", 1);
		if (captureSaveAlbum == 0) {
			captureSaveAlbumSwitch.setSelected(false);
		} else {
			captureSaveAlbumSwitch.setSelected(true);
		}

		// Defaults to 0, so the timer switch shows b9c until the user turns it on.
		int captureShowTimer = PreferenceManagerLite.getInt("setting_live_timer_count_switch", 0);
		if (captureShowTimer == 0) {
			timerCountSwitch.setImageResource(R.drawable.b9c);
		} else {
			timerCountSwitch.setImageResource(R.drawable.b9d);
		}
		if(PreferenceManager.isExtraSettingShown()){
			findViewById(R.id.bjy).setVisibility(View.VISIBLE);
			findViewById(R.id.bfp).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.bjy).setVisibility(View.GONE);
			findViewById(R.id.bfp).setVisibility(View.GONE);
		}
		UserUtils.getUserBase();
		PrivilegeManager.getInstance().getHiddenNearbyMinLevel();
		UserUtils.isHiddenNearby();

		LinkNetUtils.getRefuseInviteStatus(refuseInviteListener);

		LinkPkUtils.Companion.getRejectLinkPkStatus(rejectLinkPkListener);
		// Distance privacy is shown from the local flag only; no server query runs for it here.
		distancePrivacySwitch.setSelected(UserUtils.isDistancePrivacy());
	}

	/**
	 * Confirming logs the click event and starts logout; cancel and result callbacks do nothing,
	 * so the dialog just closes.
	 */
	private void showLogoutDialog() {
		CustomDialogV2 dialog = new CustomDialogV2(this);
		dialog.setTitleText("退出登录");
		dialog.setContentText("您正在操作退出当前账号，是否确认退出？");
		dialog.setDismissListener(new CustomDialogV2.DismissListener() {
			@Override
			public void onResult(Object result) {
			}

			@Override
			public void onConfirm() {
				EventAgentWrapper.onEvent(AppEnvLite.getContext(), "exit_account_id_verify_click");

				logout();
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show();
	}

	/**
	 * Cancels any pending task and unregisters from the default bus, pairing with the registration
	 * in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (httpTask != null)
			httpTask.cancel();
		if (EventBusManager.getInstance().getDefaultBus().isRegistered(this)) {
			EventBusManager.getInstance().getDefaultBus().unregister(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.at:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.c5:
			// my_news_click is logged only while the badge is visible; my_account_click is logged
			// on every tap before the switch screen opens.
			if (newsBadgeText.getVisibility() == View.VISIBLE) {
				EventAgentWrapper.onEvent(this, "my_news_click");
			}
			EventAgentWrapper.onEvent(this, "my_account_click");
			AccountSwitchActivity.start(this);
			break;
		case R.id.c8:
			startActivity(new Intent(this, AccoutSafeActivity.class));
			break;
		case R.id.dgm:
			toggleHiddenNearby();
			break;
		case R.id.dgk:
			// Toggles between 1 and 0; since the default is 1, the first tap on a fresh install
			// stores 0 and deselects.
			int captureSaveAlbum = PreferenceManagerLite.getInt("setting_gift_capture_save_album_switch", 1);
			if (captureSaveAlbum == 0) {
				PreferenceManagerLite.putInt("setting_gift_capture_save_album_switch", 1);
				captureSaveAlbumSwitch.setSelected(true);
			} else {
				PreferenceManagerLite.putInt("setting_gift_capture_save_album_switch", 0);
				captureSaveAlbumSwitch.setSelected(false);
			}
			break;
		case R.id.dgq:
			// Toggles between 0 and 1 starting from the default 0, and shows b9d once it is on.
			int captureShowTimer = PreferenceManagerLite.getInt("setting_live_timer_count_switch", 0);
			if (captureShowTimer == 0) {
				PreferenceManagerLite.putInt("setting_live_timer_count_switch", 1);
				timerCountSwitch.setImageResource(R.drawable.b9d);
			} else {
				PreferenceManagerLite.putInt("setting_live_timer_count_switch", 0);
				timerCountSwitch.setImageResource(R.drawable.b9c);
			}
			break;
		case R.id.a0n:
			startActivity(new Intent(this, ChildModeOpenActivity.class));
			break;
		case R.id.a1r:
			// A tap while the previous clear thread is still running is ignored; a finished thread
			// lets a new run start.
			if (clearCacheThread != null && clearCacheThread.isAlive()) {
				return;
			}
			clearCache();
			break;
		case R.id.dgb:
			setPreference();
			break;
		case R.id.dgz:
			toggleRejectLinkPkControl();
			break;
		case R.id.dgp:
			toggleVisibilityControl();
			break;
		case R.id.dh0:
			toggleReceiveInviteControl();
			break;
		case R.id.dh6:
			toggleFollowControl();
			break;
		case R.id.bxt:
			startActivity(new Intent(this, NotificationSettingActivity.class));
			EventAgentWrapper.onEvent(this, "notification_enter");
			break;
		case R.id.bxu:
			startActivity(new Intent(this, MessageSettingActivity.class));
			break;
		case R.id.bgu:
			startActivity(new Intent(this, GuardRankActivity.class));
			break;
		case R.id.bhe: {
				// Nothing happens without a cached privilege bean. With hiding enabled the
				// hide-settings screen opens. Otherwise a non-empty URL opens as a web page
				// without a title, with request code 641, so onActivityResult refreshes user info
				// instead of finishing.
				HiddenPrivilegeBean bean = UserUtils.getHiddenPrivilege();
				if (bean != null) {
					if (isNobilityHideEnabled(bean)) {
						startActivity(new Intent(this, NobilityHideSettingActivity.class));
					} else {
						if (!TextUtils.isEmpty(bean.getUrl())) {
							JumpUtils.H5Inner h5 = JumpUtils.H5Inner.create(bean.getUrl());
							h5.setShowTitle(false);
							h5.startForResult(this, 641);
						}

					}
				}
			}
			break;
		case R.id.dg9:
			// Toggles the stored value between 720 and 0; any stored value other than 720 becomes
			// 720.
			if (PreferenceManagerLite.getInt("resolution_select", 0) == 720) {
				PreferenceManagerLite.putInt("resolution_select", 0);
				resolutionSwitch.setImageResource(R.drawable.b9c);
				resolutionTitle.setText(R.string.aro);
				resolutionSummary.setText(R.string.arp);
			} else {
				PreferenceManagerLite.putInt("resolution_select", 720);
				resolutionSwitch.setImageResource(R.drawable.b9d);
				resolutionTitle.setText(R.string.arm);
				resolutionSummary.setText(R.string.arn);
			}
			break;
		case R.id.bpz:
			startActivity(new Intent(this, DistancePrivacyActivity.class));
			break;
		case R.id.dgv:
			// The network is checked before anything changes. The switch's selected state is then
			// flipped and copied into the user flag, so the stored flag always follows the switch,
			// and then it is synced.
			if (!HttpUtilsLite.isNetworkAvailable(this)) {
				ToastUtils.showToastRes(getApplicationContext(), com.qihoo.qchat.R.string.network_disabled);
				return;
			}
			distancePrivacySwitch.setSelected(!distancePrivacySwitch.isSelected());
			UserUtils.setDistancePrivacy(distancePrivacySwitch.isSelected());
			syncDistanceOption();
			break;
		case R.id.aih:
			startActivity(new Intent(this, FieldControlActivity.class));
			break;
		case R.id.kk:
			startActivity(new Intent(this, ActivityBlackList.class));
			break;
		case R.id.dh1:
			toggleRejectSayHi();
			break;
		default:
			break;
		}
	}

	private void showLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Flips the sound flag in PreferenceManager and swaps the switch image to match: b9c when
	 * turned off, b9d when turned on.
	 */
	private void setPreference() {
		boolean music = PreferenceManager.isSoundOn();
		if (music) {
			music = false;
			PreferenceManager.setSoundOn(music);
			soundSwitch.setImageResource(R.drawable.b9c);
		} else {
			music = true;
			PreferenceManager.setSoundOn(music);
			soundSwitch.setImageResource(R.drawable.b9d);
		}
	}

	/**
	 * Set in initViews; read by the toggleRejectSayHi response to show the accepted state.
	 */
	private ImageView sayHiSwitch;

	/**
	 * Authenticated users see string chk with icon ao6 on the left; others see empty text. Both
	 * keep icon as on the right.
	 */
	private void updateAuthStatus() {
		if (UserUtils.isAuthenticated()) {
			authStatusText.setText(StringUtils.getString(R.string.chk));
			authStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ao6, 0, R.drawable.as, 0);
		} else {
			authStatusText.setText("");
			authStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.as, 0);
		}
	}

	/**
	 * Flips the visibility flag and its image locally; no server request is made here.
	 */
	private void toggleVisibilityControl() {
		if (UserUtilsLite.isVisibilityEnabled()) {
			UserUtilsLite.setVisibilityEnabled(false);
			visibilitySwitch.setImageResource(R.drawable.b9c);
		} else {
			UserUtilsLite.setVisibilityEnabled(true);
			visibilitySwitch.setImageResource(R.drawable.b9d);
		}
	}

}
