/*
 * Runs a background queue that checks, downloads and unzips resource packages one at a time on a
 * dedicated handler thread. Callers hand a list to addBeans, and the handler splits it by weight
 * into a priority queue and a normal queue. If no run is active, it starts taking items, priority
 * ones first. For each item it checks the network, the URL and whether the local copy is outdated.
 * It then downloads, renames and extracts the archive on an IO worker, which posts a message back
 * to move on or to retry the same item. Progress and completion are reported through VirtualGlobal
 * counters, an event bus post and the ZipLoadOverCallBack codes.
 */
package com.bralefen.virtualpreload.preload;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.didiglobal.booster.instrument.ShadowHandlerThread;
import com.didiglobal.booster.instrument.ShadowThread;
import com.bralefen.base.BaseApplication;
import com.bralefen.gift.faceanim.DownloadGiftFileListener;
import com.bralefen.gift.faceanim.PreDownloadFileRequest;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpError;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.bralefen.virtualpreload.VirtualGlobal;
import com.bralefen.virtualpreload.preloadbean.VirtualUnitBean;
import com.qihoo.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Owns one HandlerThread and one QuHandler bound to its looper. All queue state lives in the
 * handler and is changed on its thread, except that resume reads and writes waitingNetwork from
 * the caller's thread.
 */
public class PreResourceLoadZipMachine {


    /**
     * Code passed to onLoadState each time scheduleNext takes an item from the normal queue, which
     * only happens once the priority queue is empty.
     */
    public static int progressCode = 95;


    /**
     * Code passed to onLoadState when scheduleNext finds both queues empty and the run ends.
     */
    public static int finishCode = 96;





    /**
     * 下载后的回调
     */
    public interface ZipLoadOverCallBack {
        /**
         * Receives progressCode or finishCode, and is called on the handler thread from
         * scheduleNext.
         */
        void onLoadState(int code);
    }


    /**
     * Handler that holds both queues and the run state and drives the download loop. Every step
     * ends by posting a what code to itself, so items are processed strictly one after another on
     * its looper.
     */
    static class QuHandler extends Handler {




        /**
         * 标识是否允许继续处理下载任务
         */
        private boolean running = true;

        /**
         * 标识是需要等当前的下载任务完成之后是否需要检查网络，网络有问题就进入对列等待状态
         */
        private boolean waitingNetwork = false;

        /**
         * 标识接下来的zip下载是否需要暂停，暂停时延时后再继续
         */
        private boolean suspended = false;

        /**
         * 标识下载过程中是否更新了zip文件数据，如果有更新，当前要更新zip文件算一次
         * 是需要计数的
         */
        private boolean updated = false;


        /**
         * 优先下载队列
         */
        private LinkedBlockingQueue<VirtualUnitBean> priorityQueue;


        /**
         * 普通下载队列
         */
        private LinkedBlockingQueue<VirtualUnitBean> normalQueue;


        /**
         * When true, handleMessage ignores every message, including the one that would move the
         * loop on.
         */
        private boolean stopped = false;


        /**
         * True from the moment startIfIdle posts the first next message until scheduleNext finds
         * both queues empty. While it is set, addNormalBeans discards new batches and startIfIdle
         * posts nothing.
         */
        private boolean busy = false;


        /**
         * May be null, in which case scheduleNext skips the report and, in the normal branch, also
         * skips resetting the unloaded priority count.
         */
        private ZipLoadOverCallBack callBack = null;


        /**
         * Item being checked or downloaded. The delayed network and retry messages re-run
         * checkAndDownload on this same reference, so it has to stay the same until the item is
         * finished. Set to null when the queues drain.
         */
        private VirtualUnitBean currentBean;

        /**
         * Bound to the given looper, so handleMessage and every method it calls run on that
         * looper's thread.
         */
        private QuHandler(Looper paramLooper) {
            super(paramLooper);
            // Unbounded queues: add does not block, and poll returns null instead of waiting.
            this.priorityQueue = new LinkedBlockingQueue<>();
            this.normalQueue = new LinkedBlockingQueue<>();
        }





