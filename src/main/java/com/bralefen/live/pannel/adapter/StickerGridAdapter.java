/*
 * Shows a grid of stickers, each with a thumbnail and a download-state indicator, optionally led
 * by an "add local picture" tile. Cell size is fixed at construction from the full-width and
 * compact flags. Tapping a sticker reports the click, then either selects it when its files are
 * present or downloads its zip. The zip is unzipped on a background thread into a temp folder and
 * renamed over the sticker's folder. The item is then marked downloaded and selected on the UI
 * thread. Item status (0 not downloaded, 1 downloaded, 2 downloading) controls which indicator is
 * visible and blocks repeat downloads.
 */
package com.bralefen.live.pannel.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.bralefen.live.pannel.LocalPicStickerManager;
import com.bralefen.live.pannel.bean.StickerItem;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.DownloadFileRequest;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.AbstractStickyGridHolder> {
    private List<StickerItem> items;
    private boolean isCompact = false;
    private boolean isFullWidth = false;
    /**
     * Computed once in the constructor and applied to every holder created afterwards.
     */
    private int itemWidth, itemHeight;
    StickerListener listener;
    private LocalPicStickerManager localPicManager = LocalPicStickerManager.getInstance();

    public StickerGridAdapter(boolean isFullWidth, boolean isCompact) {
        this.isFullWidth = isFullWidth;
        this.isCompact = isCompact;
        calcItemSize();
    }

    /**
     * Worked sizes: full-width compact is 166dp wide with height 166 * 60 / 166 = 60dp, and
     * full-width regular is a 78dp square. Otherwise a 1080 px screen at density 3 gives compact
     * (1080 - 126) / 2 = 477 wide and 477 * 60 / 166 = 172 high, and regular (1080 - 186) / 4 =
     * 223 square, with integer division dropping the remainder.
     */
    private void calcItemSize() {
        if (isFullWidth) {
            if (isCompact) {
                itemWidth = DisplayUtils.dip2px(166f);
                itemHeight = (int) (itemWidth * 60 / 166f);
            } else {
                itemWidth = DisplayUtils.dip2px(156f) / 2;
                itemHeight = itemWidth;
            }
        } else {
            // 计算宽度
            int width = AppEnvLite.getContext().getResources().getDisplayMetrics().widthPixels;
            if (isCompact) {
                width = (width - DisplayUtils.dip2px(42f)) / 2;
                itemWidth = width;
                itemHeight = (int) (itemWidth * 60 / 166f);
            } else {
                width = (width - DisplayUtils.dip2px(62f)) / 4;
                itemWidth = width;
                itemHeight = itemWidth;
            }
        }
    }

    /**
     * Compact grids never get the tile. The preference is read each time setData builds a list.
     */
    private boolean shouldShowLocalPicEntry() {
        return !isCompact && localPicManager.isLocalPicEnabled();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Type 0 is the local picture tile and 1 is a sticker. onCreateViewHolder treats anything
     * other than 1 as the tile.
     */
    @Override
    public int getItemViewType(int position) {
        StickerItem item = items.get(position);
        if (item.isLocalImage) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(AbstractStickyGridHolder holder, int position) {
        // Tile holders need no binding; their click handler is attached when they are created.
        if (!(holder instanceof StickerGridHolder)) {
            return;
        }

        StickerGridHolder gridHolder = (StickerGridHolder) holder;

        if (items == null) {
            return;
        }
        StickerItem item = items.get(position);
        if (item == null || gridHolder == null) {
            return;
        }
        item.checkDownload();

        FrescoImageLoader.getInstance().loadImage(gridHolder.imageView, item.texiao_img_normal, "tiezhi");

        // status: 0 not downloaded, 1 downloaded, 2 downloading
        switch (item.status) {
            // Status values other than these three leave the indicators as the recycled view had
            // them.
            case 1:
                gridHolder.progressView.setVisibility(View.GONE);
                gridHolder.downloadIcon.setVisibility(View.GONE);
                break;
            case 0:
                gridHolder.progressView.setVisibility(View.GONE);
                gridHolder.downloadIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                gridHolder.progressView.setVisibility(View.VISIBLE);
                gridHolder.downloadIcon.setVisibility(View.GONE);
                break;
        }
        // The handler captures the item itself, not the position, so a click acts on the sticker
        // that was bound.
        gridHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivingLog.d("sticker-grid", "item width:" + v.getWidth() + ", height:" + v.getHeight());
                onItemClick(item);
            }
        });
    }

    @Override
    public AbstractStickyGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad0, parent, false);
            StickerGridHolder holder = new StickerGridHolder(itemView);
            // Only the image view is sized here; the rest of the cell follows the inflated layout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            } else {
                params.width = itemWidth;
                params.height = itemHeight;
            }
            holder.imageView.setLayoutParams(params);
            return holder;

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad1, parent, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // listener is called without a null check, so setListener must run before the tile can
            // be clicked.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventAgentWrapper.onEvent(v.getContext(), "paste_paper_click");
                    listener.onLocalPicAddClick();
                }
            });
            // Existing params are changed in place, since the view already holds them.
            if (params == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
            } else {
                params.width = itemWidth;
                params.height = itemHeight;
            }
            return new LocalPicGridHolder(view);
        }
    }

    /**
     * A null list keeps the previous items. The tile is prepended, so with 8 stickers and the tile
     * enabled there are 9 items and the first sticker sits at adapter position 1. setData does not
     * notify.
     */
    public void setData(List<StickerItem> data) {
        if (data == null) {
            return;
        }
        List l = new ArrayList();
        if (shouldShowLocalPicEntry()) {
            StickerItem item = new StickerItem(true);
            l.add(item);
        }
        l.addAll(data);
        items = l;
    }

    public void setListener(StickerListener onItemclickListener) {
        listener = onItemclickListener;
    }

    /**
     * Taps on items without an id are ignored. onStickerClicked fires for every other tap before
     * the status check. Status 1 with files present selects the sticker; status 1 with files
     * missing, or status 0, starts a download. Status 2 falls through, so extra taps while
     * downloading start nothing.
     */
    private void onItemClick(StickerItem item) {
        if (item == null || TextUtils.isEmpty(item.texiao_id)) {
            return;
        }
        if (listener != null) {
            listener.onStickerClicked(item);
        }
        switch (item.status) {
            case 1:
                if (item.isDownload()) {
                    if (listener != null) {
                        listener.onStickerSelected(item);
                    }
                } else {
                    startDownload(item);
                }
                break;
            case 0:
                startDownload(item);
                break;
        }
    }

    private void startDownload(StickerItem sticker) {
        // Marking the item as downloading first both shows the progress view and makes further
        // taps ignored until the download ends.
        sticker.status = 2;
        notifyItemChanged(sticker.position);
        String folderPath = sticker.getFolderPath();
        StickerDownloadRequest request = new StickerDownloadRequest(
                folderPath,
                sticker.texiao_url,
                new DownloadFileListener(sticker) {
                    @Override
                    public void onResponse(final File file) {
                        // Unzipping, deleting and renaming are file work, so they run on a new
                        // thread, and every result is passed back through JobWorker to the UI
                        // thread.
                        new Thread("StickerGridAdapter-download") {
                            @Override
                            public void run() {
                                // A missing response file, or one that is not a regular file, is
                                // reported as failure code 3.
                                if (file == null || !file.exists() || !file.isFile()) {
                                    JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {

                                        @Override
                                        public void onComplete(Object result) {
                                            HttpError error = new HttpError("[download failed]", 3);
                                            onFailure(error);
                                        }
                                    });
                                    return;
                                }
                                // unzip into a temp folder
                                boolean unZipRet = FileUtilsLite.unzip(file.getAbsolutePath(),
                                        StickerItem.getResFolder(),
                                        "stickertemp_");
                                // The unzipped sticker is expected under the resource folder as
                                // "stickertemp_" followed by the sticker id; that folder is what
                                // gets renamed into place.
                                final String tmpStickerFolder = StickerItem.getResFolder()+ "stickertemp_" + getStickerId();
                                if (unZipRet) {
                                    // The old folder is deleted first so the rename target is
                                    // free.
                                    File oldF = new File(getFolderPath());
                                    if (oldF.exists()) {
                                        FileUtilsLite.delete(oldF);
                                    }
                                    File tmpF = new File(tmpStickerFolder);
                                    if (tmpF.renameTo(oldF)) {
                                        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                                            @Override
                                            public void onComplete(Object result) {
                                                // Exceptions from the refresh are swallowed so that
                                                // onStickerSelected still runs.
                                                StickerItem item = getItem();
                                                item.status = 1;
                                                try {
                                                    notifyItemChanged(item.position);
                                                } catch (Exception e) {}
                                                if (listener != null) {
                                                    listener.onStickerSelected(item);
                                                }
                                            }
                                        });

                                        // The zip is deleted only after a successful rename; on
                                        // the failure paths it stays on disk.
                                        FileUtilsLite.delete(file);
                                    } else {
                                        // Removing both folders leaves the sticker without files,
                                        // and it is reported as failure code 4.
                                        FileUtilsLite.delete(new File(getFolderPath()));
                                        FileUtilsLite.delete(new File(tmpStickerFolder));
                                        JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {

                                            @Override
                                            public void onComplete(Object result) {
                                                HttpError error = new HttpError("[unzip failed]", 4);
                                                onFailure(error);
                                            }
                                        });
                                    }
                                } else {
                                    FileUtilsLite.delete(new File(getFolderPath()));
                                    FileUtilsLite.delete(new File(tmpStickerFolder));
                                    JobWorker.submitOnUiThread(new JobWorker.Task<Object>() {
                                        @Override
                                        public void onComplete(Object result) {
                                            HttpError error = new HttpError("[unzip failed]", 4);
                                            onFailure(error);
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                    @Override
                    public void onFailure(HttpError error) {
                        super.onFailure(error);
                        StickerItem item = getItem();
                        // Resetting the status to 0 hides the progress view and lets the next tap
                        // retry. The super call does nothing.
                        item.status = 0;
                        try {
                            notifyItemChanged(item.position);
                        } catch (Exception e) {}
                    }
                }
        );
        HttpClient.send(request, false);
    }

    public class StickerGridHolder extends AbstractStickyGridHolder {
        public SimpleDraweeView imageView;
        public ProgressBar progressView;
        public ImageView downloadIcon;
        public StickerGridHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.d6q);
            progressView = itemView.findViewById(R.id.d6r);
            downloadIcon = itemView.findViewById(R.id.d6p);
        }
    }

    public class LocalPicGridHolder extends AbstractStickyGridHolder {

        public LocalPicGridHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public abstract class AbstractStickyGridHolder extends RecyclerView.ViewHolder {

        public AbstractStickyGridHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * onStickerClicked fires on each tap of a sticker with an id, onStickerSelected once its files
     * are ready (at once or after a download), and onLocalPicAddClick from the tile.
     */
    public interface StickerListener {
        void onStickerClicked(StickerItem item);
        void onStickerSelected(StickerItem item);
        void onLocalPicAddClick();
    }

    /**
     * Holds the item together with its folder path and id captured at creation; the background
     * thread reads these captured values rather than the item.
     */
    abstract static class DownloadFileListener implements HttpListener<File> {
        public String folderPath;
        public StickerItem item;

        public StickerItem getItem() {
            return item;
        }

        public String getFolderPath() {
            return folderPath;
        }

        public String getStickerId() {
            return stickerId;
        }

        public String stickerId;
        public DownloadFileListener(StickerItem sticker) {
            item = sticker;
            folderPath = sticker.getFolderPath();
            stickerId = sticker.texiao_id;
        }

        @Override
        public void onFailure(HttpError error) {
        }

    }

    /**
     * Downloads without cache into the sticker's folder path plus ".zip", so a folder ".../abc"
     * gets ".../abc.zip". Progress is ignored.
     */
    private static class StickerDownloadRequest extends DownloadFileRequest {
        private String folderPath;

        public StickerDownloadRequest(String path, String url, HttpListener<File> listener) {
            super(url, listener);
            folderPath = path;
            setNoCache(true);
        }

        @Override
        public File getFile() {
            return new File(folderPath + ".zip");
        }

        @Override
        public void onDownloadProgress(long currentLength, long totalLength, boolean isDone) {
        }
    }
}
