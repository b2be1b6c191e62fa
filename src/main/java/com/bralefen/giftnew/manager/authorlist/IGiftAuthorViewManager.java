/*
 * Contract for each receiver-list manager: attach builds its views into the container, setData
 * feeds it typed data, and destroy releases it.
 */
package com.bralefen.giftnew.manager.authorlist;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;

public interface IGiftAuthorViewManager<T> {
    void attach(Context context, ViewGroup container);
    void setData(T data);
    void destroy();
    void clearAuthors();
    void updateAuthors(HashMap<String, Boolean> authorHashMap);
    void dismiss();
    void setInteractive(boolean flag);
}