        /**
         * Set by the outer constructor right after the handler is created.
         */
        public void setCallBack(ZipLoadOverCallBack callBack) {
            this.callBack = callBack;
        }



        /**
         * Delegates the outdated check to VirtualConfig with the file name and resource version. A
         * null bean counts as up to date.
         */
        private boolean needsUpdate(VirtualUnitBean fileBean) {
            boolean bool = false;
            if (fileBean != null) {
                bool = VirtualConfig.needUpdate(fileBean.fileName, fileBean.resourceVersion);
            }
            return bool;
        }




        private boolean hasValidUrl(VirtualUnitBean paramFileBean) {
            return (paramFileBean != null) && (!TextUtils.isEmpty(paramFileBean.downloadUrl)) && ((paramFileBean.downloadUrl.startsWith("https://")) || (paramFileBean.downloadUrl.startsWith("http://")));
        }


        /**
         * Decides what to do with one item. It first drops any pending network-recheck message
         * (what 77) and clears waitingNetwork, because this call supersedes them. Then it
         * refreshes the pending count and checks, in order, the network, the URL and whether an
         * update is needed. Each path either starts a download, schedules a recheck of the same
         * item, or posts the next message.
         */
        private void checkAndDownload(VirtualUnitBean fileBean) {
            //首先清空掉将要抛给runnable去执行的msg因为都要被废掉了。
            removeMessages(77);
            waitingNetwork = false;

            if (this.priorityQueue != null && this.normalQueue != null) {
                // Example: 2 items left in the priority queue and 3 in the normal queue, with a
                // non-null item in hand, give a pending count of 6, because the item in hand has
                // already been polled out.
                int size = this.priorityQueue.size() + this.normalQueue.size();
                if (fileBean != null) {
                    VirtualGlobal.setPendingCount(size + 1);
                }else{
                    // A null item is not counted, so the same queues give 5.
                    VirtualGlobal.setPendingCount(size);
                }
                if (VirtualGlobal.isDebug()) {
                    LivingLog.log("VirtualPreLoadStateMachine", "      ++++++正在下载1个------剩余未开始下载zip包数量===" + size + "      剩余未下载完总数==" + VirtualGlobal.getPendingCount());
                }
            }
            // A null item falls through to the last branch and only advances the loop.
            if (fileBean != null) {
                // Without network the item stays as currentBean and is rechecked in 20 seconds.
                // resume can bring that recheck forward by sending it at once.
                if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
                    if (VirtualGlobal.isDebug()) {
                        LivingLog.log("VirtualPreLoadStateMachine", "      ++++++下载zip前判断网络---没有网络===== " + "20s之后重试");
                    }
                    // Marks the wait so resume knows a delayed recheck is pending.
                    waitingNetwork = true;
                    Message m = new Message();
                    m.what = QuHandler.this.notifyNetworkVerifyHandlerWhat;
                    //20s之后进行网络检测
                    QuHandler.this.sendMessageDelayed(m, 20000L);
                    return;
                }
                // An item without a usable URL is dropped without calling its callback and without
                // a retry.
                if (!hasValidUrl(fileBean)) {
                    if (VirtualGlobal.isDebug()) {
                        LivingLog.log("VirtualPreLoadStateMachine", "      ++++++加载zip之前验证下载连接合不合法----" + "downloadUrl==" + fileBean.downloadUrl);
                    }
                    //验证不通过的话，直接跳过当前的下载流程，继续下一下下载流程
                    Message m = new Message();
                    m.what = notifyRunnableWhat;
                    QuHandler.this.sendMessage(m);
                    return;
                }

                // Only outdated items are downloaded. Setting updated makes the end of the run
                // raise the recorded update count once, however many items were downloaded.
                if (needsUpdate(fileBean)) {
                    if (VirtualGlobal.isDebug()) {
                        LivingLog.log("VirtualPreLoadStateMachine", "      ++++++加载zip之前验证文件---" + fileBean.fileName + "---" + "验证未通过---需要网络下载zip包");
                    }
                    updated = true;
                    // No next message is posted here. The download listener posts it when the file
                    // has been handled or a retry is due.
                    startDownload(fileBean);
                }else {
                    if (VirtualGlobal.isDebug()) {
                        LivingLog.log("VirtualPreLoadStateMachine", "      ++++++加载zip之前验证文件---" + fileBean.fileName + "---" + "验证通过---进入下一个zip下载流程");
                    }
                    //验证通过的话，直接跳过当前的下载流程，继续下一下下载流程
                    Message m = new Message();
                    // An up-to-date item counts as done and its callback is not called.
                    m.what = notifyRunnableWhat;
                    QuHandler.this.sendMessage(m);
                }
            } else {
                if (VirtualGlobal.isDebug()) {
                    LivingLog.log("VirtualPreLoadStateMachine", "      ++++++当前的下载包数据是null---进入下一个zip下载流程");
                }
                Message m = new Message();
                m.what = notifyRunnableWhat;
                QuHandler.this.sendMessage(m);
            }
        }

