/*
 * Lists the display name of every category, then returns the tapped category to the caller as the
 * "category" extra with RESULT_OK and closes.
 */
package com.bralefen.main.exploretag.manager;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean;
import com.bralefen.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * All the square's categories; the one tapped is handed back as "category".
 */
public class ExploreTagManagerActivity extends BaseFragmentActivity {

    /** Posted when the square's categories change. */
    public static class TitleCategoryChangeBean {
        /**
         * The list given when the event is posted; ExploreTagManager.preload passes a fresh
         * getCategories read.
         */
        public final List<TitleCategoryBean> newCategories;

        public TitleCategoryChangeBean(List<TitleCategoryBean> newCategories) {
            this.newCategories = newCategories;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<TitleCategoryBean> categories = ExploreTagManager.getCategories();
        List<String> names = new ArrayList<>();
        for (TitleCategoryBean bean : categories) {
            names.add(bean.getDisplayName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The names were added in the same order as the categories, so the list position picks
            // the matching bean.
            setResult(RESULT_OK, new Intent().putExtra("category", categories.get(position)));
            finish();
        });
        setContentView(list);
    }
}
