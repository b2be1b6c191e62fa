/*
 * Keeps a single shared downloader for mount, border and medal effect resources, fed by
 * preDownload and drained one item at a time. preDownload scans a LaShouListBean in a JobWorker
 * task and keeps only valid effects that are not yet on disk. Its onComplete appends them to three
 * queues guarded by the shared lock. Each 1001 message on the handler takes the next bean, mounts
 * first, then borders, then medals, and passes it to the matching manager. Later steps arrive
 * through scheduleDispatch, the LoadNextListener callback this instance registers on all three
 * managers. The busy flag marks a running dispatch chain so that a new batch does not start a
 * second one.
 */
package com.bralefen.lashou.preload;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.base.WeakHandler;
import com.bralefen.lashou.manager.LaShouBorderManager;
import com.bralefen.lashou.manager.LaShouMedalManager;
import com.bralefen.lashou.manager.LaShouMountManager;
import com.bralefen.lashou.model.list.EquipmentEffectBean;
import com.bralefen.lashou.model.list.EquipmentPackBean;
import com.bralefen.lashou.model.list.EquipmentPackList;
import com.bralefen.lashou.model.list.EquipmentProperty;
import com.bralefen.lashou.model.list.LaShouListBean;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 礼物资源管理
 */

public class LaShouResManager implements WeakHandler.IHandler, LoadNextListener {
    /**
     * Single shared instance, created lazily by getInstance under lock.
     */
    private static LaShouResManager instance;
    /**
     * Routes message 1001 to handleMessage, since this instance is its IHandler.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * True while a dispatch chain runs. onComplete sets it before posting the first 1001, and it
     * is cleared by handleMessage when all queues come up empty, or by onComplete when a batch
     * arrives to empty queues.
     */
    private AtomicBoolean busy = new AtomicBoolean();

    private long lastCompleteTime;

    /**
     * Guards singleton creation as well as every poll and addAll on the three queues. Because each
     * batch is added inside one block, any poll sees all of a batch or none of it.
     */
    private static final Object lock = new Object();

    /**
     * Mount effects waiting for download. They are drained before either other queue and handed to
     * mountManager.
     */
    private BlockingQueue<EquipmentEffectBean> giftQueue = new LinkedBlockingQueue<>();
    /**
     * Border effects, voice borders included. They are served only when giftQueue is empty.
     */
    private BlockingQueue<EquipmentEffectBean> borderQueue = new LinkedBlockingQueue<>();
    /**
     * Medal effects, voice medals included. They are served only when both other queues are empty.
     */
    private BlockingQueue<EquipmentEffectBean> medalQueue = new LinkedBlockingQueue<>();

    private LaShouMountManager mountManager = LaShouMountManager.getInstance();
    private LaShouBorderManager borderManager = LaShouBorderManager.getInstance();
    private LaShouMedalManager medalManager = LaShouMedalManager.getInstance();

    /**
     * Registers this instance as the load-next listener of all three managers, so their callbacks
     * reach scheduleDispatch.
     */
    private LaShouResManager(){
        mountManager.setLoadNextListener(this);
        borderManager.setLoadNextListener(this);
        medalManager.setLoadNextListener(this);
    }

    /**
     * The whole check-and-create runs inside lock, so concurrent first calls still build one
     * instance.
     */
    public static LaShouResManager getInstance(){
        synchronized (lock) {
            if(instance == null) {
                instance = new LaShouResManager();
            }
        }
        return instance;
    }

    /**
     * Debounced re-dispatch. Any pending 1001 is dropped and a new one is posted 500 ms later, so
     * calls at 0 ms and 300 ms give a single dispatch at 800 ms, and busy stays true in between.
     */
    @Override
    public void scheduleDispatch() {
        handler.removeMessages(1001);
        handler.sendEmptyMessageDelayed(1001, 500);
    }