        /**
         * what code that makes the handler take the next item from the queues.
         */
        public int notifyRunnableWhat = 99;

        /**
         * what code that re-runs checkAndDownload on currentBean. It is used for the 20-second
         * network wait, the 2-second retry after a failed download and the 60-second wait while
         * suspended.
         */
        public int notifyNetworkVerifyHandlerWhat = 77;

        /**
         * what code whose list is added straight to the priority queue.
         */
        public int addPriorityBeansWhat = 66;

        /**
         * what code sent by addBeans; its list is split by weight.
         */
        public int addNormalBeansWhat = 88;






        /**
         * Builds and starts the download request for one item. The archive is fetched to a
         * temporary path and kept at resourceDir + fileName + ".zip", then extracted into the
         * resource directory; dirPath is the folder that isUnzipped checks. The listener callbacks
         * move the file work onto an IO worker and then post back to this handler, so the loop
         * resumes on the handler thread.
         */
        private void startDownload(final VirtualUnitBean bean){
            if (VirtualGlobal.isDebug()) LivingLog.log("VirtualPreLoadStateMachine", "      ++++++------开始下载zip包");
            if (bean != null) {
                //最终解压后的文件
                final String dirPath = VirtualConfig.getResourceDir() + bean.fileName;
                //最终下载的文件
                final String zipPath = VirtualConfig.getResourceDir() + bean.fileName + ".zip";

                PreDownloadFileRequest request = new PreDownloadFileRequest();
                request.setUrl(bean.downloadUrl);
                // Set by rewriteDownloadUrl when the host switch applies; otherwise it is whatever
                // the bean already carried.
                request.setReplaceUrl(bean.replaceDownloadUrl);
                request.setFilePath(zipPath);
                // For a fileName of a, the temp file is a.zip.zip.tmp in the resource directory.
                request.setTempPath(zipPath + ".zip.tmp");
                request.setListener(new DownloadGiftFileListener(zipPath, dirPath) {
                    @Override
                    public void onResponse(final File file) {
                        if (VirtualGlobal.isDebug()) {
                            LivingLog.log("VirtualPreLoadStateMachine", "      ++++++------zip包下载成功，开始保存");
                        }
                        JobWorker.submit_IO(new Runnable() {
                            @Override
                            public void run() {
                                // A missing file or a path that is not a regular file is treated
                                // as a failed download and follows the same retry rule as
                                // onFailure.
                                if (null != file && file.exists() && file.isFile()) {
                                    try {
                                        //如解压缩以前的文件夹已经存在，先删除文件夹
                                        if (isUnzipped(dirPath)) {
                                            // An older extracted folder is removed first, so files
                                            // from the previous version do not mix with the new
                                            // ones.
                                            FileUtilsLite.delete(dirPath);
                                            if (VirtualGlobal.isDebug()) {
                                                LivingLog.log("VirtualPreLoadStateMachine", "      ++++++------本地存在，先删除本地文件");
                                            }
                                        }
                                        // dirPath + ".zip" equals zipPath, so this rename targets
                                        // the path given to the request.
                                        File f = new File(dirPath + ".zip");
                                        boolean result = file.renameTo(f);
                                        if (result) {
                                            // Extracts into the resource directory itself, not
                                            // into dirPath.
                                            if (FileUtilsLite.unzip(f.getAbsolutePath(), VirtualConfig.getResourceDir())) {
                                                if (VirtualGlobal.isDebug()) {
                                                    LivingLog.log("VirtualPreLoadStateMachine", "      ++++++------解到本地成功----filePath===" + dirPath);
                                                }
                                                VirtualZipLoadCallBack mCallBack = bean.mCallBack;
                                                if (mCallBack != null) {
                                                    mCallBack.onSuccess();
                                                }
                                            } else {
                                                if (VirtualGlobal.isDebug()) {
                                                    LivingLog.log("VirtualPreLoadStateMachine", "      ++++++------解压到本地失败----filePath===" + dirPath);
                                                }
                                                // After a failed extract, the listener's target path
                                                // is removed as well.
                                                FileUtilsLite.deleteFile(new File(getTargetPath()));
                                                VirtualZipLoadCallBack mCallBack = bean.mCallBack;
                                                if (mCallBack != null) {
                                                    mCallBack.onFail();
                                                }
                                            }
                                            // The archive is deleted whether extraction succeeded
                                            // or not, and the loop moves on without a retry.
                                            FileUtilsLite.deleteFile(f);
                                            if (VirtualGlobal.isDebug()) {
                                                LivingLog.log("VirtualPreLoadStateMachine", "      ++++++------删除压缩包");
                                            }
                                            Message m = new Message();
                                            m.what = QuHandler.this.notifyRunnableWhat;
                                            QuHandler.this.sendMessage(m);
                                        } else {
                                            // A failed rename counts as a failure for this item,
                                            // and the loop moves on without a retry.
                                            VirtualZipLoadCallBack mCallBack = bean.mCallBack;
                                            if (mCallBack != null) {
                                                mCallBack.onFail();
                                            }

                                            if (VirtualGlobal.isDebug()) {
                                                LivingLog.log("VirtualPreLoadStateMachine", "      ++++++------重命名压缩包文件失败");
                                            }
                                            Message m = new Message();
                                            m.what = QuHandler.this.notifyRunnableWhat;
                                            QuHandler.this.sendMessage(m);
                                        }
                                    } catch (Exception e) {
                                        // Any exception in the file steps reports a failure and
                                        // advances the loop, so one bad archive does not stall the
                                        // queue.
                                        e.printStackTrace();
                                        VirtualZipLoadCallBack mCallBack = bean.mCallBack;
                                        if (mCallBack != null) {
                                            mCallBack.onFail();
                                        }
                                        Message m = new Message();
                                        m.what = QuHandler.this.notifyRunnableWhat;
                                        QuHandler.this.sendMessage(m);
                                    }
                                } else {
                                    VirtualZipLoadCallBack mCallBack = bean.mCallBack;
                                    if (mCallBack != null) {
                                        mCallBack.onFail();
                                    }
                                    if (VirtualGlobal.isDebug()) {
                                        LivingLog.log("VirtualPreLoadStateMachine", "      ++++++------下载压缩包文件损坏");
                                    }
                                    // Retry rule shared with onFailure: when errorLoadCounts is 0
                                    // or 1, the same item is rechecked after 2 seconds through the
                                    // network-verify message; at 2 or more, the loop moves on.
                                    // Starting from 0, this gives up to three attempts, and onFail
                                    // fires on each one.
                                    if (bean.errorLoadCounts > 1) {
                                        Message m = new Message();
                                        m.what = QuHandler.this.notifyRunnableWhat;
                                        QuHandler.this.sendMessage(m);
                                    } else {
                                        // Removing any pending recheck first keeps at most one
                                        // such message queued.
                                        QuHandler.this.removeMessages(QuHandler.this.notifyNetworkVerifyHandlerWhat);
                                        Message m = new Message();
                                        m.what = QuHandler.this.notifyNetworkVerifyHandlerWhat;
                                        QuHandler.this.sendMessageDelayed(m, 2000L);
                                    }
                                    // Incremented after the branch is chosen, so the first failure
                                    // sees 0.
                                    bean.errorLoadCounts++;
                                }
                            }
                        });
                    }
                    @Override
                    public void onFailure(HttpError error) {
                        // The cleanup and callback also run on an IO worker before posting back to
                        // the handler.
                        JobWorker.submit_IO(new Runnable() {
                            @Override
                            public void run() {
                                // Removes any partial file at the final archive path before the
                                // retry.
                                FileUtilsLite.deleteFile(new File(zipPath));
                                if (VirtualGlobal.isDebug()) {
                                    LivingLog.log("VirtualPreLoadStateMachine", "      ++++++------下载压缩包onFailure---" + "bean.downloadUrl" + bean.downloadUrl + "   bean.name==" + bean.name);
                                }
                                VirtualZipLoadCallBack mCallBack = bean.mCallBack;
                                if (mCallBack != null) {
                                    mCallBack.onFail();
                                }
                                if (bean.errorLoadCounts > 1) {
                                    Message m = new Message();
                                    m.what = QuHandler.this.notifyRunnableWhat;
                                    QuHandler.this.sendMessage(m);
                                } else {
                                    QuHandler.this.removeMessages(QuHandler.this.notifyNetworkVerifyHandlerWhat);
                                    Message m = new Message();
                                    m.what = QuHandler.this.notifyNetworkVerifyHandlerWhat;
                                    QuHandler.this.sendMessageDelayed(m, 2000L);
                                }
                                bean.errorLoadCounts++;
                            }
                        });
                    }
                });
                // For a downloaded item, only the listener advances the loop from here on.
                request.start();
            }else {
                VirtualZipLoadCallBack mCallBack = bean.mCallBack;
                if (mCallBack != null) {
                    mCallBack.onFail();
                }
                Message m = new Message();
                m.what = QuHandler.this.notifyRunnableWhat;
                QuHandler.this.sendMessage(m);
            }
        }



