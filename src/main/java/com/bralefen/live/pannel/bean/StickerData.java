/*
 * Holds the sticker categories parsed from the list and derives two things from them: the tab
 * names, and each item's index within its category. StickerItem.position stays 0 until
 * calcItemIndex runs over the loaded data.
 */
package com.bralefen.live.pannel.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker categories of the faceu list ("sticker"), one pager page each.
 */
public class StickerData {
    public List<Category> sticker;

    public static class Category {
        public String fenlei_id;
        public String fenlei_name;
        public List<StickerItem> fenlei_arr;

        /** Word stickers show in the compact two-column grid. */
        public boolean isText() {
            return fenlei_arr != null && !fenlei_arr.isEmpty() && fenlei_arr.get(0).isText();
        }
    }

    public List<String> getCategoryList() {
        // Gives one name per category in list order, and a null name stays null. A null sticker
        // list gives an empty list.
        List<String> names = new ArrayList<>();
        if (sticker != null) {
            for (Category category : sticker) {
                names.add(category.fenlei_name);
            }
        }
        return names;
    }

    public void calcItemIndex() {
        if (sticker == null) {
            return;
        }
        for (Category category : sticker) {
            if (category.fenlei_arr != null) {
                for (int i = 0; i < category.fenlei_arr.size(); i++) {
                    category.fenlei_arr.get(i).position = i;
                }
            }
        }
    }
}
