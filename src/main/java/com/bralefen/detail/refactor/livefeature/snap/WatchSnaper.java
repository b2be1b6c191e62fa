/*
 * Nothing happens before bind: without the render view and activity snap returns at once, and
 * without the play view no preview is made. The render view's callback encodes the bitmap to a
 * JPEG file and posts the path to the UI thread, where onSnapped keeps it, refreshes the preview
 * and, for a share, asks through the invisibility dialog before sharing. The preview is made the
 * first time a path exists, and its visibility is worked out again from lastPath and the hidden
 * and cleared flags on each change.
 */
package com.bralefen.detail.refactor.livefeature.snap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralefen.share.ImageShareManager;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.prinono.zego.NobleInvisibleHelper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a snapshot of the watched stream from the render view, keeps it as a file, shows it as a
 * small preview over the room and shares it as a picture. No snapshot is taken while a clip is
 * being recorded.
 */
public class WatchSnaper {
    private Activity activity;
    private ViewGroup playView;
    private IVideoRenderViewInterface renderView;
    private ImageView preview;
    private WatchSnaperListener listener;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;
    private String liveId;
    private String authorId;
    /**
     * Either this flag or cleared hides the preview.
     */
    private boolean hidden;
    private boolean cleared;
    /**
     * Path of the last saved snapshot; null means no preview shows.
     */
    private String lastPath;

    public void bind(Activity activity, ViewGroup playView, IVideoRenderViewInterface renderView) {
        this.activity = activity;
        this.playView = playView;
        this.renderView = renderView;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setRoomId(String roomId) {
        setLiveId(roomId);
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAnchorUid(String uid) {
        setAuthorId(uid);
    }

    public void setWatchSnaperListener(WatchSnaperListener listener) {
        this.listener = listener;
    }

    public void setListener(WatchSnaperListener listener) {
        setWatchSnaperListener(listener);
    }

    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
        this.invisibleCallBack = callBack;
    }

    public void setInvisibleCallback(NobleInvisibleHelper.InvisibleCallBack callBack) {
        setInvisibleCallBack(callBack);
    }

    /** A cleared screen hides the preview, as the rest of the overlay. */
    public void onScreenCleared(boolean clear) {
        cleared = clear;
        refreshPreview();
    }

    public void setScreenCleared(boolean clear) {
        onScreenCleared(clear);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        refreshPreview();
    }

    public void updateLayout(boolean landscape, boolean hidden) {
        setHidden(hidden);
    }

    public void onLiveFinished() {
        lastPath = null;
        refreshPreview();
    }

    public View getView() {
        return preview;
    }

    public void startSnapshot(boolean fullSize, boolean needNotify, String coverUrl) {
        snap(needNotify, false);
    }

    public void shareSnapshot(int tipStringType, String text) {
        snap(false, true);
    }

    private void snap(boolean needNotify, boolean share) {
        // While the listener reports a recording, neither a save nor a share happens; with no
        // listener snapshots are allowed.
        if (renderView == null || activity == null || (listener != null && listener.isRecording())) {
            return;
        }
        // save runs inside the callback, and only the resulting path is posted to the UI thread,
        // where the views are touched.
        renderView.snapScreen(bitmap -> {
            String path = save(bitmap);
            ThreadUtils.runOnUiThread(() -> onSnapped(path, needNotify, share));
        });
    }

    private String save(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Room 42 at time 1000 gives snap_42_1000.jpg; a null liveId puts the text null in the
        // name.
        File file = new File(FileUtilsLite.getFilesDirPath(), "snap_" + liveId + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 90 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    private void onSnapped(String path, boolean needNotify, boolean share) {
        // The activity may have finished while the snapshot was taken; then nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (path == null) {
            // A failed plain snapshot without needNotify shows nothing.
            if (needNotify || share) {
                ToastUtils.showToast(activity, "\u622a\u56fe\u5931\u8d25");
            }
            return;
        }
        lastPath = path;
        refreshPreview();
        if (needNotify) {
            ToastUtils.showToast(activity, "\u622a\u56fe\u5df2\u4fdd\u5b58");
        }
        if (share) {
            // Confirming first calls onExitInvisible, then shares; continuing shares as is;
            // cancelling drops only the share, and the saved file and preview stay.
            NobleInvisibleHelper.getInstance().showInvisibleDialog(activity, new NobleInvisibleHelper.InvisibleDialogCallBack() {
                @Override
                public void onConfirm() {
                    if (invisibleCallBack != null) {
                        invisibleCallBack.onExitInvisible();
                    }
                    sharePicture(path);
                }

                @Override
                public void onContinue() {
                    sharePicture(path);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    private void sharePicture(String path) {
        ImageShareManager manager = new ImageShareManager(activity);
        // The same file is given both as a file URI and as a plain path.
        manager.setImage("file://" + path, path, 4);
        manager.setShareInfo(authorId, "live_snapshot", "pic");
        manager.share();
    }

    private void refreshPreview() {
        if (playView == null) {
            return;
        }
        if (preview == null) {
            if (lastPath == null) {
                return;
            }
            // Made once, at a quarter of the play view's width in a 9:16 box: width 1080 gives 270
            // by 480. A play view not yet laid out has width 0 and gives a 0 by 0 preview.
            preview = new ImageView(activity);
            preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int w = playView.getWidth() / 4;
            playView.addView(preview, new ViewGroup.LayoutParams(w, w * 16 / 9));
        }
        if (lastPath != null) {
            // The file is decoded on every refresh while a path is set, also when only visibility
            // changes.
            preview.setImageBitmap(android.graphics.BitmapFactory.decodeFile(lastPath));
        }
        preview.setVisibility(lastPath == null || hidden || cleared ? View.GONE : View.VISIBLE);
    }

    /**
     * A later snapshot builds a new preview; the activity and views from bind are kept.
     */
    public void release() {
        if (preview != null && playView != null) {
            playView.removeView(preview);
        }
        preview = null;
        lastPath = null;
        listener = null;
        invisibleCallBack = null;
    }
}