        /**
         * 处理下一个下载任务
         */
        private void scheduleNext() {
            if (VirtualGlobal.isDebug()) {
                LivingLog.log("VirtualPreLoadStateMachine", "                                 ");
                LivingLog.log("VirtualPreLoadStateMachine", "😊😊😊😊😊😊next下一个下载-------优先队列剩余 " + priorityQueue.size() + "个    普通队列剩余 " + normalQueue.size() + "个     总剩余 " + (priorityQueue.size() + normalQueue.size()) + " 个");
            }
            //通知剩余未下载的zip数量
            EventBusManager.getInstance().getEventBus().post(new EventBusUnLoadZipNotifyBean(priorityQueue.size() + normalQueue.size()));
            // Priority items are always taken before normal ones. The unloaded priority count is
            // set to the queue size before polling, so it includes the item about to start; for
            // example, with 3 left it records 3.
            if (this.priorityQueue != null && this.priorityQueue.size() > 0) {
                VirtualGlobal.setUnLoadPriorityCounts(priorityQueue.size());
                // poll returns null only if the queue has emptied in the meantime, in which case
                // the loop posts next and tries again.
                currentBean = this.priorityQueue.poll();
                if (currentBean != null) {
                    //记录优先队列最新的version版本号
                    recordHighestVersion(currentBean);
                    // checkAndDownload posts the next message itself or through the download
                    // listener, so none is sent here.
                    checkAndDownload(currentBean);
                } else {
                    Message m = new Message();
                    m.what = notifyRunnableWhat;
                    QuHandler.this.sendMessage(m);
                }
            } else if (this.normalQueue != null && this.normalQueue.size() > 0) {
                // Normal items are taken only once the priority queue is empty.
                currentBean = this.normalQueue.poll();
                if (currentBean != null) {
                    checkAndDownload(currentBean);
                } else {
                    Message m = new Message();
                    m.what = notifyRunnableWhat;
                    QuHandler.this.sendMessage(m);
                }
                // Reports progressCode after each normal item is handed to checkAndDownload, and
                // records that no priority items are left.
                if (this.callBack != null) {
                    //下载剩余个数写0
                    VirtualGlobal.setUnLoadPriorityCounts(0);
                    this.callBack.onLoadState(progressCode);
                }
            } else {
                // Both queues are empty, so the run ends. Clearing busy lets the next added batch
                // start a new run.
                currentBean = null;
                this.busy = false;
                // A run with any downloaded item raises the recorded update count by exactly one;
                // for example, 4 becomes 5 and is posted.
                if (updated) {
                    VirtualGlobal.setRecordUpdateCount(VirtualGlobal.getRecordUpdateCount() + 1);
                    VirtualGlobal.postRecordUpdateCounts();
                    if (VirtualGlobal.isDebug()) {
                        LivingLog.log("VirtualPreLoadStateMachine", "      ++++++本次下载zip结束，有更新，当前记录更新次数===" + VirtualGlobal.getRecordUpdateCount());
                    }
                }else {
                    if (VirtualGlobal.isDebug()) {
                        LivingLog.log("VirtualPreLoadStateMachine", "      ++++++本次下载zip结束，没有网络更新，当前记录更新次数===" + VirtualGlobal.getRecordUpdateCount());
                    }
                }
                // Reset so the next run starts counting afresh.
                updated = false;
                if (this.callBack != null) {
                    this.callBack.onLoadState(finishCode);
                }
            }
        }


