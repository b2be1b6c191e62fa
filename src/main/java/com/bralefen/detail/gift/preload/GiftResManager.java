/*
 * Downloads gift animation resources ahead of use, one at a time. preloadGifts works out on a
 * background job which effects are not yet held locally, sorting them into video, face,
 * virtual-image and custom-repeat queues. Its onComplete appends those queues under the shared
 * lock and posts a start message to the handler. Each handled message starts at most one download,
 * picked in priority order, and only on wifi. The four download managers get this object as their
 * load-next listener, so their loadNext calls lead to the next message.
 */
package com.bralefen.detail.gift.preload;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.detail.gift.GiftRepeatManager;
import com.bralefen.detail.gift.GiftVideoManager;
import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftEffectModel;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.gift.faceanim.FaceAnimManager;
import com.bralefen.gift.virtualimage.VirtualImageManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.qihoo.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A single instance is shared through getInstance, and the one static lock guards both its
 * creation and every compound change to the four queues.
 */
public class GiftResManager implements WeakHandler.IHandler,LoadNextListener {
    private static final int MESSAGE_WHAT_START = 1001;
    private static GiftResManager instance;
    private static final Object lock=new Object();
    /**
     * Set to the current time only when onComplete starts a new loading round.
     */
    private long lastLoadTime;
    /**
     * Field initializers run before this body whatever their place in the class, so the four
     * managers below are already assigned here.
     */
    private GiftResManager(){
        videoManager.setLoadNextListener(this);
        faceAnimManager.setLoadNextListener(this);
        repeatManager.setLoadNextListener(this);
        virtualImageManager.setLoadNextListener(this);
    }
    public static GiftResManager getInstance(){
        synchronized (lock) {
            if (instance == null) {
                instance = new GiftResManager();
            }
        }
        return instance;
    }
    /**
     * A start message is only ever posted through this handler, so removeMessages on it drops any
     * start that is still pending before a new one is sent.
     */
    private WeakHandler handler=new WeakHandler(this);
    /**
     * True while a chain of downloads is in progress, so a further preloadGifts result just
     * extends the queues instead of posting a second start.
     */
    private AtomicBoolean loading=new AtomicBoolean();
    /**
     * Chooses between an immediate and a delayed start in loadNext; handleMessage clears it each
     * time a message is handled.
     */
    private AtomicBoolean ready=new AtomicBoolean();
    @Override
    public void loadNext() {
        // Removing the pending start first keeps at most one start queued, however many managers
        // call back.
        handler.removeMessages(MESSAGE_WHAT_START);
        if(ready.get()) {
            handler.sendEmptyMessage(MESSAGE_WHAT_START);
        }else{
            // With ready false, the next start waits 500 ms.
            handler.sendEmptyMessageDelayed(MESSAGE_WHAT_START,500);
        }
    }
    @Override
    public void handleMessage(Message msg) {
        if(msg.what==MESSAGE_WHAT_START){
            // preloading only runs on wifi; otherwise drop everything queued
            if(!NetworkUtils.isWifiConnected(BaseApplication.getContext())){
                // The lock is needed because onComplete may be adding to these queues at the same
                // time; clearing loading lets the next preloadGifts call start a fresh round.
                synchronized (lock){
                    videoQueue.clear();
                    faceQueue.clear();
                    repeatQueue.clear();
                    virtualQueue.clear();
                    loading.set(false);
                }
                return;
            }
            // Each handled message starts at most one download, tried in this order: video, face,
            // virtual image, then custom repeat. A queue is only looked at when none before it
            // started anything.
            ready.set(false);
            GiftEffectModel effect=null;
            boolean loadFlag=false;
            synchronized (lock) {
                effect = videoQueue.poll();
                while (effect == null && videoQueue.size()!=0) {
                    effect = videoQueue.poll();
                }
            }
            // An effect whose version is already downloading has been taken off the queue and is
            // not put back, so the search moves on to the face queue.
            if(effect!=null&&!videoManager.isDownloading(effect.ver)){
                videoManager.download(effect,null,true);
                loadFlag=true;
            }
            GiftEffectModel faceEffect=null;
            if(!loadFlag) {
                synchronized (lock) {
                    faceEffect = faceQueue.poll();
                    while (faceEffect == null && faceQueue.size()!=0) {
                        faceEffect = faceQueue.poll();
                    }
                }
                if (faceEffect != null&&!faceAnimManager.isDownloading(faceEffect.ver)) {
                    faceAnimManager.download(faceEffect,null, true);
                    loadFlag = true;
                }
            }
            GiftEffectModel vImage=null;
            if(!loadFlag) {
                synchronized (lock) {
                    vImage = virtualQueue.poll();
                    while (vImage == null && virtualQueue.size()!=0) {
                        vImage = virtualQueue.poll();
                    }
                }
                // Unlike the other three branches, no in-progress check is made here, so any
                // polled virtual effect is handed to the manager.
                if (vImage != null) {
                    virtualImageManager.download(vImage,null,true);
                    loadFlag = true;
                }
            }
            GiftEffectModel cEffect=null;
            if(!loadFlag){
                synchronized (lock) {
                    cEffect = repeatQueue.poll();
                    while (cEffect == null && repeatQueue.size()!=0) {
                        cEffect = repeatQueue.poll();
                    }
                }
                // Custom repeat effects are downloaded without the null second argument the other
                // managers take.
                if (cEffect != null&&!repeatManager.isDownloading(cEffect.ver)) {
                    repeatManager.download(cEffect, true);
                    loadFlag = true;
                }
            }
            // Nothing started, so the chain ends here and a later onComplete is free to post a new
            // start.
            if(!loadFlag){
                loading.set(false);
            }
            // The repeat queue is left out of the count that is posted on the event bus.
            pendingCount = videoQueue.size()+faceQueue.size()+virtualQueue.size();
            EventBusManager.getInstance().getEventBus().post(new GiftCount(pendingCount));
        }
    }
    private BlockingQueue<GiftEffectModel> faceQueue=new LinkedBlockingQueue<>();
    private BlockingQueue<GiftEffectModel> videoQueue=new LinkedBlockingQueue<>();
    private BlockingQueue<GiftEffectModel> repeatQueue=new LinkedBlockingQueue<>();
    private BlockingQueue<GiftEffectModel> virtualQueue=new LinkedBlockingQueue<>();
    private GiftVideoManager videoManager= GiftVideoManager.getInstance();
    private FaceAnimManager faceAnimManager=FaceAnimManager.getInstance();
    private GiftRepeatManager repeatManager=GiftRepeatManager.getInstance();
    private VirtualImageManager virtualImageManager=VirtualImageManager.getInstance();
    /**
     * Applies only when the url contains the gift CDN host, the preference switch is on and a
     * static host is stored. The result goes to replaceUrl and url is left unchanged. With static
     * host S and a url whose host is H, path /p and query q, replaceUrl becomes S + H + "/p" +
     * "?q". The scheme is dropped, and H is appended directly after S with no separator added.
     */
    public void applyStaticHost(GiftEffectModel model){
        if(!TextUtils.isEmpty(model.url)&&model.url.contains("gift.s3.cdn.example")){
            if(PreferenceManagerLite.getBoolean("gift_s3_static_switch",false)){
                String staticHost=PreferenceManagerLite.getString("gift_s3_static_host");
                if(!TextUtils.isEmpty(staticHost)) {
                    Uri originUri=Uri.parse(model.url);
                    String host=originUri.getHost();
                    String path=originUri.getPath();
                    String query=originUri.getQuery();
                    model.replaceUrl=staticHost+host;
                    if(!TextUtils.isEmpty(path)){
                        model.replaceUrl+=path;
                    }
                    if(!TextUtils.isEmpty(query)){
                        model.replaceUrl+="?"+query;
                    }
                }
            }
        }
    }
    /**
     * Written from the handler and from onComplete without a common lock, and read without one
     * here.
     */
    private int pendingCount;
    public int getPendingCount(){
        return pendingCount;
    }
    /**
     * Resources that are already present are skipped. The work runs off the calling thread, and
     * the queues only change in onComplete.
     */
    public void preloadGifts(final List<GiftModel> gifts, final List<GiftCustomRepeatBean> customList){
        JobWorker.submit(new JobWorker.Task<GiftResList>() {
            @Override
            public GiftResList doInBackground() {
                GiftResList list=new GiftResList();
                if(gifts!=null) {
                    // Directories are prepared only when there is a gift list; the custom repeat
                    // path below does not call this.
                    FileUtilsLite.prepareDirs();
                    for(GiftModel gift:gifts){
                        if(gift!=null&&gift.property!=null){
                            if(gift.property.effect!=null) {
                                for (GiftEffectModel gEffect : gift.property.effect) {
                                    if (!gEffect.isValidZip()) {
                                        continue;
                                    }
                                    // The version is read before applyStaticHost, which does not
                                    // change ver anyway.
                                    String ver=gEffect.ver;
                                    applyStaticHost(gEffect);
                                    // && binds tighter than ||, so this means a png gift that is
                                    // neither webm nor H264, or any 3D gift. Those go to the video
                                    // manager; face and virtual gifts are checked only when this
                                    // does not match.
                                    if (gift.isPng()&&!gift.isWebm()&&!gift.isH264() || gift.is3DGift()) {
                                        if (!videoManager.hasResource(ver)) {
                                            list.addVideo(gEffect);
                                        }
                                        continue;
                                    }
                                    if (gift.isFaceU()) {
                                        if (!faceAnimManager.hasResource(ver)) {
                                            list.addFace(gEffect);
                                        }
                                        continue;
                                    }
                                    if(gift.isVirtualGift()){
                                        if (!virtualImageManager.hasResource(ver)) {
                                            list.addVirtual(gEffect);
                                        }
                                    }
                                }
                            }
                            // A buff effect is queued without a hasResource or isValidZip check,
                            // so it is queued again on every call.
                            if(gift.isBuffGift()){
                                GiftEffectModel bEffect=gift.property.buff_effect;
                                if(bEffect!=null){
                                    applyStaticHost(bEffect);
                                    list.addVideo(gift.property.buff_effect);
                                }
                            }
                            // The H264 list and the webm list are both looked at.
                            if(gift.property.effectH264!=null){
                                for(GiftEffectModel h264Effect:gift.property.effectH264){
                                    if (!h264Effect.isValidZip()) {
                                        continue;
                                    }
                                    applyStaticHost(h264Effect);
                                    // An H264 entry is queued only for an H264 gift; the webm
                                    // block below follows the same rule for webm gifts.
                                    if(gift.isH264()&&!videoManager.hasResource(h264Effect.ver)){
                                        list.addVideo(h264Effect);
                                    }
                                }
                            }
                            if (gift.property.effectWebm != null) {
                                for (GiftEffectModel model : gift.property.effectWebm) {
                                    if (!model.isValidZip()) {
                                        continue;
                                    }
                                    applyStaticHost(model);
                                    if (gift.isWebm() && !videoManager.hasResource(model.ver)) {
                                        list.addVideo(model);
                                    }
                                }
                            }
                        }
                    }
                }
                /**
                 * 自定义连击礼物预加载
                 */
                if(customList!=null){
                    String cDir=FileUtils.getGiftRepeatDir();
                    for(GiftCustomRepeatBean bean:customList){
                        // Only the first entry of effect_v3 is used for each custom repeat bean.
                        if(bean==null||bean.effect_v3==null||bean.effect_v3.size()<=0){
                            continue;
                        }
                        GiftEffectModel cml=bean.effect_v3.get(0);
                        if(cml!=null&&cml.isValidZip()){
                            applyStaticHost(cml);
                            String ver=cml.ver;
                            if(!repeatManager.hasResource(ver)){
                                list.addRepeat(cml);
                            }else{
                                // a leftover zip means the resource was not fully unpacked; reload it
                                if(FileUtilsLite.fileExists(cDir+ver+".zip")){
                                    // The directory named by the version is deleted so that the
                                    // new download starts from empty.
                                    FileUtilsLite.delete(cDir+ver);
                                    list.addRepeat(cml);
                                }
                            }
                        }
                    }
                }
                return list;
            }

            @Override
            public void onComplete(GiftResList list) {
                if(list!=null){
                    synchronized (lock) {
                        // If every queue is empty before the new items are added, no chain can
                        // still be running, so loading is reset and the start below is not blocked
                        // by a stale flag.
                        if(faceQueue.size()<=0&&videoQueue.size()<=0&&virtualQueue.size()<=0&&repeatQueue.size()<=0){
                            loading.set(false);
                        }
                        videoQueue.addAll(list.videoList);
                        faceQueue.addAll(list.faceList);
                        repeatQueue.addAll(list.repeatList);
                        virtualQueue.addAll(list.virtualList);
                        pendingCount = videoQueue.size() + faceQueue.size() + virtualQueue.size();
                    }
                }
                // This runs even when list is null. A start is sent only if no chain is active;
                // otherwise the running chain reaches the new items through loadNext.
                if(!loading.get()){
                    lastLoadTime=System.currentTimeMillis();
                    loading.set(true);
                    handler.removeMessages(MESSAGE_WHAT_START);
                    handler.sendEmptyMessage(MESSAGE_WHAT_START);
                }
            }
        });
    }
}
