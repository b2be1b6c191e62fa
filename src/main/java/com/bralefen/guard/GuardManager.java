/*
 * Keeps the guard pendant view and four lazily created dialogs (guard, invade, PK result,
 * expedition list) in step with guard plugin updates for one live room. In updateGuardInfo, a
 * plugin that belongs to another live or has run out of time is dropped. Otherwise the plugin is
 * bound to the pendant at once, or parked in pendingPlugin while animationState is 0. A delayed
 * handler message, or the next invade-mode update, later binds the parked plugin. Shared state
 * such as liveId, roomId, currentGuard, pkProgress and subtitle is pushed into any open dialog and
 * applied to dialogs created later. The reset and release methods clear this state and cancel the
 * pending timeout.
 */
package com.bralefen.guard;

import android.app.Activity;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.engine.logfile.LogManager;
import com.bralefen.base.WeakHandler;
import com.bralefen.bean.comment.PKActionItem;
import com.bralefen.bean.comment.VirtualPKInfo;
import com.bralefen.env.AppEnvLite;
import com.bralefen.guard.dialog.ExpeditionListDialog;
import com.bralefen.guard.dialog.ExpeditionListDialogListener;
import com.bralefen.guard.dialog.VirtualGuardDialog;
import com.bralefen.guard.dialog.VirtualPKResultDialog;
import com.bralefen.guard.model.GuardAdapterBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.views.live.GuardPendantView;
import com.bralefen.virtualimage.view.VirtualImageTextureView;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class GuardManager {

    /**
     * Last bean produced by bindPlugin, or null after a reset or a failed conversion. It supplies
     * the key for opening the guard dialog and is compared against incoming PK progress.
     */
    private GuardAdapterBean currentGuard;
    /**
     * Cached so that a guard dialog created after setGuardSubtitle still receives it in
     * showGuardDialog.
     */
    private String subtitle = "";
    /**
     * isHost from the most recent updateGuardInfo; the timeout handler reuses it when it binds a
     * parked plugin.
     */
    private boolean guardFlag = false;
    private volatile String liveId;
    private volatile String roomId;
    private OnGuardManagerListener listener;

    /**
     * A value of 0 means an animation is playing and new plugins must wait; any other value binds
     * them immediately. The field starts at 1 and returns to 1 on timeout and on reset.
     */
    private AtomicInteger animationState = new AtomicInteger(1);
    /**
     * Message 0 is the animation timeout. When it fires, it unblocks binding and binds any parked
     * plugin in non-invade mode.
     */
    private WeakHandler timeoutHandler = new WeakHandler(new WeakHandler.IHandler() {
        @Override
        public void handleMessage(Message msg) {
            animationState.set(1);
            if (pendingPlugin != null) {
                bindPlugin(guardFlag, pendingPlugin, false);
                pendingPlugin = null;
            }
        }
    });
    volatile VirtualPKInfo.Plugin pendingPlugin = null;

    private VirtualGuardDialog guardDialog;
    private VirtualPKResultDialog resultDialog;
    private VirtualGuardDialog invadeGuardDialog;
    private GuardPendantView pendantView;
    private Activity activity = null;
    private PKActionItem.PKProgress pkProgress;
    private ExpeditionListDialog expeditionDialog;
    private GuardPendantView.GuardOnClickListener clickListener;

    public GuardManager(Activity activity, GuardPendantView pendantView) {
        this.activity = activity;
        this.pendantView = pendantView;
    }

    public interface OnGuardManagerListener {
        void onGuardAction();
    }

    /**
     * Precondition: plugin is non-null, which bindPlugin guarantees. Plugins with is_user_image ==
     * 0 are keyed by roleKey and all others by uid, and an empty key leaves the guard dialog
     * untouched. The expedition dialog is updated only with a non-null bean.
     */
    private void updateGuardDialogs(boolean isHost, VirtualPKInfo.Plugin plugin, GuardAdapterBean guardBean, boolean invadeMode) {
        if (guardDialog != null) {
            if (plugin.is_user_image == 0) {
                if (!TextUtils.isEmpty(plugin.roleKey)) {
                    guardDialog.refreshIfChanged(isHost, false, liveId, roomId, plugin.roleKey, guardBean, invadeMode);
                }
            } else {
                if (!TextUtils.isEmpty(plugin.uid)) {
                    guardDialog.refreshIfChanged(isHost, false, liveId, roomId, plugin.uid, guardBean, invadeMode);
                }
            }
        }
        if (expeditionDialog != null && guardBean != null) {
            expeditionDialog.updateGuardBean(guardBean);
        }
    }

    /**
     * The invade dialog is reused across calls. Its bean is cleared so that it loads for the
     * current user with giftId preselected, and choosing a route from it opens the main guard
     * dialog as non-host.
     */
    private void showInvadeDialog(String giftId) {
        if (invadeGuardDialog == null) {
            invadeGuardDialog = new VirtualGuardDialog(activity);
        }
        invadeGuardDialog.setGuardBean(null);
        invadeGuardDialog.setupAndLoad(false, true, liveId, roomId, UserUtilsLite.getUserId(), false, giftId);

        invadeGuardDialog.setDialogListener(new VirtualGuardDialog.VirtualGuardDialogListener() {
            @Override
            public void onRefresh() {
                // do nothing
            }

            @Override
            public void onRouteAction(boolean isHost, String giftId) {
                showGuardDialogFromPendant(false, giftId);
            }

            @Override
            public void onPluginSelected(@NotNull VirtualPKInfo.Plugin plugin, boolean isHost) {
                bindPlugin(isHost, plugin, false);
            }
        });

        invadeGuardDialog.show();
    }

    /**
     * Does nothing without a plugin or a pendant view. currentGuard is overwritten even when the
     * conversion yields null; in that case the pendant keeps its old guard, but the open dialogs
     * are still refreshed.
     */
    private void bindPlugin(boolean isHost, VirtualPKInfo.Plugin plugin, boolean invadeMode) {
        if (plugin != null && pendantView != null) {
            GuardAdapterBean mBean = GuardAdapterBean.toGuardAdapterBean(plugin, isHost);
            currentGuard = mBean;
            if (mBean != null) {
                pendantView.bindGuard(mBean, clickListener);
            }
            updateGuardDialogs(isHost, plugin, currentGuard, invadeMode);
        }
    }

    /**
     * The progress is stored even when null, so a later showGuardDialog passes the latest value.
     * An open guard dialog receives it only when its uid matches the current guard's uid.
     */
    public void setPkProgress(PKActionItem.PKProgress pkProgress) {
        this.pkProgress = pkProgress;
        if (null == pkProgress) {
            return;
        }
        if (guardDialog != null && currentGuard != null && TextUtils.equals(currentGuard.getUid(), pkProgress.uid)) {
            guardDialog.setPkProgress(pkProgress);
        }
        if (pendantView != null) {
            pendantView.updateBeidaProgress(pkProgress);
        }
    }

    public void setVirtualImage(VirtualImageTextureView.PngVirtualArray virtualImages, long period) {
        if (guardDialog != null) {
            guardDialog.setVirtualArray(virtualImages, period);
        }
    }

    /**
     * Cancels any pending timeout so that it cannot later force the state back to 1 over this
     * value. Setting a non-zero state here does not bind pendingPlugin.
     */
    public void updateAnimationState(int state, boolean allowUpdate) {
        if (!allowUpdate) return;

        timeoutHandler.removeMessages(0);
        animationState.set(state);
        if (guardDialog != null) {
            guardDialog.setMode(state);
        }
    }

    /**
     * Unlike dismissAll, this leaves the invade and result dialogs open, and it leaves a guard
     * dialog in query mode open.
     */
    public void pauseDialogs() {
        if (guardDialog != null) {
            guardDialog.dismissIfNotQueryMode();
        }
        if (expeditionDialog != null) {
            expeditionDialog.dismissDialog();
        }
    }

    /**
     * The timeout is cancelled before teardown so that the handler cannot bind a parked plugin
     * after release.
     */
    public void release() {
        currentGuard = null;
        timeoutHandler.removeMessages(0);
        dismissAll();
        activity = null;
    }

    public void dismissAll() {
        if (guardDialog != null) {
            guardDialog.dismiss();
        }
        if (invadeGuardDialog != null) {
            invadeGuardDialog.dismiss();
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        if (expeditionDialog != null) {
            expeditionDialog.dismissDialog();
        }
    }

    /**
     * Same as dismissAll except that the PK result dialog stays open.
     */
    public void dismissDialogs() {
        if (guardDialog != null) {
            guardDialog.dismiss();
        }
        if (invadeGuardDialog != null) {
            invadeGuardDialog.dismiss();
        }
        if (expeditionDialog != null) {
            expeditionDialog.dismissDialog();
        }
    }

    /**
     * guardFlag is recorded before the null check, so even a null update changes the host flag
     * used by the timeout replay.
     */
    public void updateGuardInfo(boolean isHost, VirtualPKInfo.Plugin info, String giftId, boolean invadeMode, GuardPendantView.GuardOnClickListener clickListener) {
        guardFlag = isHost;
        if (info == null) {
            return;
        }
        // In invade mode a pending plugin takes the place of the given one.
        if (invadeMode && pendingPlugin != null) {
            info = pendingPlugin;
            pendingPlugin = null;
        }

        // Drops plugins for any other live. After reset, liveId is an empty string, so plugins are
        // dropped until setLiveId is called with a matching id.
        if (!TextUtils.equals(liveId, info.liveId)) {
            return;
        }

        this.clickListener = clickListener;

        long duration = info.endTime - info.time;
        // guardEndTime is compared with elapsedRealtime, so it must use the same boot-relative
        // clock. For example, a guardEndTime of 120000 at an elapsedRealtime of 100000 leaves
        // 20000 ms and continues; at 120000 or later the pendant is hidden.
        long invadeProtectedTime = info.guardEndTime - SystemClock.elapsedRealtime();
        boolean invadeFree = invadeProtectedTime <= 0;
        if (duration <= 0 || invadeFree) {
            if (pendantView != null) {
                pendantView.hideAndReset();
            }
            LogManager.getLogManager().i("virtualpk", "virtualpk guard 守护时间结束了 " + invadeProtectedTime);
            return;
        }

        // While an animation runs (state 0), only the newest plugin is kept, because each update
        // replaces the parked one.
        if (animationState.get() != 0) {
            bindPlugin(isHost, info, invadeMode);
        } else {
            pendingPlugin = info;
        }

    }

    public void onVisibilityChanged(boolean isHide) {
        if (!isHide) {
            resetGuardState();
        }
    }

    /**
     * The literal "invade" routes the current guard to the expedition list; anyone else gets the
     * guard dialog with no preselected gift. Any other giftId opens the guard dialog with that
     * gift preselected.
     */
    public void handleInvadeAction(boolean isHost, String giftId) {
        if (TextUtils.equals(giftId, "invade")) {// 自己是守护者时弹出远征队列表窗
            if (currentGuard != null && TextUtils.equals(currentGuard.getUid(), UserUtilsLite.getUserId())) {
                showExpeditionList(currentGuard.getUid(), currentGuard.getLiveId(), roomId);
            } else {
                showGuardDialogFromPendant(isHost, null);
            }
        } else {
            showGuardDialogFromPendant(isHost, giftId);
        }
    }

    /**
     * Full teardown for leaving a room. Unlike resetGuardState, it also clears the ids, cancels
     * the timeout and closes every dialog.
     */
    public void reset() {
        pendingPlugin = null;
        currentGuard = null;
        liveId = "";
        roomId = null;
        timeoutHandler.removeMessages(0);
        animationState.set(1);
        dismissAll();
    }

    /**
     * The room id is also pushed to the pendant as its author id.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
        if (null != pendantView) {
            pendantView.setAuthorId(roomId);
        }
    }

    public void setOnGuardManagerListener(OnGuardManagerListener listener) {
        this.listener = listener;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
        if (null != pendantView) {
            pendantView.setLiveId(liveId);
        }
    }

    public void onGuardIdle(String liveId) {

    }

    /**
     * The dialog is reused, but its listener is replaced on each call, and a refresh is forwarded
     * to the OnGuardManagerListener.
     */
    public void showExpeditionList(String uid, String liveId, String roomId) {
        if (expeditionDialog == null) {
            expeditionDialog = new ExpeditionListDialog(activity);
        }
        expeditionDialog.setListener(new ExpeditionListDialogListener() {
            @Override
            public void onRefresh() {
                if (listener != null) listener.onGuardAction();
            }

        });
        expeditionDialog.showExpedition(uid, liveId, roomId);
    }

    /**
     * Every piece of cached state is applied before setupAndLoad and show, so the dialog renders
     * with the current animation mode, subtitle and PK progress. A monster bean is loaded by
     * roleKey and any other bean by uid. When that key is null, loading is skipped but the dialog
     * is still shown. A null bean loads with a null key. Each call records an onclick_guard_gift
     * statistics event.
     */
    public void showGuardDialog(boolean isHost, VirtualImageTextureView.PngVirtualArray pngArray, long endTime, GuardAdapterBean bean, String giftId) {
        if (guardDialog == null) {
            guardDialog = new VirtualGuardDialog(activity);
        }
        guardDialog.setDialogListener(new VirtualGuardDialog.VirtualGuardDialogListener() {
            @Override
            public void onRefresh() {
                if (listener != null) listener.onGuardAction();
            }

            @Override
            public void onRouteAction(boolean isHost, String giftId) {
                handleInvadeAction(isHost, giftId);
            }

            @Override
            public void onPluginSelected(@NotNull VirtualPKInfo.Plugin plugin, boolean isHost) {
                bindPlugin(isHost, plugin, false);
            }
        });
        guardDialog.setMode(animationState.get());
        guardDialog.setGuardBean(bean);
        guardDialog.setSelectedGiftId(giftId);
        guardDialog.setVirtualArray(pngArray, endTime);
        guardDialog.setEndTime(subtitle);
        guardDialog.setPkProgress(pkProgress);
        if (bean != null) {
            if (bean.isMonstor()) {
                if (bean.getRoleKey() != null) {
                    guardDialog.setupAndLoad(isHost, false, liveId, roomId, bean.getRoleKey(), false, null);
                }
            } else {
                if (bean.getUid() != null) {
                    guardDialog.setupAndLoad(isHost, false, liveId, roomId, bean.getUid(), false, null);
                }
            }
        } else {
            guardDialog.setupAndLoad(isHost, false, liveId, roomId, null, false, null);
        }

        guardDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("isAuthor", "0");
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "onclick_guard_gift", map);
    }

    /**
     * pendantView is dereferenced without a check, so it must be non-null here.
     */
    public void showGuardDialogFromPendant(boolean isHost, String giftId) {
        showGuardDialog(isHost, pendantView.getPngArray(), pendantView.getEndTime(), currentGuard, giftId);
    }

    /**
     * The result dialog's action opens the invade dialog with the result's default gift
     * preselected.
     */
    public void showPkResult(VirtualPKInfo.Result result) {
        if (resultDialog == null) {
            resultDialog = new VirtualPKResultDialog(activity);
        }
        resultDialog.setListener(new VirtualPKResultDialog.VirtualResultListener() {
            @Override
            public void onActionClick(@NotNull String defaultGiftId) {
                showInvadeDialog(defaultGiftId);
            }
        });
        resultDialog.showResult(result);
        resultDialog.show();
    }

    /**
     * delay is in seconds; for example, 5 schedules message 0 after 5000 ms. Any earlier timeout
     * is replaced.
     */
    public void startAnimTimeout(long delay) {
        LivingLog.log("GuardManager", "startAnimAutoTimeout = " + delay);
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendEmptyMessageDelayed(0, delay * 1000);
    }

    /**
     * Used when the view becomes visible again. Unlike reset, it keeps liveId and roomId, does not
     * cancel the timeout, and leaves the invade and result dialogs open.
     */
    public void resetGuardState() {
        pendingPlugin = null;
        currentGuard = null;
        animationState.set(1);
        if (guardDialog != null) {
            guardDialog.dismissIfNotQueryMode();
        }
        if (expeditionDialog != null) {
            expeditionDialog.dismissDialog();
        }
    }

    /**
     * Takes effect immediately on an open guard dialog; a dialog opened later receives it from the
     * cached field.
     */
    public void setGuardSubtitle(String subtitle) {
        this.subtitle = subtitle;
        if (guardDialog != null) {
            guardDialog.setEndTime(subtitle);
        }
    }

}