        /**
         * Keeps the largest clientVersion.android seen among priority items, and ignores items
         * without a clientVersion. Example: a stored 10 and an item with 12 give 12, while an item
         * with 8 leaves 10.
         */
        private void recordHighestVersion(VirtualUnitBean bean) {
            //记录当前高优先级队列最高版本号version
            if (bean != null && bean.clientVersion != null && VirtualGlobal.getMaxPriorityVersion() < bean.clientVersion.android) {
                VirtualGlobal.setMaxPriorityVersion(bean.clientVersion.android);
                if (VirtualGlobal.isDebug()) {
                    LivingLog.log("VirtualPreLoadStateMachine", "      ++++++记录当前高优先级队列最高版本号version===" + bean.clientVersion.android);
                }
            }
        }


        /**
         * Starts a run only when none is active. Setting busy before posting means each run gets a
         * single next message, so two batches never start two loops at once.
         */
        private void startIfIdle() {
            if (!this.running) {
                this.busy = false;
                return;
            }
            if (!this.busy) {
                this.busy = true;
                Message localMessage = new Message();
                localMessage.what = this.notifyRunnableWhat;
                QuHandler.this.sendMessage(localMessage);
            }
        }


        /**
         * Empty; resume calls it before handling the network wait.
         */
        public void onResumeChanged(boolean paramBoolean) {
        }