    /**
     * Hands out at most one download per 1001 message, in strict priority: gift, then border, then
     * medal. If all three queues are empty, busy is cleared so the next onComplete starts a fresh
     * chain. Otherwise the next item waits for scheduleDispatch or a new batch.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1001) {
            boolean dispatched = false;
            EquipmentEffectBean effectBean = null;
            synchronized (lock){
                effectBean = giftQueue.poll();
                while (effectBean == null && giftQueue.size() != 0){
                    effectBean = giftQueue.poll();
                }
            }
            if (effectBean != null) {
                mountManager.download(effectBean, null, true, false);
                dispatched = true;
            }
            // Borders are considered only when no mount was handed out by this message.
            if (!dispatched) {
                synchronized (lock){
                    effectBean = borderQueue.poll();
                    while (effectBean == null && borderQueue.size() != 0){
                        effectBean = borderQueue.poll();
                    }
                }
                if (effectBean != null) {
                    borderManager.download(effectBean, null, true);
                    dispatched = true;
                }
            }
            if (!dispatched) {
                synchronized (lock){
                    effectBean = medalQueue.poll();
                    while (effectBean == null && medalQueue.size() != 0){
                        effectBean = medalQueue.poll();
                    }
                }
                if (effectBean != null) {
                    medalManager.download(effectBean, null, true);
                    dispatched = true;
                }
            }

            // Nothing was found in any queue, so the chain ends and onComplete may restart it.
            if(!dispatched){
                busy.set(false);
            }
        }
    }

    /**
     * Fills replaceUrl, leaving url untouched, when the url contains the gift S3 host marker, the
     * gift_s3_static_switch preference is on and gift_s3_static_host is non-empty. The result is
     * the static prefix followed by the original host, path and query, which drops the scheme,
     * port and fragment. For prefix P and a url with host H, path /a/b.zip and query v=2, the
     * result is P + H + "/a/b.zip?v=2". In any other case replaceUrl keeps whatever it held.
     */
    public void replaceGiftUrl(EquipmentEffectBean mGiftEffect) {
        if (!TextUtils.isEmpty(mGiftEffect.url) && mGiftEffect.url.contains("gift.s3.livecdn.example")) {
            boolean enableS3Static = PreferenceManagerLite.getBoolean("gift_s3_static_switch", false);
            if (enableS3Static) {
                String staticHost = PreferenceManagerLite.getString("gift_s3_static_host");
                if (!TextUtils.isEmpty(staticHost)) {
                    Uri uri = Uri.parse(mGiftEffect.url);
                    String host = uri.getHost();
                    String path = uri.getPath();
                    String query = uri.getQuery();
                    // Joined as-is, so any separator between prefix and host must already be part
                    // of the preference value.
                    mGiftEffect.replaceUrl = staticHost + host;
                    if (!TextUtils.isEmpty(path)) {
                        mGiftEffect.replaceUrl += path;
                    }
                    if (!TextUtils.isEmpty(query)) {
                        mGiftEffect.replaceUrl += "?" + query;
                    }
                }
            }
        }
    }

