/*
 * Decodes an image file on a JobWorker task, redraws it into an ARGB_8888 bitmap when its config
 * differs, writes it as JPEG at the given quality to outPath, and reports the outcome through
 * BitmapCompressListener in onComplete. The background step returns only a Boolean; the bitmap
 * handed to onSuccess is decoded again from the written file, so the caller receives what was
 * actually stored. A null listener is accepted, since every callback is guarded.
 */
package net.garranor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.bralefen.lite.R;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeBitmapUtil {
	// 压缩已有的图片，并且回调压缩结果。如果压缩失败，则回调压缩失败

    public static interface BitmapCompressListener {
        /**
         * 成功压缩
         *
         * @param bitmap
         *            压缩出来的bitmap
         * @param path
         *            压缩的结果图片的path
         */
        public void onSuccess(Bitmap bitmap, String path);

        /**
         * 压缩失败
         *
         * @param errorMoassge
         *            失败的提示文字
         */
        public void onFailure(String errorMoassge);
    }

	public static void compressAsync(final String bitmapPath, final int quality, final String outPath, BitmapCompressListener listener) {
		boolean overlay = true;
		compressInBackground(bitmapPath,quality,outPath,overlay,listener);
	}

    public static void compressInBackground(final String bitmapPath, final int quality,
                                             final String outPath, final boolean overlay, final BitmapCompressListener listener) {
        JobWorker.submit(new JobWorker.Task<Boolean>() {
            @Override
            public Boolean doInBackground() {
                // A missing source file or a failed decode both end as false, which onComplete
                // reports with the R.string.bds text.
                if (!new File(bitmapPath).exists()) {
                    return false;
                }
                Bitmap bitmap = BitmapUtilsLite.decodeFile(bitmapPath);
                if (bitmap == null) {
                    return false;
                }
                return compressBitmap(bitmap, quality, outPath,
                        overlay);
            }

            @Override
            public void onComplete(Boolean result) {
                // True means saveJpeg finished, but the file is checked again before success; if
                // it is gone, the R.string.bdt text is reported instead.
                if(result) {
                    if(new File(outPath).exists()) {
                        // BitmapFactory.decodeFile returns null when the file cannot be decoded,
                        // so onSuccess may receive a null bitmap together with a valid path.
                        Bitmap bitmap = BitmapFactory.decodeFile(outPath);
                        if(listener!=null) {
                            listener.onSuccess(bitmap, outPath);
                        }
                    }else {
                        if(listener!=null) {
                            listener.onFailure(StringUtils.getString(R.string.bdt));
                        }
                    }
                }else {
                    if(listener!=null) {
                        listener.onFailure(StringUtils.getString(R.string.bds));
                    }
                }
            }
        });
    }

    private static boolean compressBitmap(Bitmap bitmap, int quality, String outPath, boolean overlay) {

        //Use the ARGB_8888 config
        if(bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap temp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(temp);
            // The null source rect takes the whole bitmap and the destination rect has the same
            // size, so pixels are copied 1:1 without scaling.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            boolean saveSuccess = saveJpeg(temp, quality, outPath, overlay);
            // Only the temporary copy is recycled here; the decoded input bitmap is left to its
            // owner.
            temp.recycle();
            return saveSuccess;
        } else {
            return saveJpeg(bitmap, quality, outPath, overlay);
        }

    }

    /**
     * 按指定压缩质量，将bitmap以JPEG格式保存到指定路径中，已存在的文件会被删除
     * @return true 保存成功，false 保存失败，如果保存失败，则当前要保存的图片被删除
     */
    private static boolean saveJpeg(Bitmap bitmap, int quality, String outPath, boolean overlay) {

        // Returns false without touching outPath when BitmapUtilsLite.isValid rejects the bitmap.
        if(!BitmapUtilsLite.isValid(bitmap)) {
            return false;
        }
        File storageFile = new File(outPath);
        // Deleting any existing file first means a failed write never leaves the previous image at
        // outPath.
        if (storageFile.exists()){
            storageFile.delete();
        }
        FileOutputStream fileOutPutStream = null;
        try {
            fileOutPutStream = new FileOutputStream(storageFile);
            // quality follows Bitmap.compress, 0 to 100; a false return means nothing usable was
            // written, so the file is removed below.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutPutStream);
            fileOutPutStream.flush();
            // Closing here and again in finally is harmless, because a second close on a
            // FileOutputStream has no effect.
            fileOutPutStream.close();
            if (!compressed) {
                storageFile.delete();
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            storageFile.delete();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            storageFile.delete();
            return false;
        } catch (Throwable t) {
            t.printStackTrace();
            storageFile.delete();
            return false;
        } finally {
            if (fileOutPutStream != null) {
                try {
                    fileOutPutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
    
}