        /**
         * Sets replaceDownloadUrl when the URL contains the matched host text, the preference
         * switch is on and a replacement host is stored. The result is the stored host followed by
         * the original host, path and query, and the scheme and port of the original are dropped.
         * Example: stored host H, original host h, path /a.zip and query v=2 give Hh/a.zip?v=2.
         * Otherwise replaceDownloadUrl is left as it was.
         */
        public void rewriteDownloadUrl(VirtualUnitBean bean) {
            //静态资源的切量
            if (!TextUtils.isEmpty(bean.downloadUrl) && bean.downloadUrl.contains("gift.s3.example")) {
                boolean isOpen = PreferenceManagerLite.getBoolean("gift_s3_static_switch", false);
                if (isOpen) {
                    String replaceHost = PreferenceManagerLite.getString("gift_s3_static_host");
                    if (!TextUtils.isEmpty(replaceHost)) {
                        Uri uri = Uri.parse(bean.downloadUrl);

                        //获取当前域名
                        String origHost = uri.getHost();

                        //获取当前域名后面的路径
                        String origPath = uri.getPath();

                        //获取当前的query参数
                        String query = uri.getQuery();

                        //replaceHostUrl
                        bean.replaceDownloadUrl = replaceHost + origHost;

                        // Path and query are appended only when present, so a URL with neither
                        // yields just the two hosts joined.
                        if (!TextUtils.isEmpty(origPath)) {
                            bean.replaceDownloadUrl += origPath;
                        }

                        if (!TextUtils.isEmpty(query)) {
                            bean.replaceDownloadUrl += "?" + query;
                        }
                    }
                }
            }
        }



