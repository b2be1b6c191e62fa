package com.engine.imageloader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.network.HttpClientNative;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's image loading over Fresco. Each load names its business ("user_avatar", "gift"...),
 * and the loads per business are counted for the crash report's memory info.
 */
public class FrescoImageLoader {

    private static final FrescoImageLoader INSTANCE = new FrescoImageLoader();
    private static final Map<String, Integer> loadsByBiz = new HashMap<>();

    public static FrescoImageLoader getInstance() {
        return INSTANCE;
    }

    /** What the image loader holds: loads per business. */
    public static class MemoryInfo {
        public final List<String> entries = new ArrayList<>();

        @Override
        public String toString() {
            return "image loads: " + entries.size() + " businesses";
        }
    }

    public static MemoryInfo getMemoryInfo() {
        MemoryInfo info = new MemoryInfo();
        synchronized (loadsByBiz) {
            for (Map.Entry<String, Integer> e : loadsByBiz.entrySet()) {
                info.entries.add(e.getKey() + ": " + e.getValue());
            }
        }
        return info;
    }

    private static void count(String biz) {
        synchronized (loadsByBiz) {
            Integer n = loadsByBiz.get(biz);
            loadsByBiz.put(biz, n == null ? 1 : n + 1);
        }
    }

    /** Without native code (as on a JVM host) images are held in Java memory. */
    public void init(Context context, boolean useNativeCode) {
        if (!Fresco.hasBeenInitialized()) {
            ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                    .setMemoryChunkType(useNativeCode ? MemoryChunkType.NATIVE_MEMORY : MemoryChunkType.BUFFER_MEMORY)
                    // over the app's one client, so that the host setting points the images at the server too
                    .setNetworkFetcher(new OkHttpNetworkFetcher(HttpClientNative.getInstance().getClient()))
                    .build();
            Fresco.initialize(context, config, null, useNativeCode);
        }
    }

    public void load(SimpleDraweeView view, Uri uri, String biz) {
        count(biz);
        view.setImageURI(uri);
    }

    /** Drops the image of the url from the caches, so the next load fetches it again. */
    public void evictFromCache(String url) {
        if (!TextUtils.isEmpty(url)) {
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
        }
    }

    /** Shows a drawable of the app in place of an image url. */
    public void displayImageRes(SimpleDraweeView view, int resId) {
        view.setActualImageResource(resId);
    }

    public void loadImage(SimpleDraweeView view, String url, String biz) {
        count(biz);
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    /** Like loadImage, with the drawables shown while loading, on failure and to retry. */
    public void loadImage(SimpleDraweeView view, int placeholder, int failure, int retry, String url, String biz) {
        view.getHierarchy().setPlaceholderImage(placeholder);
        view.getHierarchy().setFailureImage(failure);
        view.getHierarchy().setRetryImage(retry);
        loadImage(view, url, biz);
    }

    /** The uri of a file on the device, as loadImage takes it. */
    public static String fileUri(String path) {
        return Uri.fromFile(new java.io.File(path)).toString();
    }

    /** The uri under which loadImage shows a drawable of the app's resources. */
    public static String getResourceUri(int resId) {
        return "res:///" + resId;
    }

    /** Shows a drawable of the app's resources. */
    public void loadDrawable(SimpleDraweeView view, int resId) {
        view.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(resId)).build());
    }

    public void prefetchToMemory(Uri uri, Context context) {
        Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(uri), context);
    }

    /** Fetches the image into the disk cache ahead of its showing. */
    public void cacheImage(String url, Context context) {
        if (!TextUtils.isEmpty(url)) {
            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), context);
        }
    }

    public static boolean isCached(String url) {
        return !TextUtils.isEmpty(url) && Fresco.hasBeenInitialized() && Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(url));
    }

    /** Empties Fresco's memory and disk caches; nothing when Fresco was never set up. */
    public void clearCache() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearCaches();
        }
    }

    /** Decodes the image into a bitmap for the subscriber (on the main thread). */
    public void loadBitmap(String url, Context context, BaseBitmapDataSubscriber subscriber, String biz) {
        count(biz);
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(url), context)
                .subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
    }

    /** Like loadImage, telling the listener how the load went. */
    public void loadImageWithListener(SimpleDraweeView view, String url, com.facebook.drawee.controller.ControllerListener listener, String biz) {
        count(biz);
        view.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setUri(TextUtils.isEmpty(url) ? null : Uri.parse(url)).setControllerListener(listener)
                .setOldController(view.getController()).build());
    }

    public void loadResource(SimpleDraweeView view, int resId) {
        loadDrawable(view, resId);
    }
}
