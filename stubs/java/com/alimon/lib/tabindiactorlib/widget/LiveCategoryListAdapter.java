// Stand-in for the category-tab library's category list adapter (not served by any registry):
// keeps the categories; bindCategory() binds one to its holder; setCategories() sets the list.
package com.alimon.lib.tabindiactorlib.widget;

import android.content.Context;

import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveCategoryListAdapter {
    public static class LiveCategoryHolder {
    }

    protected final Context context;
    private final List<TitleCategoryBean> categories = new ArrayList<>();

    public LiveCategoryListAdapter(Context context) {
        this.context = context;
    }

    public abstract void bindCategory(int pos, int from, TitleCategoryBean bean, LiveCategoryHolder holder);

    public void setCategories(List<TitleCategoryBean> list) {
        categories.clear();
        categories.addAll(list);
    }

    public List<TitleCategoryBean> getCategories() {
        return categories;
    }
}