        /**
         * Queues a batch: weight 1 items go to the priority queue and all other weights to the
         * normal queue, each after rewriteDownloadUrl. Null entries are skipped. The whole batch
         * is dropped when a run is already active or the handler is not running.
         */
        public void addNormalBeans(final ArrayList<VirtualUnitBean> beans) {
            if (!this.running) {
                this.busy = false;
                return;
            }
            if (this.busy) {
                return;
            }

            if (beans == null || beans.size() <= 0) {
                return;
            }

            for (int i = 0; i < beans.size() ; i ++) {
                //权重是1的需要优先下载
                if (beans.get(i) == null) {
                    continue;
                }
                if (beans.get(i).weight == 1) {
                    rewriteDownloadUrl(beans.get(i));
                    this.priorityQueue.add(beans.get(i));
                }else {
                    rewriteDownloadUrl(beans.get(i));
                    this.normalQueue.add(beans.get(i));
                }
            }

            //添加完成后再设置下载中状态
            if (this.priorityQueue.size() > 0) {
                // The loaded flags are cleared only after all items are queued.
                VirtualGlobal.setPriorityLoaded(false);
            }
            if (this.priorityQueue.size() > 0 || this.normalQueue.size() > 0) {
                VirtualGlobal.setAllLoaded(false);
            }

            if (VirtualGlobal.isDebug()) {
                LivingLog.log("VirtualPreLoadStateMachine", "******添加zip数据完成---开始进入下载状态 优先队列size===" + this.priorityQueue.size() + "    普通队列size===" + this.normalQueue.size() + "     总大小===" + beans.size());
            }
            // busy is false at this point, so this posts the first next message.
            startIfIdle();
        }




