/*
 * Holds a full gift list response: categories, half-screen data, repeat entries and a set of PK
 * free gifts. processPortList pages every category in order into one merged page list, records
 * each category's slice of that list and its index, and collects the ids of categories whose new
 * badge shows. showGiftNewTips reads that set and removeCategoryTips trims it. initNull fills null
 * collections, and cuClone copies the bean through a Parcel.
 */
package com.bralefen.detail.gift.model.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GiftListBean extends BaseBean {

    private HashMap<String, Boolean> showNewTipsHashMap = new HashMap<String, Boolean>();
    public int platform;
    public String totalnum;
    public String version;
    /**
     * This stays null until it is assigned; isEmpty treats null and empty alike, and initNull
     * replaces null with an empty list.
     */
    public ArrayList<Category> category = null;
    //半屏
    public GiftHalfBean half;

    public List<List<GiftModel>> giftPortTabModels = new ArrayList<List<GiftModel>>();//分页
    public Set<String> giftSet = new HashSet<String>();

    public List<GiftCustomRepeatBean> repeat;

    public Set<GiftModel> pkFreeGiftModel;

    /**
     * processPortList fills this map keyed by category_id; it is not parceled, so a clone starts
     * with it empty.
     */
    private Map<String, Category> mCategoryMap = new HashMap<String, Category>();


    public GiftListBean() {
        super();
    }

    /**
     * Deep copy by a Parcel round trip. Only platform, totalnum, version and category are written,
     * so half, repeat, pkFreeGiftModel and the maps come back at their initial values.
     */
    public static GiftListBean cuClone(GiftListBean giftListBean) {
        // 处理深拷贝
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            // writeParcelable records the class before the body, so readParcelable can find
            // CREATOR through the class loader; setDataPosition(0) rewinds the Parcel so reading
            // starts at the written object.
            parcel.writeParcelable(giftListBean, 0);
            parcel.setDataPosition(0);
            GiftListBean list = parcel.readParcelable(giftListBean.getClass().getClassLoader());
            return list;
        } finally {
            // The Parcel goes back to the pool in finally, which also runs when reading throws.
            parcel.recycle();
        }
    }

    public Map<String, Category> getCategoryMap() {
        return mCategoryMap;
    }

    public boolean isEmpty() {
        if (category == null || category.size() == 0) {
            return true;
        }
        return false;
    }

    public void processPortList(int perCount) {
        if (category != null) {
            // Only the merged page list is cleared here; mCategoryMap and showNewTipsHashMap keep
            // entries from earlier calls.
            this.giftPortTabModels.clear();
            for (int i = 0; i < category.size(); i++) {
                Category currentCategory = category.get(i);
                if (currentCategory != null) {
                    // If two categories share an id, the later one replaces the earlier one in the
                    // map.
                    this.mCategoryMap.put(currentCategory.category_id, currentCategory);
                }
                if (currentCategory != null) {
                    // The current merged size is both the category's start and the page offset it
                    // is given; for categories with 3 and 1 pages, the first spans 0 to 2 and the
                    // second starts and ends at 3.
                    currentCategory.startIndex = giftPortTabModels.size();
                    List<List<GiftModel>> result = currentCategory.processPortList(perCount, giftPortTabModels.size());
                    giftPortTabModels.addAll(result);//所有品类的合并全部分页
                    currentCategory.endIndex = giftPortTabModels.size() - 1;
                    currentCategory.position = i;
                    currentCategory.size = result.size();
                    // Only true flags are stored, so a category whose badge later turns off stays
                    // in the map until removeCategoryTips drops it.
                    if (currentCategory.isShowCategoryTips) {
                        showNewTipsHashMap.put(currentCategory.category_id, currentCategory.isShowCategoryTips);
                    }
                }

            }
        }
    }

    public void removeCategoryTips(String categoryId) {
        showNewTipsHashMap.remove(categoryId);
    }

    /**
     * This returns true while at least one category id remains in the badge map.
     */
    public boolean showGiftNewTips() {
        return showNewTipsHashMap.size() > 0;
    }

    /**
     * Each null collection is replaced with an empty one, and existing ones are left as they are.
     */
    public void initNull() {
        if (half == null) {
            half = new GiftHalfBean();
        }
        if (category == null) {
            category = new ArrayList<Category>();
        }

        if (this.giftPortTabModels == null) {
            this.giftPortTabModels = new ArrayList<List<GiftModel>>();
        }

        if (showNewTipsHashMap == null) {
            showNewTipsHashMap = new HashMap<>();
        }
        if (this.repeat == null) {
            this.repeat = new ArrayList<>();
        }
        if (this.pkFreeGiftModel == null) {
            this.pkFreeGiftModel = new HashSet<>();
        }

        if (this.giftSet == null) {
            this.giftSet = new HashSet<>();
        }
        if (this.mCategoryMap == null) {
            this.mCategoryMap = new HashMap<>();
        }
    }

    /**
     * 重置PK免费礼物的倒计时进度
     */
    public void resetPKFreeGift() {
        if (this.pkFreeGiftModel != null && this.pkFreeGiftModel.size() > 0) {
            for (GiftModel next : this.pkFreeGiftModel) {
                if (next != null) {
                    next.resetPKFreeProgress();
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first, and the Parcel constructor calls super(in) first, so the
        // base fields precede these in the stream.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.platform);
        dest.writeString(this.totalnum);
        dest.writeString(this.version);
        // Categories are written last and read back with Category.CREATOR in the same order, so a
        // Category parcel change shifts nothing here.
        dest.writeTypedList(this.category);
    }

    protected GiftListBean(Parcel in) {
        super(in);
        this.platform = in.readInt();
        this.totalnum = in.readString();
        this.version = in.readString();
        this.category = in.createTypedArrayList(Category.CREATOR);
    }

    public static final Parcelable.Creator<GiftListBean> CREATOR = new Parcelable.Creator<GiftListBean>() {
        @Override
        public GiftListBean createFromParcel(Parcel source) {
            return new GiftListBean(source);
        }

        @Override
        public GiftListBean[] newArray(int size) {
            return new GiftListBean[size];
        }
    };
}
