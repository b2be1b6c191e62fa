package com.qihoo.qchatkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;

/** The chat kit's shared helpers: the main thread, the keyboard, pages and images. */
public class GlobalUtils {
    /** The app's package, where the kit's pages open the app's own pages. */
    public static String packageName = "com.bralefen.lite";

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return handler;
    }

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void hidenSoftKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showToast(Context context, String text) {
        ToastUtils.showToast(context, text);
    }

    public static boolean getInternetState(Context context) {
        return HttpUtilsLite.isNetworkAvailable(context);
    }

    /** errno 1104: the sign-in is gone, so the page closes instead of showing the error. */
    public static boolean checkErrorInit(Context context, int errno) {
        return errno == 1104;
    }

    /** Opens a page of the app by its class name, for the user id. */
    public static void throwPackageStartActivity(Activity activity, String pkg, String className, long uid) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(AppEnvLite.getContext() != null ? AppEnvLite.getContext().getPackageName() : pkg, className);
        intent.putExtra("uid", String.valueOf(uid));
        activity.startActivity(intent);
    }

    /** The page transition after opening a page. */
    public static void goActivity(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }

    /** The image of the bytes, scaled down to fit a third of the screen's width. */
    public static Bitmap compressBitmapByWH(Context context, byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        Bitmap img = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (img == null) {
            return null;
        }
        int max = Math.max(1, DisplayUtils.getScreenWidth() / 3);
        int side = Math.max(img.getWidth(), img.getHeight());
        if (side <= max) {
            return img;
        }
        return Bitmap.createScaledBitmap(img, Math.max(1, img.getWidth() * max / side), Math.max(1, img.getHeight() * max / side), true);
    }

    public static BitmapDrawable getBitmapDrawable(Bitmap img) {
        return img == null ? null : new BitmapDrawable(AppEnvLite.getContext().getResources(), img);
    }
}
