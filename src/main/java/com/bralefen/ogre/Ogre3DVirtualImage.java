/*
 * Builds 3D virtual-image scenes and hands them to an IVideoRenderViewInterface: gift scenes with
 * a sender and a receiver, PK battle stories, edit scenes and single-role scenes. Each show reads
 * config.json (and, for gifts and PKs, animate.json) from a directory under baseDir, loads it into
 * an MTOgreScene, writes role configs into temp directories under baseDir and adds those
 * directories to the scene as items. The class passes itself as the listener, so the render view
 * reports progress through onNotify. The codes it reports move the idle, showing and finished
 * flags, fire the effect and capture callbacks, and update the PK health bars from the actionItems
 * and beidaItems maps that showPkScene fills. A WeakHandler carries the FINISHANIM and
 * FINISHINVADEANIM timeouts to handleMessage. setRenderView must be called first: with no render
 * view, scenes are still built but never shown, and no error is raised.
 */
package com.bralefen.ogre;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.google.gson.Gson;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.detail.gift.RenderGiftInfo;
import com.bralefen.env.AppEnvLite;
import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.gift.anim.GuardEffectAnimCallback;
import com.bralefen.gift.virtualimage.VirtualImageManager;
import com.bralefen.lite.R;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.StringUtils;
import com.bralefen.video_render.IGift3DBaseListener;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.virtualimage.info.VirtualAnimateInfo;
import com.bralefen.virtualimage.info.VirtualPersonInfo;
import com.bralefen.virtualimage.listener.IOgreScreeanShotListener;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.bralefen.virtualimage.manager.VirtualGiftManager;
import com.mediatools.ogre.MTOgreRoleCreator;
import com.mediatools.ogre.base.MTOgreScene;
import com.mediatools.ogre.edit.EDScreenCoordsInfo;
import com.mediatools.utils.MTFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class Ogre3DVirtualImage implements IGift3DBaseListener,
		WeakHandler.IHandler {

	/**
	 * Used for Log output and as the LogManager category "virtual_" + tag in logError.
	 */
	final String tag = Ogre3DVirtualImage.class.getSimpleName();

	/**
	 * Set by showGift and showGuardPk. logError sends it onError, finishEffect sends onStart and
	 * beginEffect sends onEnd; the GuardEffectAnimCallback subtype also gets guard start, end and
	 * progress events.
	 */
	private EffectAnimCallback effectAnimCallback;

	/**
	 * Fired from onNotify, screenTime milliseconds after the render view reports the code handled
	 * there, and only if showing was true and idle is still false when the delay runs out.
	 */
	private AnimCaptureCallback animCaptureCallback;

	/**
	 * Every render call checks this for null first. After release() it is null, so later shows and
	 * commands do nothing visible.
	 */
	IVideoRenderViewInterface renderView;

	/**
	 * Only showGuardPk assigns this; showGift keeps its own local copy. Guard callbacks in
	 * logError, finishEffect and beginEffect therefore use whichever gift showGuardPk stored last.
	 */
	private RenderGiftInfo giftInfo;

	/**
	 * Temp config paths, filled lazily by the getters below. Each getter deletes and recreates its
	 * directory the first time it runs and then returns the cached path, so later shows overwrite
	 * config.json in place.
	 */
	private String editTmpConfigPath = null, receiverEditConfigPath = null, senderEditConfigPath = null;
	private String receiverConfigPath = null, senderConfigPath = null;
	/**
	 * Receives onMessage, onSceneReady and onAnimFinished, set through setCallBack.
	 */
	private VirtualImageCallBack virtualImageCallBack;



	/**
	 * Delivers FINISHANIM and FINISHINVADEANIM to handleMessage. Every show removes the pending
	 * FINISHANIM first, so an old timeout cannot end the new show.
	 */
	WeakHandler handler = new WeakHandler(this);

	/**
	 * Stored by snapShot and answered later in onNotify, when the render view reports the saved
	 * image path (or an empty one).
	 */
	private IOgreScreeanShotListener screenShotListener = null;
	/**
	 * Role config for the receiver in showEditScene. The directory name must match the scene item
	 * "sender_edit_tmp" that showEditScene adds.
	 */
	private String senderEditConfigPath() {
		if (senderEditConfigPath == null) {
			String dir = baseDir + "sender_edit_tmp";
			FileUtilsLite.delete(dir);
			FileUtilsLite.ensureDir(dir);
			senderEditConfigPath = dir + File.separator + "config.json";
		}
		return senderEditConfigPath;
	}

	/**
	 * The directory is wiped on the first call for an editName, and the path is then reused.
	 */
	private String editConfigPath(String editName) {
		// Only one edit path is cached, so switching names wipes each time. For example edit_tmp,
		// then edit_other_tmp, then edit_tmp deletes and recreates edit_tmp twice. Calling twice
		// in a row with the same name keeps the directory.
		if (editTmpConfigPath == null || !editTmpConfigPath.equals(baseDir + editName + File.separator + "config.json")) {
			String dir = baseDir + editName;
			FileUtilsLite.delete(dir);
			FileUtilsLite.ensureDir(dir);
			editTmpConfigPath = dir + File.separator + "config.json";
		}
		return editTmpConfigPath;
	}

	/**
	 * Role config for the sender in showEditScene, matching the scene item "receiver_edit_tmp".
	 */
	private String receiverEditConfigPath() {
		if (receiverEditConfigPath == null) {
			String dir = baseDir + "receiver_edit_tmp";
			FileUtilsLite.delete(dir);
			FileUtilsLite.ensureDir(dir);
			receiverEditConfigPath = dir + File.separator + "config.json";
		}
		return receiverEditConfigPath;
	}

	/**
	 * Receiver role in showGiftScene, matching the scene item "receiver_tmp".
	 */
	private String receiverConfigPath() {
		if (receiverConfigPath == null) {
			String dir = baseDir + "receiver_tmp";
			FileUtilsLite.delete(dir);
			FileUtilsLite.ensureDir(dir);
			receiverConfigPath = dir + File.separator + "config.json";
		}
		return receiverConfigPath;
	}

	/**
	 * Sender role in showGiftScene, matching the scene item "sender_tmp".
	 */
	private String senderConfigPath() {
		if (senderConfigPath == null) {
			String dir = baseDir + "sender_tmp";
			FileUtilsLite.delete(dir);
			FileUtilsLite.ensureDir(dir);
			senderConfigPath = dir + File.separator + "config.json";
		}
		return senderConfigPath;
	}

	/**
	 * Pending handler messages stay queued; handleMessage then finds renderView null, or goes only
	 * to the callback. The invade bitmap is recycled here, so no caller may keep drawing it
	 * afterwards.
	 */
	public void release() {
		this.renderView = null;
		if (invadeBitmap != null) {
			invadeBitmap.recycle();
			invadeBitmap = null;
		}
	}

	/**
	 * Returns false when hitItemName is empty or when the scene config is missing or fails to
	 * load. Otherwise it returns true even if no render view is set. showGift passes the loaded
	 * resource path as hitItemName, and every file below is resolved under baseDir + hitItemName.
	 */
	private boolean showGiftScene(VirtualPersonInfo receiver,
			VirtualPersonInfo sender,// 送礼者
			String hitItemName, boolean isVertical, long time) {
		if (TextUtils.isEmpty(hitItemName)) {
			return false;
		}
		if (handler != null) {
			// Cancels a timeout left by playAction or an edit show, so it cannot send
			// onAnimFinished during this gift.
			handler.removeMessages(MesageWhat.FINISHANIM);
		}
		String animatePath = baseDir + hitItemName + File.separator
				+ "animate.json";
		// Holds the text of animate.json, not a path. It is parsed twice: once for the begin scene
		// name, and once into VirtualAnimateInfo for duration, colour fade and position.
		String sceneBgPath = FileUtilsLite.readFileToString(animatePath);
		String beginSceneName = OgreUtils.getBeginSceneName(sceneBgPath,
				baseDir, hitItemName);
		Gson gson = new Gson();
		// If the text cannot be parsed into an object, animateInfo stays null and the duration,
		// fade and position calls below are skipped; the scene still shows with its config
		// defaults.
		VirtualAnimateInfo animateInfo = gson.fromJson(sceneBgPath, VirtualAnimateInfo.class);
		String configPath = baseDir + hitItemName + File.separator
				+ "config.json";
		String configSerialData = MTFileUtils.readFile(configPath);
		if (TextUtils.isEmpty(configSerialData)) {
			Log.e(tag, "showGift: error configSerialData == null");
			return false;
		}
		MTOgreScene scene = new MTOgreScene();
		int ret = scene.load(configSerialData);
		if (ret < 0) {
			Log.e(tag, "showEdit: error = " + ret);
			return false;
		}
		// Scene items added below are bare directory names such as "receiver_tmp", so they refer
		// to directories under baseDir where the role configs are written.
		scene.setBaseRes(baseDir);
		VirtualConfig.applySceneConfig(scene);
		if (!TextUtils.isEmpty(beginSceneName)) {
			scene.addSceneBegin(beginSceneName);
		}
		if (animateInfo != null) {
			scene.setDuration(animateInfo.getDuration());
			scene.setColorFade(animateInfo.getColorFade().getDuration(), animateInfo.getColorFade().getFadeIn(), animateInfo.getColorFade().getFadeOut());
			if (isVertical) {
				scene.setPosition(animateInfo.getPositionLand().getX(), animateInfo.getPositionLand().getY(), animateInfo.getPositionLand().getWidth(), animateInfo.getPositionLand().getHeight());
			} else {
				scene.setPosition(animateInfo.getPosition().getX(), animateInfo.getPosition().getY(), animateInfo.getPosition().getWidth(), animateInfo.getPosition().getHeight());
			}
		}
		// A role is added only if imageId, imageStandard and imageAction are all set. Wears go in
		// first, then the action as hitItemName/imageAction, so the action comes from the gift's
		// own directory rather than from baseDir.
		if (receiver != null && !TextUtils.isEmpty(receiver.imageId)
				&& !TextUtils.isEmpty(receiver.imageStandard)
				&& !TextUtils.isEmpty(receiver.imageAction)) {
			MTOgreRoleCreator roleCreator = new MTOgreRoleCreator(receiver.imageId,
					receiver.imageStandard);
			if (receiver.listWears != null && receiver.listWears.size() > 0) {
				for (String str : receiver.listWears) {
					roleCreator.add(str);
				}
			}
			if (!TextUtils.isEmpty(receiver.imageAction)) {
				String actionItem = hitItemName + File.separator + receiver.imageAction;
				roleCreator.add(actionItem);
			}
			String data = roleCreator.getRoleInfo();
			// The written file and the scene item name must match. The getter wipes receiver_tmp
			// only on its first use.
			MTFileUtils.writeFileString(receiverConfigPath(), data);
			scene.addSceneItem("receiver_tmp");
		}
		// Same build for the sender, written to sender_tmp. With neither role valid, the scene
		// shows only its config content.
		if (sender != null && !TextUtils.isEmpty(sender.imageId)
				&& !TextUtils.isEmpty(sender.imageStandard)
				&& !TextUtils.isEmpty(sender.imageAction)) {
			MTOgreRoleCreator roleCreator = new MTOgreRoleCreator(sender.imageId,
					sender.imageStandard);
			if (sender.listWears != null && sender.listWears.size() > 0) {
				for (String str : sender.listWears) {
					roleCreator.add(str);
				}
			}
			if (!TextUtils.isEmpty(sender.imageAction)) {
				String actionItem = hitItemName + File.separator + sender.imageAction;
				roleCreator.add(actionItem);
			}
			String data = roleCreator.getRoleInfo();
			MTFileUtils.writeFileString(senderConfigPath(), data);
			scene.addSceneItem("sender_tmp");
		}
		// The flags are set before showVirtual3D, so a notification arriving right away sees a
		// show in progress (idle false). screenTime becomes the capture delay used when the render
		// view reports.
		if (renderView != null) {
			this.idle.set(false);
			this.finished.set(false);
			this.showing.set(true);
			this.screenTime = time;
			renderView.showVirtual3D(scene.getSceneConfig(), false, false,
					this);
		}
		return true;
	}

	/**
	 * Keyed by action.magicName while the PK story is built. onNotify looks the maps up by the
	 * content string it receives, so that string must equal a segment's magic name for the haemal
	 * updates to apply.
	 */
	HashMap<String, PKActionItem> actionItems = new HashMap<>();
	HashMap<String, PKActionItem> beidaItems = new HashMap<>();
	HashMap<String, PKActionItem> commonItems = new HashMap<>();

	/**
	 * Passed in render-argument order to showVirtualPK and updateHaemal. updateHaemalProgress
	 * replaces them with new arrays from OgreUtils.buildHaemalColors instead of filling them in
	 * place.
	 */
	float[] leftHaemalStart = new float[24];
	float[] leftHaemalEnd = new float[24];
	float[] rightHaemalStart = new float[24];
	float[] rightHaemalEnd = new float[24];

	/**
	 * Blood and anger rates for the two sides, copied from startInfo or endInfo by
	 * updateHaemalProgress and sent to the render view next to the arrays.
	 */
	float rightStartProgress = 0,leftStartProgress = 0,rightEndProgress = 0,leftEndProgress = 0;
	/**
	 * Overlay for the invade window. It is rebuilt when an avatar download finishes and recycled
	 * by release.
	 */
	Bitmap invadeBitmap = null;

	/**
	 * All work happens inside the Runnable given to JobWorker.submit_IO, and the method returns
	 * true regardless of what that work finds. Failures reach the caller only through logError,
	 * which reports onError and a failed guard end.
	 */
	private boolean showPkScene(final VirtualPKInfo pkInfo,
								final String hitItemName,  final boolean isVertical, final long time) {
		JobWorker.submit_IO(new Runnable() {
			@Override
			public void run() {
				if (pkInfo == null) {
					LogManager.getInstance().log("virtualpk", "virtualpk VirtualPKInfo is null");
					logError("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)");
					return;
				}
				if (TextUtils.isEmpty(hitItemName)) {
					LogManager.getInstance().log("virtualpk", "virtualpk sceneId is null");
					logError("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)");
					return;
				}
				// Clears a leftover FINISHANIM before this show replaces the scene.
				if (handler != null) {
					handler.removeMessages(MesageWhat.FINISHANIM);
				}
				String animatePath = baseDir + hitItemName + File.separator
						+ "animate.json";
				String sceneBgPath = FileUtilsLite.readFileToString(animatePath);
				String beginSceneName = OgreUtils.getBeginSceneName(sceneBgPath,
						baseDir, hitItemName);
				VirtualAnimateInfo animateInfo = JSONUtils
						.fromJson(VirtualAnimateInfo.class, sceneBgPath);
				String configPath = baseDir + hitItemName + File.separator
						+ "config.json";
				String configSerialData = MTFileUtils.readFile(configPath);
				if (TextUtils.isEmpty(configSerialData)) {
					LogManager.getInstance().log("virtualpk", "virtualpk error configSerialData == null" + configPath);
					Log.e(tag, "showGift: error configSerialData == null");
					logError("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)");
					return;
				}

				MTOgreScene scene = new MTOgreScene();
				int ret = scene.load(configSerialData);
				if (ret < 0) {
					LogManager.getInstance().log("virtualpk", "virtualpk MTOgreScene.load error : " + ret);
					Log.e(tag, "showEdit: error = " + ret);
					logError("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)");
					return;
				}
				scene.setBaseRes(baseDir);
				VirtualConfig.applySceneConfig(scene);
				if (!TextUtils.isEmpty(beginSceneName)) {
					scene.addSceneBegin(beginSceneName);
				}
				if (animateInfo != null) {
					scene.setDuration(animateInfo.getDuration());
					scene.setColorFade(animateInfo.getColorFade().getDuration(), animateInfo.getColorFade().getFadeIn(), animateInfo.getColorFade().getFadeOut());
					if (isVertical) {
						scene.setPosition(animateInfo.getPositionLand().getX(), animateInfo.getPositionLand().getY(), animateInfo.getPositionLand().getWidth(), animateInfo.getPositionLand().getHeight());
					} else {
						scene.setPosition(animateInfo.getPosition().getX(), animateInfo.getPosition().getY(), animateInfo.getPosition().getWidth(), animateInfo.getPosition().getHeight());
					}
				}
				try {
					//动画资源封装
					String leftName = "";
					String rightName = "";
					// Roles with isMirror 0 give the left name and all others the right, each cut
					// to 8 characters by StringUtils.ellipsize. If two roles share a side, the
					// later one's name wins.
					if (pkInfo.roles != null && !pkInfo.roles.isEmpty()) {
						for (int i = 0; i < pkInfo.roles.size(); i++) {
							VirtualPKInfo.Role role = pkInfo.roles.get(i);
							if (role != null) {
								// The temp directory uses the role's index i, so a skipped role
								// leaves its pk_tmp_i unused, and the next role still gets its own
								// index.
								if (role.isMirror == 0) {
									leftName = StringUtils.ellipsize(role.name, 8, true);
								} else {
									rightName = StringUtils.ellipsize(role.name, 8, true);
								}
								// For a role whose gender is not "N", the property is parsed into
								// a person and only the units Standard_nan and Standard_nv build a
								// role from wears. For gender "N", the unit is passed as a
								// one-element id list to addIdArray.
								if (!TextUtils.equals(role.gender, "N")) {
									VirtualPersonInfo personInfo = VirtualGiftManager.getInstance().parsePersonInfo(role.property, false);
									if (personInfo == null) {
										logError("showGuardPK: personInfo is null"+role.toString());
										continue;
									}
									// A unit other than these two builds nothing and adds no scene
									// item, though the name above was already recorded.
									if (TextUtils.equals(role.unit, "Standard_nan") || TextUtils.equals(role.unit, "Standard_nv")) {
										MTOgreRoleCreator roleCreator = new MTOgreRoleCreator(role.uniqueName,
												role.unit);
										if (personInfo.listWears != null && personInfo.listWears.size() > 0) {
											for (String str : personInfo.listWears) {
												roleCreator.add(str);
											}
										}
										String data = roleCreator.getRoleInfo();
										// If OgreUtils returns an empty path, nothing is written
										// and the role is left out of the scene with no error.
										String assetPathName = OgreUtils.getTmpConfigPath(baseDir, "pk_tmp_"+i);
										if (!TextUtils.isEmpty(assetPathName)) {
											MTFileUtils.writeFileString(assetPathName, data);
											scene.addSceneItem("pk_tmp_"+i);
										}
									}
								} else {
									// This branch builds its role from role.unit alone through
									// addIdArray, without parsing role.property.
									MTOgreRoleCreator roleCreator = new MTOgreRoleCreator(role.uniqueName);
									ArrayList<String> idArrayList = new ArrayList<>();
									idArrayList.add(role.unit);
									roleCreator.addIdArray(baseDir, idArrayList);
									String data = roleCreator.getRoleInfo();
									String assetPathName = OgreUtils.getTmpConfigPath(baseDir, "pk_tmp_"+i);
									if (!TextUtils.isEmpty(assetPathName)) {
										MTFileUtils.writeFileString(assetPathName, data);
										scene.addSceneItem("pk_tmp_"+i);
									}
								}
							}
						}
					}
					scene.storySetEndDeviate(0.f);
					scene.storySetRepeatCnt(1);
					//动画动作封装
					if (pkInfo.actions != null && !pkInfo.actions.isEmpty()) {
						leftStartProgress = 0;
						rightStartProgress = 0;
						rightEndProgress = 0;
						leftEndProgress = 0;
						actionItems.clear();
						beidaItems.clear();
						commonItems.clear();
						// Each non-null action becomes one story segment, opened by
						// storyBuildSegBegin and closed by storyBuildSegEnd. The da, beida and
						// common items all add their roles and effects into the same segment.
						for (int i = 0; i < pkInfo.actions.size(); i++) {
							VirtualPKInfo.Action action = pkInfo.actions.get(i);
							if (action != null) {
								// Pairs with storyBuildSegEnd below; nothing between them may
								// return or throw, or the scene is left with an open segment and
								// the catch reports the error.
								scene.storyBuildSegBegin();
								scene.storySetSegMagicName(action.magicName);
								if (action.da != null) {
									actionItems.put(action.magicName, action.da);
									// The replacement arrays are used only when both are
									// non-empty. If any unit in actionArray or effectArray is
									// missing from VirtualImageManager, both arrays are swapped.
									// For example, actions all present and one effect missing
									// still replaces the actions. The swap changes the pkInfo
									// object in place.
									if (action.da.replaceActionArray.size() > 0 && action.da.replaceEffectArray.size() > 0) {
										boolean isFind = false;
										for (PKActionItem.PKSpliteAction daAction : action.da.actionArray) {
											if (!VirtualImageManager.getInstance().hasResource(daAction.unit)) {
												LogManager.getInstance().log("virtualpk", "技能动作缺失需要替换技能"+daAction.unit);
												isFind = true;
												break;
											}
										}
										for (PKActionItem.PKSpliteAction effect : action.da.effectArray) {
											if (!VirtualImageManager.getInstance().hasResource(effect.unit)) {
												isFind = true;
												LogManager.getInstance().log("virtualpk", "技能特效缺失需要替换技能"+effect.unit);
												break;
											}
										}
										// The swap happens before the maps are read later, so
										// onNotify sees the replaced arrays because the same item
										// object is stored in actionItems.
										if (isFind) {
											action.da.actionArray = action.da.replaceActionArray;
											action.da.effectArray = action.da.replaceEffectArray;
										}
									}

									// Role splices carry time, unit and type; effect splices carry
									// only time and unit. The segment duration comes from the
									// item's own duration, so the da, beida and common items each
									// set it in turn.
									if (action.da.actionArray.size() > 0) {
										// 添加动画
										scene.storyAddSegRole(action.da.uniqueName, baseDir, "", action.da.isMirror);
										scene.storySetSegDuration(action.da.duration);
										for (int j = 0; j < action.da.actionArray.size(); j++) {
											PKActionItem.PKSpliteAction pkAction = action.da.actionArray.get(j);
											scene.storySegRoleAddSplice(pkAction.time, pkAction.unit, pkAction.type);
										}
									}
									if (action.da.effectArray.size() > 0) {
										scene.storyAddSegEffect(action.da.uniqueName, baseDir, "", action.da.isMirror);
										for (int j = 0; j < action.da.effectArray.size(); j++) {
											PKActionItem.PKSpliteAction pkEffect = action.da.effectArray.get(j);
											scene.storySegEffectAddSplice(pkEffect.time, pkEffect.unit);
										}
									}
									// Only the first action seeds the health bars shown at start.
									// Later actions change them only when the render view reports
									// start or end of their segments in onNotify.
									if (i == 0) {
										updateHaemalProgress(action.da, true);
									}
								}
								// Same steps as for da, filed under beidaItems.
								if (action.beida != null) {
									beidaItems.put(action.magicName, action.beida);
									// Unlike the loop over da effects, this loop logs every
									// missing effect unit instead of stopping at the first; the
									// swap decision is the same.
									if (action.beida.replaceActionArray.size() > 0 && action.beida.replaceEffectArray.size() > 0) {
										boolean isFind = false;
										for (PKActionItem.PKSpliteAction bdAction : action.beida.actionArray) {
											if (!VirtualImageManager.getInstance().hasResource(bdAction.unit)) {
												LogManager.getInstance().log("virtualpk", "技能动作缺失需要替换技能"+bdAction.unit);
												isFind = true;
												break;
											}
										}
										for (PKActionItem.PKSpliteAction bdEffect : action.beida.effectArray) {
											if (!VirtualImageManager.getInstance().hasResource(bdEffect.unit)) {
												LogManager.getInstance().log("virtualpk", "技能动作缺失需要替换技能"+bdEffect.unit);
												isFind = true;
											}
										}
										if (isFind) {
											action.beida.actionArray = action.beida.replaceActionArray;
											action.beida.effectArray = action.beida.replaceEffectArray;
										}
									}

									if (action.beida.actionArray.size() > 0) {
										// 添加动画
										scene.storyAddSegRole(action.beida.uniqueName, baseDir, "", action.beida.isMirror);
										scene.storySetSegDuration(action.beida.duration);
										for (int j = 0; j < action.beida.actionArray.size(); j++) {
											PKActionItem.PKSpliteAction pkAction = action.beida.actionArray.get(j);
											scene.storySegRoleAddSplice(pkAction.time, pkAction.unit, pkAction.type);
										}
									}
									if (action.beida.effectArray.size() > 0) {
										scene.storyAddSegEffect(action.beida.uniqueName, baseDir, "", action.beida.isMirror);
										for (int j = 0; j < action.beida.effectArray.size(); j++) {
											PKActionItem.PKSpliteAction pkEffect = action.beida.effectArray.get(j);
											scene.storySegEffectAddSplice(pkEffect.time, pkEffect.unit);
										}
									}
									if (i == 0) {
										updateHaemalProgress(action.beida, true);
									}
								}
								// Common items have no replacement check and never change the
								// health bars. They are recorded only in commonItems.
								if (action.common != null) {
									commonItems.put(action.magicName, action.common);
									if (action.common.actionArray.size() > 0) {
										// 添加动画
										scene.storyAddSegRole(action.common.uniqueName, baseDir, "", action.common.isMirror);
										scene.storySetSegDuration(action.common.duration);
										for (int j = 0; j < action.common.actionArray.size(); j++) {
											PKActionItem.PKSpliteAction pkAction = action.common.actionArray.get(j);
											scene.storySegRoleAddSplice(pkAction.time, pkAction.unit, pkAction.type);
										}
									}
									if (action.common != null && action.common.effectArray.size() > 0) {
										scene.storyAddSegEffect(action.common.uniqueName, baseDir, "", action.common.isMirror);
										for (int j = 0; j < action.common.effectArray.size(); j++) {
											PKActionItem.PKSpliteAction pkEffect = action.common.effectArray.get(j);
											scene.storySegEffectAddSplice(pkEffect.time, pkEffect.unit);
										}
									}
								}
								scene.storyBuildSegEnd();
							}
						}
					}

					// With no render view, the whole story built above is dropped without a
					// logError, and the flags stay as they were.
					if (renderView != null) {
						idle.set(false);
						finished.set(false);
						showing.set(true);
						screenTime = time;
						// Right name is passed before left to match the argument order of
						// createVsBitmap.
						Bitmap bmpvs = OgreUtils.createVsBitmap(AppEnvLite.getContext(),
								R.drawable.virtual_pk_vs, rightName, leftName);

						Bitmap mirrorbgBitmap = BitmapFactory.decodeResource(
								AppEnvLite.getContext().getResources(), R.drawable.virtual_pk_mirror_bg);

						String animFile = null;
						// The invade overlay applies only when isVertical is false. Status 1
						// builds a placeholder with the default avatar and then replaces it when
						// the avatar downloads. Status 2 builds a text-only bitmap. Any other
						// status leaves invadeBitmap as it was, but animFile is still set.
						if (!isVertical && pkInfo.invadeWindow != null && pkInfo.invadeWindow.isInvade) {
							LogManager.getInstance().log("virtualpk", "virtual invade : " + pkInfo.invadeWindow.toString());
							// If invadeData is null, every string stays empty and the placeholder
							// is built from empty text.
							if (pkInfo.invadeWindow.invadeStatus == 1) {
								String icon = "";
                                String desc = "";
                                String text = "";
                                String userName = "";
								if (pkInfo.invadeWindow.invadeData != null) {
									userName = StringUtils.ellipsize(pkInfo.invadeWindow.invadeData.invadeAuthorName, 8, true);
									icon = pkInfo.invadeWindow.invadeData.invadeAuthorIcon;
                                    text = "的守护者发起入侵战斗～";
                                    desc = "主播";
								}
                                final String label = desc;
                                final String message = text;
                                final String name = userName;

                                // Built first so the PK can start before the avatar arrives;
                                // onSuccess then rebuilds it and pushes it with
                                // updateInvadeBitmap.
                                invadeBitmap = OgreUtils.createInvadeBitmap(AppEnvLite.getContext(), true, "", desc, text, userName, R.drawable.invade_avatar_default);

                                // On failure only a log line is written, and the placeholder
                                // bitmap stays on screen.
                                FileUtils.downloadImage(icon, new FileUtils.ImageDownloadListener() {

                                    @Override
                                    public void onFailed(int errorCode) {
                                        LogManager.getInstance().log("virtualpk", "virtualpk 入侵头像onFailure。" + errorCode);
                                    }

                                    @Override
                                    public void onSuccess(String path) {
                                        if (!TextUtils.isEmpty(path)) {
                                            invadeBitmap = OgreUtils.createInvadeBitmap(AppEnvLite.getContext(), true, path, label, message, name, R.drawable.invade_avatar_default);
											if (renderView != null) {
												renderView.updateInvadeBitmap(invadeBitmap);
											}
                                        }
									}
								});
							} else if (pkInfo.invadeWindow.invadeStatus == 2) {
								// Built without an icon, with -1 in place of a default avatar
								// resource.
								String desc = "直播间的入侵战斗～";
								String userName = StringUtils.ellipsize(pkInfo.invadeWindow.receiverName, 8, true);
								invadeBitmap = OgreUtils.createInvadeBitmap(AppEnvLite.getContext(), false, "", "您已发起对", desc, userName, -1);
							}
							// The invade animation assets are copied out of the APK assets on each
							// invade show, and the directory path is handed to the render view.
							animFile = FileUtilsLite.getBaseDir() + "/invadeanim/";
							FileUtilsLite.copyAssetsDir(AppEnvLite.getContext(), "invadeanim", animFile);

						}

						// Both download outcomes and the no-URL case call showVirtualPk, so the PK
						// shows with or without a background. invadeBitmap is read from the field
						// when that call runs, so an avatar that has already loaded is included.
						final String animFileFinal = animFile;
						// A decode failure in onSuccess gives a null bgBitmap, which showVirtualPk
						// only logs.
						if (!TextUtils.isEmpty(pkInfo.bgImage)) {
							FileUtils.downloadImage(pkInfo.bgImage, new FileUtils.ImageDownloadListener() {

								@Override
								public void onFailed(int errorCode) {
									LogManager.getInstance().log("virtualpk", "virtualpk pk背景图片onFailure。" + errorCode);
									showVirtualPk(isVertical, animateInfo, scene.getSceneConfig(), null,  bmpvs,
											mirrorbgBitmap, invadeBitmap, animFileFinal);
								}

								@Override
								public void onSuccess(String path) {
									Bitmap bgBitmap = null;
									if (!TextUtils.isEmpty(path)) {
										bgBitmap = BitmapFactory.decodeFile(path);
									} else {
										LogManager.getInstance().log("virtualpk", "virtualpk pk背景图片 path is null");
									}
									showVirtualPk(isVertical, animateInfo, scene.getSceneConfig(), bgBitmap,  bmpvs,
											mirrorbgBitmap, invadeBitmap, animFileFinal);
								}
							});
						} else {
							LogManager.getInstance().log("virtualpk", "virtualpk pk背景图片链接为空");
							showVirtualPk(isVertical, animateInfo, scene.getSceneConfig(), null,  bmpvs,
									mirrorbgBitmap, invadeBitmap, animFileFinal);
						}
					}
				} catch (Exception e) {
					LogManager.getInstance().log("virtualpk", "virtualpk 组合pk数据 exception = " + e.toString());
					e.printStackTrace();
					logError("showGift:!showGift(receiver, sender, giftId,landscape, screenTime)");
				}
			}
		});
		return true;
	}

	/**
	 * Shows the name image of the first splice whose type equals the type reported by the render
	 * view and which has an image. The break stops after one, so one item shows at most one name
	 * per notification.
	 */
	private void showActionName(PKActionItem actionItem, int type) {
		if (actionItem != null && actionItem.actionArray != null) {
			int mirror = actionItem.isMirror;
			for (PKActionItem.PKSpliteAction action : actionItem.actionArray) {
				// The offset comes from anim.json in the image directory. A missing file or bad
				// JSON leaves x and y at 0, and y is negated before it reaches the render view.
				if (action != null && action.type == type && !TextUtils.isEmpty(action.image)) {
					String assetsName = baseDir  + action.image + "/";
					String actionInfo = MTFileUtils.readFile(assetsName + "anim.json");
					int x = 0;
					int y = 0;
					if (!TextUtils.isEmpty(actionInfo)) {
						try {
							JSONObject jsonObject = new JSONObject(actionInfo);
							x = jsonObject.optInt("x");
							y  = jsonObject.optInt("y");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (renderView != null) {
						renderView.showVirtualPKActionName(mirror, x, -y, assetsName);
					}
					break;
				}
			}
		}
	}

	/**
	 * Capture delay in milliseconds for animCaptureCallback. It defaults to 3000 and each gift or
	 * PK show replaces it.
	 */
	long screenTime = 3000L;

	/**
	 * idle is true when no gift or PK is playing, and the end branches in onNotify act only while
	 * it is false, so a show ends once. showing is false for edit scenes, so they never trigger a
	 * capture. finished guards restartAnim.
	 */
	AtomicBoolean idle = new AtomicBoolean(true);
	AtomicBoolean showing = new AtomicBoolean(false);
	AtomicBoolean finished = new AtomicBoolean(true);

	/**
	 * Fades a drop-blood number from 1 to 0 over 800 ms with deceleration. Side 0 drives the first
	 * argument of updateDropBloodBitmap and any other side drives the second. The listener handles
	 * no events.
	 */
	private void playDropBlood(final int side) {
		ValueAnimator va = ValueAnimator.ofFloat(1, 0);
		va.setDuration(800);
		va.setInterpolator(new DecelerateInterpolator());
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
			@Override
			public void onAnimationUpdate(ValueAnimator va) {
				float progress = (float) va.getAnimatedValue();
				// Each frame sets only one side and writes 0 to the other, so a new animation on
				// one side resets the other side's value.
				if (side == 0) {
					if (renderView != null) {
						renderView.updateDropBloodBitmap(progress, 0);
					}
				} else {
					if (renderView != null) {
						renderView.updateDropBloodBitmap(0, progress);
					}
				}

			}
		});

		va.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {}
			@Override
			public void onAnimationCancel(Animator animation) {}

			@Override
			public void onAnimationRepeat(Animator animation) {}
		});

		va.start();
	}

	/**
	 * Colour inputs for OgreUtils.buildHaemalColors; mirrorFactors goes with every call. Left and
	 * right use the same pair, and haemalColors feeds the anger bars.
	 */
	int[] rightColors = new int[]{0xB02A2C, 0xF2443B};
	int[] leftColors = new int[]{0xB02A2C, 0xF2443B};
	int[] haemalColors = new int[]{0xFF5C05, 0xFFDF56};
	float[] mirrorFactors = new float[]{-1.f, 1f};

	/**
	 * Blood and anger of one side go to different arrays. For a left item (isMirror 0) with
	 * bloodRate 0.6 and angerRate 0.2, leftStartProgress becomes 0.6 and leftHaemalEnd is built
	 * from leftColors at 0.6, while leftEndProgress becomes 0.2 and rightHaemalEnd is built from
	 * haemalColors at 0.2. A null startInfo or endInfo changes nothing.
	 */
	final void updateHaemalProgress(PKActionItem action, boolean isStart) {
		// Items with isMirror 0 update the left fields with the final flag true; every other value
		// updates the right fields with false.
		if (action.isMirror == 0) { // 左侧
			if (isStart) {
				if (action.startInfo != null) {
					leftStartProgress = action.startInfo.bloodRate;
					leftEndProgress = action.startInfo.angerRate;
					leftHaemalEnd = OgreUtils.buildHaemalColors(leftColors, mirrorFactors, leftStartProgress, true);
					rightHaemalEnd = OgreUtils.buildHaemalColors(haemalColors, mirrorFactors, leftEndProgress, true);
				}
			} else {
				if (action.endInfo != null) {
					leftStartProgress = action.endInfo.bloodRate;
					leftEndProgress = action.endInfo.angerRate;
					leftHaemalEnd = OgreUtils.buildHaemalColors(leftColors, mirrorFactors, leftStartProgress, true);
					rightHaemalEnd = OgreUtils.buildHaemalColors(haemalColors, mirrorFactors, leftEndProgress, true);
				}
			}
		} else {
			if (isStart) {
				if (action.startInfo != null) {
					rightStartProgress = action.startInfo.bloodRate;
					rightEndProgress = action.startInfo.angerRate;
					leftHaemalStart = OgreUtils.buildHaemalColors(rightColors, mirrorFactors, rightStartProgress, false);
					rightHaemalStart = OgreUtils.buildHaemalColors(haemalColors, mirrorFactors, rightEndProgress, false);
				}

			} else {
				if (action.endInfo != null) {
					rightStartProgress = action.endInfo.bloodRate;
					rightEndProgress = action.endInfo.angerRate;
					leftHaemalStart = OgreUtils.buildHaemalColors(rightColors, mirrorFactors, rightStartProgress, false);
					rightHaemalStart = OgreUtils.buildHaemalColors(haemalColors, mirrorFactors, rightEndProgress, false);
				}
			}
		}
	}

	/**
	 * Only items whose uniqueName is "defendUser" report, and only to a GuardEffectAnimCallback.
	 * The call is posted to the UI thread with startInfo or endInfo, which may be null.
	 */
	private void notifyGuardEffect(final PKActionItem action, final boolean isStart) {
		if (action != null) {
			if (TextUtils.equals(action.uniqueName, "defendUser")) {
				ThreadUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (effectAnimCallback != null && effectAnimCallback instanceof GuardEffectAnimCallback) {
							if (isStart) {
								((GuardEffectAnimCallback) effectAnimCallback).onGuardProgress(action.startInfo);
							} else {
								((GuardEffectAnimCallback) effectAnimCallback).onGuardProgress(action.endInfo);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * A null animateInfo is reported through logError and nothing is shown. A missing
	 * background is only logged, and the show goes on without it.
	 */
	final void showVirtualPk(final boolean isVertical,  final VirtualAnimateInfo animateInfo, final String sceneData, final Bitmap bgBitmap, Bitmap bitmapVs,
			final Bitmap mirrorbgBitmap,  final Bitmap invadeBitmap, final String animFile) {
		// A missing or recycled background is only logged, and the null or recycled bitmap is
		// still passed on.
		if (bgBitmap == null || bgBitmap.isRecycled()) {
			LogManager.getInstance().log("virtualpk", "virtualpk pk背景图片下载失败。" + (bgBitmap!=null?"bitmap is recycled":" bitmap is null"));
		}
		// Checked after the log so both problems can show up in the log at once. The position is
		// required because the render call needs the four numbers.
		if (animateInfo == null) {
			logError("showVirtualPk: animateInfo is null");
			return;
		}
		// Holds x, y, width and height from positionLand when vertical and from position
		// otherwise, the same choice the scene setup made.
		final float[] animPosition = new float[4];
		if (isVertical) {
			animPosition[0] = animateInfo.getPositionLand().getX();
			animPosition[1] = animateInfo.getPositionLand().getY();
			animPosition[2] = animateInfo.getPositionLand().getWidth();
			animPosition[3] = animateInfo.getPositionLand().getHeight();
		} else {
			animPosition[0] = animateInfo.getPosition().getX();
			animPosition[1] = animateInfo.getPosition().getY();
			animPosition[2] = animateInfo.getPosition().getWidth();
			animPosition[3] = animateInfo.getPosition().getHeight();
		}

		// Sends the health state seeded from the first action, together with all bitmaps. This
		// object is the listener that later gets the segment notifications.
		if (renderView != null) {
			renderView.showVirtualPK(sceneData, bgBitmap,  bitmapVs,  mirrorbgBitmap, invadeBitmap, animFile,
					leftHaemalStart, leftHaemalEnd, rightStartProgress,
					leftStartProgress, rightHaemalStart, rightHaemalEnd, rightEndProgress, leftEndProgress, animPosition[0], animPosition[1], animPosition[2], animPosition[3], Ogre3DVirtualImage.this);
		}
		// Removing first restarts the 7000 ms timer on each PK, so an earlier PK's timer cannot
		// hide this PK's invade overlay early.
		if (handler != null) {
			//邀战场景超过7秒未关闭，隐藏
			handler.removeMessages(MesageWhat.FINISHINVADEANIM);
			handler.sendEmptyMessageDelayed(MesageWhat.FINISHINVADEANIM, 7000);
		}
	}

	/**
	 * Must be set before any show or command; every render call does nothing while this is null.
	 */
	public void setRenderView(IVideoRenderViewInterface videoRenderView) {
		this.renderView = videoRenderView;
	}

	/**
	 * Forwarded as given; nothing is stored, so a later setRenderView needs this call again.
	 */
	public void setViewPort(int mWidth, int mHeight, int x, int y, boolean flip) {
		if (renderView != null) {
			renderView.setVirtual3DTexsureViewPort(mWidth, mHeight, x, y, flip);
		}
	}

	/**
	 * Sends command 1 with the action name. A positive time schedules FINISHANIM, which calls
	 * onAnimFinished. Zero or less only cancels the old timeout, and nothing is scheduled.
	 */
	public void playAction(VirtualPersonInfo receiver, String actionName,
			long time) {
		if (handler != null) {
			handler.removeMessages(MesageWhat.FINISHANIM);
		}
		sendCommand(receiver, 1, actionName);
		// No callback fires unless time is positive, so the caller must track the end in that
		// case.
		if (time > 0) {
			if (handler != null) {
				handler.sendEmptyMessageDelayed(MesageWhat.FINISHANIM, time);
			}
		}
	}

	/**
	 * Unlike sendCommand, the target id is empty and the role's imageId goes as the data of
	 * command 512.
	 */
	public void resetRole(VirtualPersonInfo receiver) {
		if (renderView != null) {
			if (receiver != null && !TextUtils.isEmpty(receiver.imageId)) {
				renderView.virtual3DCommand("", 512, receiver.imageId);
			}
		}
	}

	/**
	 * Dropped without notice when the render view is missing, the receiver has no imageId, or data
	 * is empty.
	 */
	public void sendCommand(VirtualPersonInfo receiver, int cmd, String data) {
		if (renderView != null) {
			if (receiver != null && !TextUtils.isEmpty(receiver.imageId)
					&& !TextUtils.isEmpty(data)) {
				renderView.virtual3DCommand(receiver.imageId, cmd, data);
			}
		}
	}

	/**
	 * A null list is dropped; an empty list is still sent.
	 */
	public void sendCommandSet(VirtualPersonInfo receiver, int cmd, List<String> data) {
		if (renderView != null) {
			if (receiver != null && !TextUtils.isEmpty(receiver.imageId) && data != null) {
				renderView.virtual3DCommandSet(receiver.imageId, cmd, data);
			}
		}
	}

	/**
	 * Wears go as a list under command 6, replacing whatever the render view holds for that role.
	 */
	public void setWears(VirtualPersonInfo receiver, List<String> data) {
		sendCommandSet(receiver, 6, data);
	}

	/**
	 * Replaces any earlier callback; null turns off onMessage, onSceneReady and onAnimFinished.
	 */
	public void setCallBack(VirtualImageCallBack virtualImageCallBack2) {
		this.virtualImageCallBack = virtualImageCallBack2;
	}

	/**
	 * Coordinates are serialized by EDScreenCoordsInfo and sent as command 32 through sendCommand,
	 * so they are dropped for a receiver without imageId.
	 */
	public void setScreenCoords(VirtualPersonInfo receiver, float x, float y) {
		EDScreenCoordsInfo coordsInfo = new EDScreenCoordsInfo();
		coordsInfo.setScreenX(x);
		coordsInfo.setScreenY(y);
		sendCommand(receiver, 32, EDScreenCoordsInfo.serialInfo(coordsInfo));
	}

	/**
	 * 编辑界面显示方法
	 * 
	 * @param receiver
	 *            写入 sender_edit_tmp 的角色
	 * @param sender
	 *            写入 receiver_edit_tmp 的角色
	 * @param actionName
	 *            场景目录名
	 * @param time
	 *            持续时长,time>0时到时回调结束
	 * @return 是否成功
	 */
	public boolean showEditScene(VirtualPersonInfo receiver,
			VirtualPersonInfo sender, String actionName, long time) {
		// The receiver is required; the sender is optional. The receiver's role needs imageAction,
		// while the sender's role is built without one. Actions are added as given, without the
		// scene-directory prefix that showGiftScene uses.
		if (receiver == null) {
			return false;
		}
		if (TextUtils.isEmpty(actionName)) {
			return false;
		}
		// Cancels any earlier timeout so only this call's time, if positive, ends the scene.
		if (handler != null) {
			handler.removeMessages(MesageWhat.FINISHANIM);
		}
		// 读入config.json
		String configPath = baseDir + actionName + File.separator
				+ "config.json";
		String configSerialData = MTFileUtils.readFile(configPath);
		if (TextUtils.isEmpty(configSerialData)) {
			Log.e(tag, "showEdit: error configSerialData == null");
			return false;
		}
		MTOgreScene scene = new MTOgreScene();
		int ret = scene.load(configSerialData);
		if (ret < 0) {
			Log.e(tag, "showEdit: error = " + ret);
			return false;
		}
		scene.setBaseRes(baseDir);
		VirtualConfig.applySceneConfig(scene);
		// Edit scenes always start from "ambientBake" instead of a begin scene read from
		// animate.json, and they set no duration or position.
		scene.addSceneBegin("ambientBake");
		if (receiver != null && !TextUtils.isEmpty(receiver.imageId)
				&& !TextUtils.isEmpty(receiver.imageStandard)
				&& !TextUtils.isEmpty(receiver.imageAction)) {
			MTOgreRoleCreator roleCreator = new MTOgreRoleCreator(receiver.imageId,
					receiver.imageStandard);
			if (receiver.listWears != null && receiver.listWears.size() > 0) {
				for (String str : receiver.listWears) {
					roleCreator.add(str);
				}
			}
			// Always true here because the outer condition already required imageAction.
			if (!TextUtils.isEmpty(receiver.imageAction)) {
				roleCreator.add(receiver.imageAction);
			}
			String data = roleCreator.getRoleInfo();
			// The receiver goes into sender_edit_tmp and the sender into receiver_edit_tmp; the
			// scene item names match the files written.
			MTFileUtils.writeFileString(senderEditConfigPath(), data);
			scene.addSceneItem("sender_edit_tmp");
		}
		// Unlike the receiver branch, imageAction is not required here.
		if (sender != null && !TextUtils.isEmpty(sender.imageId)
				&& !TextUtils.isEmpty(sender.imageStandard)) {
			MTOgreRoleCreator roleCreator = new MTOgreRoleCreator(sender.imageId,
					sender.imageStandard);
			if (sender.listWears != null && sender.listWears.size() > 0) {
				for (String str : sender.listWears) {
					roleCreator.add(str);
				}
			}
			if (!TextUtils.isEmpty(sender.imageAction)) {
				roleCreator.add(sender.imageAction);
			}
			String data = roleCreator.getRoleInfo();
			MTFileUtils.writeFileString(receiverEditConfigPath(), data);
			scene.addSceneItem("receiver_edit_tmp");
		}

		// showing is cleared so the capture callback never fires for edit scenes; idle and
		// finished are left unchanged.
		if (renderView != null) {
			showing.set(false);
			renderView.showVirtual3D(scene.getSceneConfig(), true, true, this);
		}
		if (time > 0) {
			if (handler != null) {
				handler.sendEmptyMessageDelayed(MesageWhat.FINISHANIM, time);
			}
		}
		return true;
	}

	/**
	 * 编辑界面显示方法
	 * 
	 * @param receiver
	 *            要显示的角色
	 * @param actionName
	 *            场景目录名
	 * @param time
	 *            持续时长,time>0时到时回调结束
	 * @return 是否成功
	 */
	public boolean showSingleRoleScene(VirtualPersonInfo receiver,
									   String actionName, long time) {
		// Needs imageId and imageStandard; imageAction is optional. Which temp directory is used
		// depends on whether the role belongs to the current user.
		if (receiver == null || TextUtils.isEmpty(receiver.imageId)
				|| TextUtils.isEmpty(receiver.imageStandard)) {
			return false;
		}
		if (TextUtils.isEmpty(actionName)) {
			return false;
		}
		if (handler != null) {
			handler.removeMessages(MesageWhat.FINISHANIM);
		}
		// actionName was already checked for emptiness, so hitItemName is always actionName here.
		String hitItemName = actionName;
		if (actionName == null) {
			hitItemName = "default_scene";
		}
		// 读入config.json
		String configPath = baseDir + hitItemName + File.separator
				+ "config.json";
		String configSerialData = MTFileUtils.readFile(configPath);
		if (TextUtils.isEmpty(configSerialData)) {
			Log.e(tag, "showEdit: error configSerialData == null");
			return false;
		}
		MTOgreScene scene = new MTOgreScene();
		int ret = scene.load(configSerialData);
		if (ret < 0) {
			Log.e(tag, "showEdit: error = " + ret);
			return false;
		}
		scene.setBaseRes(baseDir);
		VirtualConfig.applySceneConfig(scene);
		scene.addSceneBegin("ambientBake");
		MTOgreRoleCreator roleCreator = new MTOgreRoleCreator(receiver.imageId,
				receiver.imageStandard);
		if (receiver.listWears != null && receiver.listWears.size() > 0) {
			for (String str : receiver.listWears) {
				roleCreator.add(str);
			}
		}
		if (!TextUtils.isEmpty(receiver.imageAction)) {
			roleCreator.add(receiver.imageAction);
		}
		String data = roleCreator.getRoleInfo();
		// Own and other roles use separate directories; editConfigPath wipes the target whenever
		// the name differs from the last call.
		if (TextUtils.equals(receiver.uid, UserUtilsLite.getUserId())) {
			MTFileUtils.writeFileString(editConfigPath("edit_tmp"), data);
			scene.addSceneItem("edit_tmp");
		} else {
			MTFileUtils.writeFileString(editConfigPath("edit_other_tmp"), data);
			scene.addSceneItem("edit_other_tmp");
		}

		// Same display mode as showEditScene: edit flags on and no capture.
		if (renderView != null) {
			showing.set(false);
			renderView.showVirtual3D(scene.getSceneConfig(), true, true, this);
		}
		if (time > 0) {
			if (handler != null) {
				handler.sendEmptyMessageDelayed(MesageWhat.FINISHANIM, time);
			}
		}
		return true;
	}



	/**
	 * Stops both the plain 3D view and the PK view, and cancels the invade timeout. Only idle is
	 * set; finished is left to the callers that need it.
	 */
	public void stopVirtual() {
		IVideoRenderViewInterface video3DView = renderView;
		if (video3DView != null) {
			video3DView.stopVirtual3D(false);
			// Reads the field again instead of the local copy taken above.
			renderView.stopVirtualPK(false);
		}
		if (handler != null) {
			handler.removeMessages(MesageWhat.FINISHINVADEANIM);
		}
		// After this, the end branches in onNotify ignore further reports until the next gift or
		// PK show clears idle.
		idle.set(true);
	}

	/**
	 * Acts only while a show has not finished. It marks it finished before stopping, so a second
	 * call does nothing, and then reports the end through beginEffect.
	 */
	public void restartAnim() {
		if (!finished.get()) {
			finished.set(true);
			stopVirtual();
			beginEffect();
		}
	}

	/**
	 * Callbacks are stored before the resource load, so a load failure still reaches them through
	 * logError. The loaded path becomes the scene directory passed to showGiftScene.
	 */
	public void showGift(RenderGiftInfo renderGiftInfo,
			EffectAnimCallback animCallback, AnimCaptureCallback captureCallback, final boolean isVertical, final boolean isLocalData) {
		effectAnimCallback = animCallback;
		animCaptureCallback = captureCallback;
		final RenderGiftInfo giftInfo = renderGiftInfo;
		// Every result arrives in these listener methods, not as a return value.
		VirtualImageManager.getInstance().loadResource(renderGiftInfo.getGiftId(), new VirtualImageManager.OnVirtualLoadListener() {
			@Override
			public void onLoadSuccess(String path) {
				try {
					// The screenshot time comes from the gift info, with 3000 ms used only when it
					// is null.
					long shotTime = 3000;
					if (giftInfo != null) {
						shotTime = giftInfo.getScreenShottime();
					}
					// The action JSON names one action for "sender" and one for "receiver"; a
					// missing key gives an empty string, and showGiftScene then leaves that role
					// out.
					String property = renderGiftInfo.getChatGift().mGiftBean.relativeInfo.property.property_android.action;
					JSONObject actionJson = new JSONObject(
							property);
					String senderAction = actionJson
							.optString("sender");
					String receiverAction = actionJson
							.optString("receiver");
					// Either person failing to parse ends the show with onError; a null anywhere
					// in the gift bean chain throws and is reported by the catch.
					VirtualPersonInfo senderPerson = VirtualGiftManager.getInstance().parsePersonInfo(renderGiftInfo.getChatGift().mGiftBean.relativeInfo.virtualimage, isLocalData);
					if (senderPerson == null) {
						logError("showGift:sender == null effectAnimFailed");
						return;
					}
					senderPerson.imageAction = senderAction;
					VirtualPersonInfo receiverPerson = VirtualGiftManager.getInstance().parsePersonInfo(renderGiftInfo.getChatGift().mGiftBean.relativeInfo.recVimage, isLocalData);
					if (receiverPerson == null) {
						logError("showGift:receiver == null effectAnimFailed");
						return;
					}
					receiverPerson.imageAction = receiverAction;
					// The receiver goes first, matching the parameter order of showGiftScene.
					boolean result = showGiftScene(receiverPerson, senderPerson,
							path, isVertical, shotTime);
					if (!result) {
                        logError("showGift:!showGift(receiver, sender, giftId," +
                                        "landscape, screenTime)"
                        );
					}
				} catch (Exception e) {
					e.printStackTrace();
					logError("loadSuccess error : effectAnimFailed" + e.toString());
				}
			}

			@Override
			public void onLoadFailed(String path) {
				logError("showGift:loadFailed " + path);
			}
		}, false);

	}

	/**
	 * Stores the callbacks and gift only when virtualFight data is present. Otherwise it only
	 * writes a log line, and no error callback fires.
	 */
	public void showGuardPk(final RenderGiftInfo renderGiftInfo, EffectAnimCallback animCallback, AnimCaptureCallback captureCallback, final boolean isVertical, final boolean isLocalData) {
		// relativeInfo is null-checked here, but getChatGift and mGiftBean are dereferenced
		// without a check.
		if (renderGiftInfo.getChatGift().mGiftBean.relativeInfo != null && renderGiftInfo.getChatGift().mGiftBean.relativeInfo.virtualFight != null) {
			giftInfo = renderGiftInfo;
			effectAnimCallback = animCallback;
			animCaptureCallback = captureCallback;
			// Sets the capture delay that showPkScene copies into screenTime.
			long shotTime = 3000;
			if (renderGiftInfo != null) {
				shotTime = renderGiftInfo.getScreenShottime();
			}
			// The scene directory comes from virtualFight.sceneId, and the whole fight object
			// drives roles and actions.
			boolean result = showPkScene(renderGiftInfo.getChatGift().mGiftBean.relativeInfo.virtualFight, renderGiftInfo.getChatGift().mGiftBean.relativeInfo.virtualFight.sceneId, isVertical, shotTime);
			if (!result) {
				logError("showGift:!showGift(receiver, sender, giftId," +
						"landscape, screenTime)"
				);
			}
		} else {
			// Logs the relativeInfo, or a placeholder text when it is null.
			LogManager.getInstance().log("virtualpk", "showGuardPK giftBean = " + (renderGiftInfo.getChatGift().mGiftBean.relativeInfo != null ? renderGiftInfo.getChatGift().mGiftBean.relativeInfo.toString() : "数据为空"));
		}
	}

	/**
	 * The listener is stored only when a render view exists. A false return from snapVirtualOgre
	 * fails at once; otherwise the result comes later through onNotify.
	 */
	public void snapShot(String savePath, IOgreScreeanShotListener screeanShotListener) {
		if (renderView != null) {
			this.screenShotListener = screeanShotListener;
			// True means only that the request was accepted; the saved path is delivered in
			// onNotify.
			boolean result = renderView.snapVirtualOgre(savePath);
			if (!result) {
				if (screenShotListener != null) {
					screenShotListener.onFailed();
				}
			}
		} else {
			if (screenShotListener != null) {
				screenShotListener.onFailed();
			}
		}
	}

	/**
	 * Message codes for the WeakHandler: FINISHANIM ends timed shows, and FINISHINVADEANIM hides
	 * the invade overlay.
	 */
	public static class MesageWhat {

		public final static int FINISHANIM = 1;
		public final static int FINISHINVADEANIM  = 2;


	}

	/**
	 * Returns null for every request, so the render view gets no data back from this listener.
	 */
	@Override
	public String onRequireMessage(int what, String contenct) {
		return null;
	}

	/**
	 * Called by the render view with a code, an int argument and a content string; it returns 0 in
	 * every case. Some branches post work to the UI thread, while the others, including the haemal
	 * branches, run on the calling thread.
	 */
	@Override
	public int onNotify(int what, int arg, String contenct) {
		// This code and -66666 end a running show the same way: mark it idle and finished, stop
		// the view, then report the end through beginEffect.
		if (what == 16580) {

			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The idle check makes repeated end reports, or a report after stopVirtual, do
					// nothing.
					if (!idle.get()) {
						idle.set(true);
						finished.set(true);
						stopVirtual();
						beginEffect();
					}
				}
			});
		} else if (what == 4096) {
			// Ends the show with logError instead of beginEffect, passing the code, argument and
			// content into the log line.
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!idle.get()) {
						idle.set(true);
						finished.set(true);
						logError("onNotify:error:id = " + what + ",value = " + arg + "" +
								",desc = " + contenct);
						stopVirtual();
					}
				}
			});
		} else if (what == -66666) {
			// Handled the same way as 16580.
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!idle.get()) {
						idle.set(true);
						finished.set(true);
						stopVirtual();
						beginEffect();
					}
				}
			});
		} else if (what == 11) {
			// The content is forwarded unchanged to onMessage on the calling thread.
			if (virtualImageCallBack != null) {
				virtualImageCallBack.onMessage(contenct);
			}
		} else if (what == 16583) {
			// onSceneReady is sent only when the argument is 1.
			if (arg == 1) {
				if (this.virtualImageCallBack != null) {
					this.virtualImageCallBack.onSceneReady();
				}
			}
		} else if (what == 16579) {
			// finishEffect is posted to the UI thread, and for gift and PK shows a capture is
			// scheduled screenTime ms later. The capture is skipped if the show has gone idle by
			// then.
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finishEffect();
				}
			});
			// Edit scenes set showing to false, so this branch schedules nothing for them.
			if (showing.get()) {
				ThreadUtils.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (animCaptureCallback != null && !idle.get()) {
							animCaptureCallback.onAnimCapture();
						}
					}
				}, screenTime);
			}

		} else if (what == 8) {
			if (TextUtils.isEmpty(contenct)) {
				if (screenShotListener != null) {
					screenShotListener.onFailed();
				}
			} else {
				if (screenShotListener != null) {
					screenShotListener.onSuccess(contenct);
				}
			}
		} else if (what == 16585) {
			// Start of a story segment: both items found under the segment name are moved to their
			// startInfo, then the full health state is pushed. A name not in the maps still pushes
			// the unchanged state.
			PKActionItem actionItem = actionItems.get(contenct);
			if (actionItem != null) {
				updateHaemalProgress(actionItem, true);
				notifyGuardEffect(actionItem, true);
			}
			PKActionItem beidaItem = beidaItems.get(contenct);
			if (beidaItem != null) {
				updateHaemalProgress(beidaItem, true);
				notifyGuardEffect(beidaItem, true);
			}
			// The render view is updated once after both items, so a segment holding both sides
			// redraws in one call.
			if (renderView != null) {
				renderView.updateHaemal(leftHaemalStart, leftHaemalEnd, rightStartProgress,
				leftStartProgress, rightHaemalStart, rightHaemalEnd, rightEndProgress, leftEndProgress);
			}
		} else if (what == 16586) {
			PKActionItem actionItem = actionItems.get(contenct);
			if (actionItem != null) {
				updateHaemalProgress(actionItem, false);
				notifyGuardEffect(actionItem, false);
			}
			PKActionItem beidaItem = beidaItems.get(contenct);
			if (beidaItem != null) {
				updateHaemalProgress(beidaItem, false);
				notifyGuardEffect(beidaItem, false);
			}
			if (renderView != null) {
				renderView.updateHaemal(leftHaemalStart, leftHaemalEnd, rightStartProgress,
						leftStartProgress, rightHaemalStart, rightHaemalEnd, rightEndProgress, leftEndProgress);
			}
		} else if (what == 16587) {
			// The argument is used as the splice type; a null item is skipped inside
			// showActionName.
			PKActionItem actionItem = actionItems.get(contenct);
			PKActionItem beidaItem = beidaItems.get(contenct);
			showActionName(actionItem, arg);
			showActionName(beidaItem, arg);

		} else if (what == 16588) {
			// A hit: only arguments 1 and 2 are handled. The items move to their endInfo, and a
			// drop-blood number is built for each side with a positive bloodLoss.
			PKActionItem actionItem = actionItems.get(contenct);
			PKActionItem beidaItem = beidaItems.get(contenct);
			// The argument also goes to createDropBloodBitmap, so it picks the number's style as
			// well as passing this check.
			if (arg == 1 || arg == 2) {
				Bitmap leftDropBloodNum = null;
				Bitmap rightDropBloodNum = null;
				if (actionItem != null) {
					updateHaemalProgress(actionItem,  false);
					notifyGuardEffect(actionItem, false);
					// If da and beida are on the same side, the beida bitmap replaces the da one
					// because it is assigned later.
					if (actionItem.endInfo != null && actionItem.endInfo.bloodLoss > 0) {
						if (actionItem.isMirror == 0) {
							leftDropBloodNum = OgreUtils.createDropBloodBitmap(arg, actionItem.endInfo.bloodLoss);
						} else {
							rightDropBloodNum = OgreUtils.createDropBloodBitmap(arg, actionItem.endInfo.bloodLoss);
						}
					}
				}
				if (beidaItem != null) {
					updateHaemalProgress(beidaItem, false);
					notifyGuardEffect(beidaItem, false);
					if (beidaItem.endInfo != null && beidaItem.endInfo.bloodLoss > 0) {
						if (beidaItem.isMirror == 0) {
							leftDropBloodNum = OgreUtils.createDropBloodBitmap(arg, beidaItem.endInfo.bloodLoss);
						} else {
							rightDropBloodNum = OgreUtils.createDropBloodBitmap(arg, beidaItem.endInfo.bloodLoss);
						}
					}
				}

				if (renderView != null) {
					renderView.updateHaemal(leftHaemalStart, leftHaemalEnd, rightStartProgress,
							leftStartProgress, rightHaemalStart, rightHaemalEnd, rightEndProgress, leftEndProgress);
				}

				if (renderView != null) {
					renderView.drawDropBloodBitmap(rightDropBloodNum, leftDropBloodNum);
				}
				// The right number plays through side 0, which drives the first
				// updateDropBloodBitmap argument, the same slot where drawDropBloodBitmap received
				// the right bitmap. When both sides lost blood, only the right one animates.
				if (rightDropBloodNum != null) {
					playDropBlood(0);
				} else if (leftDropBloodNum != null) {
					playDropBlood(1);
				}
			}

		}
		// The render view gets 0 for every code, handled or not.
		return 0;
	}

	/**
	 * FINISHANIM ends timed shows through onAnimFinished. FINISHINVADEANIM only hides the invade
	 * overlay and leaves the PK running.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MesageWhat.FINISHANIM:
			if (virtualImageCallBack != null) {
				virtualImageCallBack.onAnimFinished();
			}
			break;
		case MesageWhat.FINISHINVADEANIM:
			if (renderView != null) {
				renderView.setShowInvadeBitmap(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Owner-side hooks: onMessage gets content text from the render view, onAnimFinished fires
	 * after a timed show, and onSceneReady fires when the render view reports readiness.
	 */
	public interface VirtualImageCallBack {
		void onMessage(String content);

		void onAnimFinished();

		void onSceneReady();
	}

	/**
	 * Logs on the calling thread, then posts onError to the UI thread. A guard callback also gets
	 * onGuardEffectEnd with false for the gift stored by showGuardPk, if any.
	 */
	public void logError(String info) {
		LogManager.getInstance().log("virtual_" + tag, info);
		// The callback is read when the post runs, not when logError is called, so a callback
		// replaced in between gets the error.
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (effectAnimCallback != null) {
					effectAnimCallback.onError();
					if (effectAnimCallback instanceof GuardEffectAnimCallback) {
						if (giftInfo != null) {
							((GuardEffectAnimCallback) effectAnimCallback).onGuardEffectEnd(giftInfo.getChatGift(), false);
						}
					}
				}
			}
		});
	}

	/**
	 * Called when the render view reports the code handled in onNotify. It sends onStart, plus
	 * onGuardEffectStart for a guard callback with a stored gift.
	 */
	public void finishEffect() {
		if (effectAnimCallback != null) {
			effectAnimCallback.onStart();
			if (effectAnimCallback instanceof GuardEffectAnimCallback) {
				if (giftInfo != null) {
					((GuardEffectAnimCallback) effectAnimCallback).onGuardEffectStart(giftInfo.getChatGift());
				}
			}
		}
	}

	/**
	 * Called after stopVirtual on the end paths in onNotify and in restartAnim. It sends onEnd,
	 * plus onGuardEffectEnd with true for a guard callback with a stored gift.
	 */
	public void beginEffect() {
		if (effectAnimCallback != null) {
			effectAnimCallback.onEnd();
			if (effectAnimCallback instanceof GuardEffectAnimCallback) {
				if (giftInfo != null) {
					((GuardEffectAnimCallback) effectAnimCallback).onGuardEffectEnd(giftInfo.getChatGift(), true);
				}
			}
		}
	}

	// Root directory of the virtual image resources
	static String baseDir = VirtualConfig.getResourceDir();
}