    /**
     * Each effect comes from property.getEffectByRule(). Null beans, properties and effects are
     * skipped, as are mounts failing isValidZip and the other kinds failing isValidPng.
     */
    public void preDownload(final LaShouListBean listBean) {
        JobWorker.submit(new JobWorker.Task<LaShouResList>() {
            @Override
            public LaShouResList doInBackground() {
                LogManagerLite.getInstance().reportEvent("lashou,preDownload-start");
                LaShouResList list = new LaShouResList();
                // Directories are joined to ver by plain concatenation, so ver "abc" becomes the
                // mount dir followed by "abc.zip".
                String saveFolder = FileUtilsLite.getMountDir();
                EquipmentPackList equipment_pack_list = listBean.equipment_pack_list;
                // With no pack list there is nothing to queue. onComplete then receives null and
                // only starts a dispatch if none is running.
                if(equipment_pack_list == null){
                    return null;
                }
                List<EquipmentPackBean> mounts_list = equipment_pack_list.mounts_list;
                if(mounts_list != null && !mounts_list.isEmpty()){
                    for(EquipmentPackBean bean: mounts_list){
                        if (bean != null && bean.property != null && bean.property.getEffectByRule() != null){
                            EquipmentEffectBean effectByRule = bean.property.getEffectByRule();
                            if(!effectByRule.isValidZip()){
                                continue;
                            }
                            // ver names both the archive and its unzip folder, and it is the key
                            // passed to isDownloaded.
                            String fileName = effectByRule.ver;
                            String fullPath = saveFolder + fileName + ".zip";
                            // An archive already on disk is extracted first, before isDownloaded
                            // is consulted.
                            if(FileUtilsLite.fileExists(fullPath)){
                                FileUtilsLite.unzip(fullPath, saveFolder + fileName);
                            }

                            // Only mounts that the manager does not report as downloaded are
                            // queued, after their replaceUrl is prepared.
                            if(!mountManager.isDownloaded(fileName)){
                                replaceGiftUrl(effectByRule);
                                list.addMount(effectByRule);
                                LogManagerLite.getInstance().reportEvent("lashou,preDownload-mounts-filename:" + fileName);
                            }
                        }
                    }
                }else {
                    LogManagerLite.getInstance().reportEvent("lashou,preDownload-mounts is empty");
                }

                // Borders are single png files, queued only when dir + ver + ".png" is absent,
                // with no unzip step.
                saveFolder = FileUtilsLite.getBorderDir();
                List<EquipmentPackBean> border_list = equipment_pack_list.border_list;
                if(border_list != null && !border_list.isEmpty()){
                    for(EquipmentPackBean bean: border_list){
                        if (bean != null && bean.property != null && bean.property.getEffectByRule() != null){
                            EquipmentEffectBean effectByRule = bean.property.getEffectByRule();
                            if(!effectByRule.isValidPng()){
                                continue;
                            }
                            String fileName = effectByRule.ver;
                            String fullPath = saveFolder + fileName + ".png";
                            if(!FileUtilsLite.fileExists(fullPath)) {
                                replaceGiftUrl(effectByRule);
                                list.addBorder(effectByRule);

                                LogManagerLite.getInstance().reportEvent("lashou,preDownload-border-filename:" + fileName);
                            }
                        }
                    }
                }else {
                    LogManagerLite.getInstance().reportEvent("lashou,preDownload-borders is empty");
                }

                saveFolder = FileUtilsLite.getMedalDir();
                List<EquipmentPackBean> medal_list = equipment_pack_list.medal_list;
                if(medal_list != null && !medal_list.isEmpty()){
                    for(EquipmentPackBean bean: medal_list){
                        if (bean != null && bean.property != null && bean.property.getEffectByRule() != null){
                            EquipmentEffectBean effectByRule = bean.property.getEffectByRule();
                            if(!effectByRule.isValidPng()){
                                continue;
                            }
                            String fileName = effectByRule.ver;
                            String fullPath = saveFolder + fileName + ".png";
                            if(!FileUtilsLite.fileExists(fullPath)) {
                                replaceGiftUrl(effectByRule);
                                list.addMedal(effectByRule);
                                LogManagerLite.getInstance().reportEvent("lashou,preDownload-medals-filename:" + fileName);
                            }
                        }
                    }
                }else {
                    LogManagerLite.getInstance().reportEvent("lashou,preDownload-medals is empty");
                }

                // Voice borders reuse the border directory and go into the same border queue as
                // plain borders.
                saveFolder = FileUtilsLite.getBorderDir();
                List<EquipmentPackBean> border_voice_list = equipment_pack_list.border_voice_list;
                if(border_voice_list != null && !border_voice_list.isEmpty()){
                    for(EquipmentPackBean bean: border_voice_list){
                        if (bean != null && bean.property != null && bean.property.getEffectByRule() != null){
                            EquipmentEffectBean effectByRule = bean.property.getEffectByRule();
                            if(!effectByRule.isValidPng()){
                                continue;
                            }
                            String fileName = effectByRule.ver;
                            String fullPath = saveFolder + fileName + ".png";
                            if(!FileUtilsLite.fileExists(fullPath)) {
                                replaceGiftUrl(effectByRule);
                                list.addBorder(effectByRule);
                                LogManagerLite.getInstance().reportEvent("lashou,preDownload-voice-border-filename:" + fileName);
                            }
                        }
                    }
                }else {
                    LogManagerLite.getInstance().reportEvent("lashou,preDownload-voiceBorders is empty");
                }

                // Voice medals likewise share the medal directory and the medal queue.
                saveFolder = FileUtilsLite.getMedalDir();
                List<EquipmentPackBean> medal_voice_list = equipment_pack_list.medal_voice_list;
                if(medal_voice_list != null && !medal_voice_list.isEmpty()){
                    for(EquipmentPackBean bean: medal_voice_list){
                        if (bean != null && bean.property != null && bean.property.getEffectByRule() != null){
                            EquipmentEffectBean effectByRule = bean.property.getEffectByRule();
                            if(!effectByRule.isValidPng()){
                                continue;
                            }
                            String fileName = effectByRule.ver;
                            String fullPath = saveFolder + fileName + ".png";
                            if(!FileUtilsLite.fileExists(fullPath)) {
                                replaceGiftUrl(effectByRule);
                                list.addMedal(effectByRule);
                                LogManagerLite.getInstance().reportEvent("lashou,preDownload-voice-medals-filename:" + fileName);
                            }
                        }
                    }
                }else {
                    LogManagerLite.getInstance().reportEvent("lashou,preDownload-voiceMedals is empty");
                }

                // An empty list is still returned when nothing is missing, so onComplete still
                // runs its dispatch check.
                return list;
            }

            // If all three queues are empty when a batch arrives, busy is cleared. The batch then
            // triggers an immediate 1001 instead of waiting for scheduleDispatch.
            @Override
            public void onComplete(LaShouResList result) {
                if(result != null) {
                    synchronized (lock){
                        if(giftQueue.size() <= 0 && borderQueue.size() <= 0 && medalQueue.size() <= 0){
                            busy.set(false);
                        }
                        giftQueue.addAll(result.mounts);
                        borderQueue.addAll(result.borders);
                        medalQueue.addAll(result.medals);
                    }
                }
                // Starts a chain only when none is running. busy is set before posting, so another
                // onComplete in the meantime posts nothing, and any delayed 1001 from
                // scheduleDispatch is replaced by this immediate one.
                if(!busy.get()){
                    lastCompleteTime = System.currentTimeMillis();
                    LogManagerLite.getInstance().reportEvent("lashou,preDownload-onComplete");
                    busy.set(true);
                    handler.removeMessages(1001);
                    handler.sendEmptyMessage(1001);
                }
            }
        });
    }
}