        /**
         * Puts every non-null item in the priority queue regardless of weight. Unlike
         * addNormalBeans, it accepts items while a run is active, and the running loop picks them
         * up on its next poll.
         */
        public void addPriorityBeans(final ArrayList<VirtualUnitBean> beans) {
            if (!this.running) {
                this.busy = false;
                return;
            }

            if (beans == null || beans.size() <= 0) {
                return;
            }

            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i) == null) {
                    continue;
                }
                rewriteDownloadUrl(beans.get(i));
                this.priorityQueue.add(beans.get(i));
            }

            // startIfIdle posts nothing if a run is already active.
            if (this.priorityQueue.size() > 0) {
                VirtualGlobal.setPriorityLoaded(false);
                startIfIdle();
            }
        }


        /**
         * Treats a path as extracted only when it is a directory with more than one entry. A
         * directory with zero or one entry returns false, and delete is attempted on it.
         * File.delete removes only an empty directory, so a single-entry one stays.
         */
        public boolean isUnzipped(String paramString)
        {
            if (TextUtils.isEmpty(paramString)) {
                return false;
            }
            File localFile = new File(paramString);
            if ((localFile.exists()) && (localFile.isDirectory()))
            {
                String[] arrayOfString = localFile.list();
                if ((arrayOfString != null) && (arrayOfString.length > 1)) {
                    return true;
                }
                localFile.delete();
            }
            return false;
        }



        /**
         * Dispatches by what code on the handler thread, and ignores every message while stopped
         * or not running. While suspended, both next and recheck messages become a single recheck
         * of currentBean 60 seconds later.
         */
        @Override
        public final void handleMessage(Message message) {
            if (this.stopped || !this.running) {
                return;
            }
            if (message.what == this.addPriorityBeansWhat) {
                //添加优先级最高的下载队列数据
                addPriorityBeans((ArrayList<VirtualUnitBean>) message.obj);
            } else if (message.what == this.addNormalBeansWhat) {
                //添加下载队列数据，按权重分到优先队列或普通队列
                addNormalBeans((ArrayList<VirtualUnitBean>) message.obj);
            } else if (message.what == this.notifyRunnableWhat) {
                //如果停止下载zip，延时后继续进行
                if (!this.suspended) {
                    scheduleNext();
                } else {
                    // Removing any pending recheck first keeps only one delayed message queued.
                    removeMessages(this.notifyNetworkVerifyHandlerWhat);
                    Message m = new Message();
                    m.what = this.notifyNetworkVerifyHandlerWhat;
                    QuHandler.this.sendMessageDelayed(m, 60000L);
                }
            } else if (message.what == this.notifyNetworkVerifyHandlerWhat) {
                // Re-runs the checks on the same currentBean; this is how network waits and
                // download retries resume.
                if (!this.suspended) {
                    //进行网络判断
                    checkAndDownload(currentBean);
                } else {
                    //如果停止下载zip，延时60秒后继续进行
                    removeMessages(this.notifyNetworkVerifyHandlerWhat);
                    Message m = new Message();
                    m.what = this.notifyNetworkVerifyHandlerWhat;
                    QuHandler.this.sendMessageDelayed(m, 60000L);
                }
            }
        }


    }

    /**
     * Created in the constructor on handlerThread's looper.
     */
    private QuHandler handler;

    private HandlerThread handlerThread;


    /**
     * Starts a dedicated handler thread under the given name and binds the handler to it.
     * getLooper waits until the thread's looper is ready, so the handler can be used as soon as
     * the constructor returns.
     */
    public PreResourceLoadZipMachine(String name, ZipLoadOverCallBack ZipLoadOverCallBack) {
        handlerThread = new ShadowHandlerThread(name, "\u200bcom.bralefen.virtualpreload.preload.PreResourceLoadZipMachine");
        ShadowThread.setThreadName(handlerThread, "\u200bcom.bralefen.virtualpreload.preload.PreResourceLoadZipMachine");
        handlerThread.start();
        createHandler(name, handlerThread.getLooper());
        handler.setCallBack(ZipLoadOverCallBack);
    }





    private void createHandler(String name, Looper looper) {
        handler = new QuHandler(looper);
    }



    /**
     * Ignores null or empty lists. Otherwise it passes the list itself to the handler thread,
     * which reads it later.
     */
    public void addBeans(ArrayList<VirtualUnitBean> addNormalDatas) {
        if (null != addNormalDatas && addNormalDatas.size() > 0) {
            Message message = new Message();
            message.what = this.handler.addNormalBeansWhat;
            message.obj = addNormalDatas;
            dispatch(message);
        }
    }



    /**
     * Messages sent here are handled on the handler thread in the order they are sent.
     */
    public void dispatch(Message message) {
        if (this.handler == null) {
            return;
        }
        this.handler.sendMessage(message);
    }

    /**
     * Runs on the caller's thread. If the handler is waiting for network, it cancels the pending
     * 20-second recheck and sends one at once, so the current item is rechecked immediately.
     * Otherwise it only calls the empty onResumeChanged with the boolean. Returns this for
     * chaining.
     */
    public PreResourceLoadZipMachine resume(boolean paramBoolean) {
        if (!this.handler.running)
        {
            return this;
        }
        this.handler.onResumeChanged(paramBoolean);
        if (this.handler.waitingNetwork)
        {
            this.handler.waitingNetwork = false;
            this.handler.removeMessages(this.handler.notifyNetworkVerifyHandlerWhat);
            Message localMessage = new Message();
            localMessage.what = this.handler.notifyNetworkVerifyHandlerWhat;
            this.handler.sendMessage(localMessage);
        }
        return this;
    }








}
