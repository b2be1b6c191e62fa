/*
 * Polls face detection on a background handler thread and turns game layout JSON into bitmap
 * placements for the video renderer. Once processFrame is first called, it re-posts itself about
 * every 66 ms, fills the shared faceInfo, and passes the points to SeiManager and the listener.
 * postGameMessage queues the latest JSON string, replacing any unprocessed one, and
 * dispatchFaceUGameMessage parses it on the same thread. Image entries become a cached
 * rounded-corner PNG, fetched through Fresco one download at a time, or a file under the game
 * resource dir; text entries become a rendered text PNG. updateFaceUGameStatus sets gameOpen,
 * which gates that parsing, and release stops the thread and deletes both PNG caches.
 */
package com.bralefen.playgame;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.didiglobal.booster.instrument.ShadowHandlerThread;
import com.didiglobal.booster.instrument.ShadowThread;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManager;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.info.BitmapBean;
import com.bralefen.live.game.FaceUGameData;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.utils.BitmapUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.MD5Util;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.FaceUFaceInfo;
import com.bralefen.video_render.IVideoRenderViewInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceuGameManager implements PlayGameCallBack {

    private static final String TAG = "faceu-game";
    /**
     * Bound to handlerThread's looper in the constructor, so everything it handles (frame polling
     * and game-data parsing) runs serially on that one thread.
     */
    private Handler handler = null;
    private HandlerThread handlerThread = null;

    /**
     * Message codes; each send first removes pending messages with the same code, so at most one
     * of each kind waits in the queue.
     */
    private static final int MSG_PROCESS_FRAME = 0x9001;
    private static final int MSG_FACEU_GAME_DATA = 0x9002;

    /**
     * Reused for every frame: getFacePointF overwrites it in processFrame, and
     * dispatchFaceUGameMessage reads its detection size to derive the render reference size.
     */
    private FaceUFaceInfo faceInfo = new FaceUFaceInfo();

    private IFaceUGameListener gameListener;

    private IVideoRenderViewInterface videoRenderView;

    private SeiManager seiManager;

    /**
     * Allows only one Fresco load at a time; a network image that needs downloading while another
     * load is running is skipped for that message and only retried when a later message arrives.
     */
    private boolean isDownloading = false;

    public interface IFaceUGameListener {

        boolean isFinishing();

        boolean isLandscape();

        void onGameOpened();

        void onGameClosed();

        void onFaceDataUpdate(FaceUGameData faceUGameData);

        void onGameEvent(JSONObject strLabel);
    }

    /**
     * The thread starts here, not on first use, so every instance must later call release to quit
     * it.
     */
    public FaceuGameManager() {
        handlerThread = new ShadowHandlerThread("faceu-game", "\u200bcom.bralefen.playgame.FaceuGameManager");
        ShadowThread.setThreadName(handlerThread, "\u200bcom.bralefen.playgame.FaceuGameManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PROCESS_FRAME:
                        processFrame();
                        break;
                    case MSG_FACEU_GAME_DATA:
                        dispatchFaceUGameMessage(msg);
                        break;
                    default:
                        break;
                }

            }
        };
    }

    /**
     * Runs on an IO worker, so release returns before the image and text cache folders are
     * deleted; the next session rebuilds every rounded and text PNG.
     */
    private void clearPngCache() {
        JobWorker.submit_IO(new Runnable() {
            @Override
            public void run() {
                LivingLog.log("devtag", "clearFaceUGamePngCacheFolder-----start");
                String image_cache_folder = FileUtilsLite.getFaceUGameImageCacheDir();
                String text_cache_folder = FileUtilsLite.getFaceUGameTextCacheDir();
                FileUtilsLite.delete(image_cache_folder);
                FileUtilsLite.delete(text_cache_folder);
                LivingLog.log("devtag", "clearFaceUGamePngCacheFolder-----end");
            }
        });

    }

    /**
     * Runs on the handler thread with msg.obj holding the JSON string built in postGameMessage;
     * builds one BitmapBean per entry of "images" and hands the list to the render view in a
     * single update.
     */
    private void dispatchFaceUGameMessage(Message msg) {
        if (msg == null || msg.obj == null) {
            return;
        }
        String gameInfoStr = (String) msg.obj;

        try {
            JSONObject jsonObject = new JSONObject(gameInfoStr);
            JSONArray images = jsonObject.optJSONArray("images");
            // An empty list or a closed game clears whatever the renderer is drawing; emptyLogged
            // makes the log line appear once per run of empty messages instead of every time.
            if (images == null || images.length() == 0 || !isGameOpen()) {
                if (videoRenderView != null) {
                    videoRenderView.releaseGameBitmap();
                }
                if (!emptyLogged) {
                    emptyLogged = true;
                    LogManager.getLogManager().i(TAG, "playgame----dispatchFaceUGameMessage----images is empty  releaseGameBitmap");
                }
                return;
            } else {
                emptyLogged = false;
            }
            List<BitmapBean> beanList = new ArrayList<>();
            if (images != null && images.length() > 0) {
                // Reference size is four times the face-detection size, e.g. a 180x320 detection
                // gives 720x1280. When it is zero, the camera preview size is used, swapped in
                // portrait so that 1280x720 becomes 720x1280.
                int rWidth = faceInfo != null ? (faceInfo.mFaceDetWidth * 4) : 0;
                int rHeight = faceInfo != null ? (faceInfo.mFaceDetHeight * 4) : 0;
                if (videoRenderView != null && (rWidth == 0 || rHeight == 0)) {
                    if (gameListener != null && gameListener.isLandscape()) {
                        rWidth = videoRenderView.getCameraPreviewWidth();
                        rHeight = videoRenderView.getCameraPreviewHeight();
                    } else {
                        rWidth = videoRenderView.getCameraPreviewHeight();
                        rHeight = videoRenderView.getCameraPreviewWidth();
                    }
                }

                // A bean is added for every entry, including null or unknown-type ones left at
                // default values, so the list keeps the same order and length as "images".
                for (int i = 0; i < images.length(); i++) {
                    BitmapBean info = new BitmapBean();
                    JSONObject object = images.optJSONObject(i);
                    if (object != null) {
                        info.id = object.optString("id");
                        String type = object.optString("type");
                        if (TextUtils.equals(type, "image")) {
                            //图片
                            double sx = object.optDouble("sx", 0);
                            double sy = object.optDouble("sy", 0);
                            info.x = (int) sx;
                            info.y = (int) sy;

                            int sWidth = object.optInt("sWidth");
                            int sHeight = object.optInt("sHeight");

                            info.width = sWidth;
                            info.height = sHeight;

                            int angle = object.optInt("angle");
                            info.rotate = angle;
                            String url = object.optString("image");
                            float cornerRadius = object.has("cornerRadius") ? (float) object.optDouble("cornerRadius") : 0f;
                            // Only http and https URLs count as network images; any other value,
                            // including an empty one, is treated as a path relative to the game
                            // resource dir.
                            boolean isNetPic = !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
                            if (isNetPic) {
                                //图片在网络上
                                String cornerBitmapFileName = MD5Util.md5(url + sWidth + sHeight + cornerRadius);
                                final String cacheFileName = FileUtilsLite.getFaceUGameImageCacheDir() + cornerBitmapFileName + ".png";
                                boolean needDownload = true;
                                // A cached file is used only if it still decodes to a live bitmap;
                                // a missing or unreadable file falls through to a new download.
                                if (FileUtilsLite.fileExists(cacheFileName)) {
                                    Bitmap bitmap = BitmapUtils.decodeFile(cacheFileName);
                                    if (bitmap != null && !bitmap.isRecycled()) {
                                        needDownload = false;
                                        info.url = cacheFileName;
                                        LivingLog.log(TAG, "cornerBitmapFileName:" + cornerBitmapFileName + "  not need download");
                                    }
                                }
                                // While downloading, info.url stays unset, so this image is not
                                // drawn for the current message; the saved file is picked up by
                                // the cache check on a later message.
                                if (needDownload) {
                                    LivingLog.log(TAG, "cornerBitmapFileName:" + cornerBitmapFileName + " need download");
                                    if (!isDownloading) {
                                        LivingLog.log(TAG, "cornerBitmapFileName:" + cornerBitmapFileName + ",url:" + url + ",  is downloading");
                                        isDownloading = true;
                                        FrescoImageLoader.getInstance().loadBitmap(url, AppEnvLite.getContext(), new BaseBitmapDataSubscriber() {
                                            @Override
                                            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                                isDownloading = false;
                                                LivingLog.log(TAG, "cornerBitmapFileName:" + "  onFailureImpl");
                                            }

                                            @Override
                                            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                                super.onNewResultImpl(dataSource);
                                                // getResult hands out a reference the caller must
                                                // close, which the finally block does on every path,
                                                // including the early returns.
                                                CloseableReference<CloseableImage> result = dataSource.getResult();
                                                try {
                                                CloseableImage closeableImage = result != null ? result.get() : null;
                                                if (result != null && closeableImage != null && closeableImage instanceof CloseableAnimatedImage) {
                                                    AnimatedImage animatedImageResult = ((CloseableAnimatedImage) result.get()).getImage();
                                                    if (animatedImageResult == null) {
                                                        return;
                                                    }
                                                    AnimatedImageFrame firstFrame = animatedImageResult.getFrame(0);
                                                    if (firstFrame == null) {
                                                        return;
                                                    }
                                                    Bitmap.Config config = Bitmap.Config.ARGB_8888;
                                                    Bitmap bitmap = Bitmap.createBitmap(animatedImageResult.getWidth(), animatedImageResult.getHeight(),
                                                            config);
                                                    // Clears the new bitmap to fully transparent so any
                                                    // area the first frame does not paint stays
                                                    // see-through.
                                                    bitmap.eraseColor(0);
                                                    firstFrame.renderFrame(animatedImageResult.getWidth(), animatedImageResult.getHeight(), bitmap);
                                                    if (bitmap != null) {
                                                        onNewResultImpl(bitmap);
                                                    }
                                                }
                                                } finally {
                                                    CloseableReference.closeSafely(result);
                                                }
                                                isDownloading = false;
                                            }

                                            @Override
                                            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                                                if (bitmap != null && !bitmap.isRecycled()) {
                                                    // Scales to the requested sWidth x sHeight with
                                                    // rounded corners and writes the PNG under the cache
                                                    // name built from those same values, so a later
                                                    // cache lookup finds it.
                                                    Bitmap cornerBitmap = BitmapUtils.createRoundCornerBitmap(bitmap, sWidth, sHeight, cornerRadius);
                                                    boolean success = BitmapUtils.saveBitmap(cacheFileName, cornerBitmap);

                                                    LivingLog.log(TAG, "cornerBitmapFileName:" + cornerBitmapFileName + " download  success:" + success);
                                                }
                                                // Cleared on every result, even a null bitmap, so a
                                                // failed decode does not block future downloads.
                                                isDownloading = false;

                                            }
                                        }, "user_avatar");
                                    }

                                }
                            } else {
                                String resDir = FileUtilsLite.getFaceUGameResDir();
                                // The URL is appended to the resource dir as given; isInsideDir
                                // rejects results such as "../x.png" that resolve outside it,
                                // leaving info.url unset so nothing is drawn.
                                String localPath = resDir + url;
                                if (isInsideDir(resDir, localPath)) {
                                    info.url = localPath;
                                } else {
                                    LivingLog.log(TAG, "image path outside res dir:" + url);
                                }
                            }


                        } else if (TextUtils.equals(type, "text")) {
                            //文字
                            double sx = object.optDouble("sx", 0);
                            // Same truncation as image coordinates; missing keys give 0.
                            double sy = object.optDouble("sy", 0);
                            int x = (int) sx;
                            int y = (int) sy;
                            String text = object.optString("text");
                            int size = object.optInt("size");
                            String color = object.optString("color");
                            String align = object.optString("align");

                            // The readable name embeds the raw text; if that text contains path
                            // separators and the path resolves outside the text cache dir, the
                            // name falls back to the hash alone.
                            String textBitmapFileName = text + "_" + MD5Util.md5(text + size + color);
                            String textCacheDir = FileUtilsLite.getFaceUGameTextCacheDir();
                            String fileName = textCacheDir + textBitmapFileName + ".png";
                            if (!isInsideDir(textCacheDir, fileName)) {
                                fileName = textCacheDir + MD5Util.md5(text + size + color) + ".png";
                            }
                            // Called on every message, so getOrCreateTextBitmap is given the cache
                            // file name along with the text, size and colour for each entry.
                            Bitmap textBitmap = BitmapUtils.getOrCreateTextBitmap(fileName, text, size, color);
                            LivingLog.log(TAG, "text:" + text);
                            if (textBitmap != null && !textBitmap.isRecycled()) {
                                info.width = textBitmap.getWidth();
                                info.height = textBitmap.getHeight();
                                // Shifts by half the bitmap width, so for a 200-pixel-wide bitmap
                                // at sx 50, "left" gives x 150 and "right" gives x -50; any other
                                // align uses sx unchanged.
                                if (TextUtils.equals(align, "left")) {
                                    info.x = x + info.width / 2;
                                    info.y = y;
                                } else if (TextUtils.equals(align, "right")) {
                                    info.x = x - info.width / 2;
                                    info.y = y;
                                } else {
                                    info.x = x;
                                    info.y = y;
                                }
                                // Set only when the text bitmap exists, so a failed render leaves
                                // the bean without a URL.
                                info.url = fileName;
                            }

                        }
                    }
                    beanList.add(info);

                }
                // The whole list is sent even if some beans have no URL.
                if (videoRenderView != null) {
                    videoRenderView.updateGameBitmap(beanList, rWidth, rHeight);
                }
            }
        } catch (Exception e) {
            // Any parsing or file error for the message is logged, and the renderer keeps its
            // previous bitmaps.
            LogManager.getLogManager().error(TAG, e);
        }
    }

    @Override
    public JSONObject getPushStreamInfo() {
        int rWidth = 0;
        int rHeight = 0;
        if (videoRenderView != null) {
            if (gameListener != null && gameListener.isLandscape()) {
                rWidth = videoRenderView.getCameraPreviewWidth();
                rHeight = videoRenderView.getCameraPreviewHeight();
            } else {
                rWidth = videoRenderView.getCameraPreviewHeight();
                rHeight = videoRenderView.getCameraPreviewWidth();
            }
        }

        LivingLog.log("devtag", "facedata------------getPushStreamInfo------width:" + rWidth + ",height:" + rHeight);
        try {
            JSONObject root = new JSONObject();
            JSONObject videoInfo = new JSONObject();
            videoInfo.putOpt("width", rWidth);
            videoInfo.putOpt("height", rHeight);
            root.putOpt("video", videoInfo);
            return root;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void updateFaceUGameStatus(String s, boolean isSuccess, String errMsg) {
        LogManager.getLogManager().i(TAG, "updateFaceUGameStatus  action:" + s + ",success:" + isSuccess + ",errmsg:" + errMsg);
        if (TextUtils.equals(s, "open")) {
            if (isSuccess) {
                gameOpen = true;
                if (gameListener != null) {
                    gameListener.onGameOpened();
                }
            } else {
                ToastUtils.showToast(AppEnvLite.getContext(), errMsg);
                if (gameListener != null) {
                    gameListener.onGameClosed();
                }
            }
        } else {
            if (isSuccess) {
                gameOpen = false;
                if (videoRenderView != null) {
                    videoRenderView.releaseGameBitmap();
                }
                if (TextUtils.equals(s, "clear")) {
                    if (gameListener != null) {
                        gameListener.onGameClosed();
                    }
                }

            } else {
                ToastUtils.showToast(AppEnvLite.getContext(), errMsg);
            }
        }
    }

    /**
     * Written only on the handler thread inside dispatchFaceUGameMessage.
     */
    private boolean emptyLogged = false;
    /**
     * Read by dispatchFaceUGameMessage, so a message that arrives before a successful "open" only
     * clears the renderer.
     */
    private boolean gameOpen = false;

    /**
     * Canonical paths resolve ".." segments before comparing. The separator is appended so that a
     * base "/res" does not accept "/resources/a.png", and a canonicalization failure counts as
     * outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }


    @Override
    public void postGameMessage(JSONObject result) {
        if (videoRenderView != null && result != null && (gameListener == null || !gameListener.isFinishing())) {
            Message msg = Message.obtain();
            msg.obj = result.toString();
            msg.what = MSG_FACEU_GAME_DATA;
            if (handler != null) {
                handler.removeMessages(MSG_FACEU_GAME_DATA);
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onGameAction(String action, String type, String extra) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("action", action);
            jsonObject.putOpt("type", type);
            jsonObject.putOpt("extra", extra);
            if (gameListener != null) {
                gameListener.onGameEvent(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * quit stops the looper, and removing callbacks drops any queued frame or game-data message
     * before the caches are scheduled for deletion.
     */
    public void release() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        clearPngCache();
    }

    /**
     * Re-posts before doing the work, so a throwing render call cannot stop the loop; 66 ms gives
     * roughly 15 polls per second. Removing first keeps a second external call from starting a
     * parallel loop.
     */
    public void processFrame() {
        handler.removeMessages(MSG_PROCESS_FRAME);
        handler.sendEmptyMessageDelayed(MSG_PROCESS_FRAME, 66);
        if (videoRenderView != null) {
            long t1 = SystemClock.elapsedRealtime();
            videoRenderView.setForceCameraFaceFindSwitch(true);

            // Fills faceInfo in place and returns whether a face was found; the detection size it
            // stores is also used by the next dispatchFaceUGameMessage.
            boolean isDetected = videoRenderView.getFacePointF(faceInfo, false);
            if (isDetected) {
                if (seiManager != null) {
                    seiManager.updateFacePoints(faceInfo.mFacePoints, faceInfo.mFaceDetWidth, faceInfo.mFaceDetHeight);
                }
            } else {
                if (seiManager != null) {
                    // With no face, SeiManager gets null points but still the last detection size.
                    seiManager.updateFacePoints(null, faceInfo.mFaceDetWidth, faceInfo.mFaceDetHeight);
                }
            }
            if (gameListener != null) {
                // Built from the shared faceInfo on every poll where a listener is set, whether or
                // not a face was detected.
                FaceUGameData gameData = FaceUGameData.obtain().build(isDetected, faceInfo);
                gameListener.onFaceDataUpdate(gameData);
            }
        }
    }


    public boolean isGameOpen() {
        return gameOpen;
    }

    public void setGameListener(IFaceUGameListener gameListener) {
        this.gameListener = gameListener;
    }

    /**
     * Both postGameMessage and processFrame do nothing useful until this is set.
     */
    public void setVideoRenderView(IVideoRenderViewInterface videoRenderView) {
        this.videoRenderView = videoRenderView;
    }

    public void setSeiManager(SeiManager seiManager) {
        this.seiManager = seiManager;
    }
}
