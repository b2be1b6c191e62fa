/*
 * Runs in the background to report an upload's stored items together with app and device details,
 * then tells the user the outcome. doInBackground builds the JSON body and hands it, with the
 * listener's file, to UploadFilesUtils.uploadAll. onPostExecute shows a success or failure toast
 * only when the originating request set showToast.
 */
package com.engine.logfile;

import android.os.AsyncTask;

import com.bralefen.env.AppEnvLite;
import com.bralefen.uploadS3.UploadS3Manager;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LogUploadTask extends AsyncTask<Void, Void, Boolean> {

    final LogUploadListener listener;
    final UploadS3Manager.UploadS3Task task;

    LogUploadTask(LogUploadListener listener, UploadS3Manager.UploadS3Task task2) {
        this.listener = listener;
        this.task = task2;
    }

    protected Boolean doInBackground(Void... params) {
        boolean ret = false;
        JSONObject postData = new JSONObject();
        try {
            postData.put("version", AppEnvLite.getVersionName());
            postData.put("platform", "android");
            postData.put("deviceToken", Utils.getDeviceToken());
            postData.put("device", DeviceUtils.deviceInfo);
            JSONArray items = new JSONArray();
            // Each item from the storage task goes into itemList in its original order.
            for (String item : this.task.getItemList()) {
                items.put(item);
            }
            postData.put("itemList", items);
            List<String> list = new ArrayList<>();
            list.add(this.listener.file.getAbsolutePath());
            // A one-path list, so the result is that file's upload outcome, or true if the file no
            // longer exists.
            return UploadFilesUtils.uploadAll(list, postData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when building the JSON failed, which reports failure.
        return ret;
    }

    protected void onPostExecute(Boolean ret) {
        if (ret != null && this.listener.owner.showToast) {
            if (ret.booleanValue()) {
                ToastUtils.show(AppEnvLite.getContext(),"日志上传完毕");
            } else {
                ToastUtils.show(AppEnvLite.getContext(),"日志上传失败，请重试！");
            }
        }
    }

}
