/*
 * Keeps the face-effect list fetched from the server in the preferences and clears partial
 * downloads from a faceu folder under the app's files directory. init must run before
 * checkResource, which otherwise does nothing. loadFaceuList stores the whole data object and,
 * separately, its charm array. The static getters return whatever was last stored, and the
 * favorite entry is kept alongside them.
 */
package com.bralefen.live.faceu;

import android.content.Context;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * The face-effect list kept on the device: init finds its folder, checkResource drops broken downloads.
 * loadFaceuList fetches the list (face effects under "faceu", stickers under "sticker", charm locks
 * under "charm") and keeps it for getFaceuList and getCharmFaceuList.
 */
public class FaceuListManager {
    /**
     * The methods that touch only the preferences are static; the instance serves checkResource
     * and loadFaceuList.
     */
    private static final FaceuListManager INSTANCE = new FaceuListManager();
    private static final String KEY_LIST = "faceu_list";
    private static final String KEY_CHARM = "charm_faceu_list";
    private static final String KEY_FAVORITE = "favorite_faceu";

    public interface LoadFaceuListener {
        void onLoadSuccess(String faceu);

        void onLoadFailed();
    }

    public static FaceuListManager getInstance() {
        return INSTANCE;
    }

    private static File dir;

    public static void init(Context context) {
        // dir is static and set only here, so checkResource on any instance reads this folder.
        dir = new File(context.getFilesDir(), "faceu");
        dir.mkdirs();
    }

    /** Removes unfinished downloads, which end in .tmp. */
    public void checkResource() {
        // Covers both a null dir before init and a null listing; only direct children are checked,
        // not subfolders.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().endsWith(".tmp")) {
                f.delete();
            }
        }
    }

    public static String getFaceuList() {
        return PreferenceManagerLite.getString(KEY_LIST);
    }

    public static String getCharmFaceuList() {
        return PreferenceManagerLite.getString(KEY_CHARM);
    }

    public static String getFavoriteFaceu() {
        return PreferenceManagerLite.getString(KEY_FAVORITE);
    }

    public static void saveFavoriteFaceu(String json) {
        PreferenceManagerLite.putString(KEY_FAVORITE, json);
    }

    /** Fetches the list, keeps it and hands its text to the listener on the main thread. */
    public void loadFaceuList(final LoadFaceuListener listener) {
        HttpClient.send(new JsonRequest(HttpConstant.Faceu.faceuUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                if (data == null) {
                    // A reply without data is routed to onError with errno -1, so the listener
                    // hears onLoadFailed and nothing is stored.
                    onError(null, -1, null, json);
                    return;
                }
                JSONArray charm = data.optJSONArray("charm");
                // The whole data object is stored as text, charm array included, so getFaceuList
                // also carries the charm entries.
                PreferenceManagerLite.putString(KEY_LIST, data.toString());
                // A missing charm array is stored as an empty string, replacing any earlier charm
                // list.
                PreferenceManagerLite.putString(KEY_CHARM, charm == null ? "" : charm.toString());
                if (listener != null) {
                    listener.onLoadSuccess(data.toString());
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
        }));
    }
}
