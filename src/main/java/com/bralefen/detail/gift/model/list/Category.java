/*
 * Holds one gift category and splits its gift list into fixed-size pages. Each gift is tagged with
 * the category id and a global page index and indexed by giftid in mGiftModelMap. processPortList
 * first decides whether the category's new badge shows by comparing a cached value, stored under a
 * per-platform, per-category preference key, with version. setClickNewTabTips writes the current
 * version under that key to clear the badge. Most state is parceled, but mGiftModelMap,
 * lastUpdateTime and refresh are not written and come back at their field initial values.
 */
package com.bralefen.detail.gift.model.list;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.manager.PreferenceCacheManagerLite;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Category implements Parcelable {
    public String category_id;
    public String name;
    public String version;

    public List<String> gift;
    public int category_type;
    /**
     * Only NormalData lets isShowNewTips return true, so WishData or any other value never shows
     * the badge.
     */
    public String categoryName = NormalData;

    public final static int MYSELF_MAX_LIST = 60;
    public final static String WishData = "WishData";
    public final static String NormalData = "NormalData";
    public List<GiftModel> giftModels = new ArrayList<GiftModel>(); // 一个品类的所有的礼物
    public List<List<GiftModel>> giftPortModels = new ArrayList<List<GiftModel>>();//分页
    public String categoryNewTips;
    public boolean isShowCategoryTips = false;

    public int platform;
    /**
     * This is set when the object is built, including by the Parcel constructor, and is set again
     * only through initUpdateTime.
     */
    public long lastUpdateTime = System.currentTimeMillis();
    /**
     * The map keeps insertion order; processPortList only adds entries, so gifts from earlier
     * calls stay, and a repeated giftid replaces the value but keeps its first position.
     */
    public Map<String, GiftModel> mGiftModelMap = new LinkedHashMap<>();

    public int startIndex;
    public int endIndex;
    public int position;
    public int indicatorIndex;
    public int size;

    public void initUpdateTime() {
        lastUpdateTime = System.currentTimeMillis();
    }

    public int refresh = 0;


    @Override
    public String toString() {
        return "Category{" +
                "gift=" + gift +
                ", giftModels=" + giftModels +
                ", mGiftModelMap=" + mGiftModelMap +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.categoryName);
        dest.writeInt(this.platform);
        dest.writeString(this.category_id);
        dest.writeString(this.name);
        dest.writeString(this.version);
        dest.writeInt(this.category_type);
        dest.writeStringList(this.gift);
        dest.writeTypedList(this.giftModels);
        dest.writeString(this.categoryNewTips);
        dest.writeByte(this.isShowCategoryTips ? (byte) 1 : (byte) 0);
        dest.writeInt(this.startIndex);
        dest.writeInt(this.endIndex);
        dest.writeInt(this.position);
        dest.writeInt(this.indicatorIndex);
        dest.writeInt(this.size);
        // Each page is written as a generic list value, so reading it back needs a class loader
        // that can resolve GiftModel.
        dest.writeList(this.giftPortModels);
    }

    public Category() {
    }

    protected Category(Parcel in) {
        this.categoryName = in.readString();
        this.platform = in.readInt();
        this.category_id = in.readString();
        this.name = in.readString();
        this.version = in.readString();
        this.category_type = in.readInt();
        this.gift = in.createStringArrayList();
        this.giftModels = in.createTypedArrayList(GiftModel.CREATOR);
        this.categoryNewTips = in.readString();
        this.isShowCategoryTips = in.readByte() != 0;
        this.startIndex = in.readInt();
        this.endIndex = in.readInt();
        this.position = in.readInt();
        this.indicatorIndex = in.readInt();
        this.size = in.readInt();
        // The pages written by writeToParcel are read back here.
        this.giftPortModels = new ArrayList<List<GiftModel>>();
        in.readList(this.giftPortModels, GiftModel.class.getClassLoader());
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    /**
     * The key is built lazily and cached in categoryNewTips, so that field doubles as the
     * preference key; for example, platform 1 and category_id "5" give "gift_category_newtips1_5".
     * A non-empty value that is already set is used as it is.
     */
    private String createNewTipsKey() {
        if (TextUtils.isEmpty(categoryNewTips)) {
            categoryNewTips = "gift_category_newtips" + platform + "_" + category_id;
        }
        return categoryNewTips;
    }

    private boolean isShowNewTips() {
        if (TextUtils.equals(categoryName, WishData)) {
            return false;
        }
        // Until setClickNewTabTips stores a version, the lookup yields the default, and the badge
        // shows whenever version differs from that default.
        String cache = PreferenceCacheManagerLite.getString(createNewTipsKey(), "");
        boolean isShow = !TextUtils.equals(cache, version) && TextUtils.equals(categoryName, NormalData);
        return isShow;
    }

    public List<List<GiftModel>> processPortList(int perCount, int pageCount) {
        isShowCategoryTips = isShowNewTips(); //判断本品类是否需要显示new提示
        // When giftModels is null, for example after parceling a null list, the pages from the
        // previous call are returned unchanged.
        if (giftModels != null) {
            // This is ceiling division: 25 gifts with perCount 10 give 2 + 1 = 3 pages. A perCount
            // of 0 throws ArithmeticException.
            int pageNum = giftModels.size() / perCount + (giftModels.size() % perCount > 0 ? 1 : 0);
            giftPortModels.clear();
            // An empty category still yields one empty page, so it keeps one slot in the merged
            // page list and its size comes out as 1.
            if (pageNum == 0) {
                giftPortModels.add(new ArrayList<GiftModel>());
            } else {
                for (int i = 0; i < pageNum; i++) {
                    giftPortModels.add(new ArrayList<GiftModel>());
                }
            }
            // When pageNum is 0, this loop does not run and the single placeholder page stays
            // empty.
            for (int i = 0; i < pageNum; i++) { //表示第几个分页
                List<GiftModel> itemGiftList = new ArrayList(perCount);
                for (int j = 0; j < perCount; j++) {
                    int index = i * perCount + j;
                    if (index < giftModels.size()) {
                        GiftModel model = giftModels.get(index);
                        itemGiftList.add(model);
                        model.categoryID = category_id;
                        // pageCount is the number of pages already produced by earlier categories,
                        // so with an offset of 4 the second page here gets pageIndex 5.
                        model.pageIndex = pageCount + i;
                        if (model != null) {
                            mGiftModelMap.put(model.giftid, model);
                        }
                    } else {
                        break;
                    }
                }
                // The page lists were created up front, so each page is cleared and then filled
                // with the gifts collected for index i.
                giftPortModels.get(i).clear();
                giftPortModels.get(i).addAll(itemGiftList);
            }
        }
        return giftPortModels;
    }

    public void setClickNewTabTips() {
        // Storing the current version makes isShowNewTips return false until the server sends a
        // different version.
        PreferenceCacheManagerLite.putString(createNewTipsKey(), version);
        isShowCategoryTips = false;
    }
}
