/*
 * Shows a picker of face effects: a horizontal strip of categories above a ViewPager whose pages
 * are five-column grids of effect items. Page 0 is a favorites category kept in most-recent-first
 * order. initView fills the shared faces list from FaceuListManager data, and the category
 * adapter, the pager adapter and every page's grid adapter all read that same list object, so
 * buildFaceList clears and refills it in place. Tapping an item toggles it off, applies it at once
 * when its files are on disk, or starts a zip download or game preload whose result returns to
 * handleMessage as message 11 or 12. Applied effects are reported through messages 9812/9813 on
 * the handler from setHandler and through open/close calls on the PlayGameCallBack, and favorites
 * are saved back when the view is detached.
 */
package com.bralefen.live.hd;

import android.content.Context;
import android.net.Uri;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.didiglobal.booster.instrument.ShadowExecutors;
import com.engine.imageloader.FrescoImageLoader;
import com.engine.logfile.LogManagerLite;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.base.WeakHandler;
import com.bralefen.baseui.R;
import com.bralefen.env.AppEnvLite;
import com.bralefen.h5.JSBridgePreloadManager;
import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.png.CheckPngManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ReplaceNetHostUtils;
import com.bralefen.utils.StringUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.recyclerview.GridItemDecoration;
import com.bralefen.views.recyclerview.SpaceItemDecoration;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a WeakHandler.IHandler, this view receives the messages 11 and 12 that background download
 * and preload callbacks post through weakHandler.
 */
public class ChooseFaceLayout extends RelativeLayout implements WeakHandler.IHandler {

    protected RecyclerView categoryRecycler;
    private FaceuPagerAdapter pagerAdapter;
    private CategoryViewAdapter categoryAdapter;
    private ViewPager viewPager;
    /**
     * Side length in pixels of each square grid cell; initView sets it from the screen
     * orientation, and onCreateViewHolder uses it for every cell.
     */
    private int itemSize;
    private int horizontalSpacing;
    private int verticalSpacing;
    Handler handler;
    DisplayMetrics displayMetrics;
    private PlayGameCallBack playGameCallBack;

    Context context;
    boolean released = false;
    /**
     * Carries download results from worker threads and preload callbacks back into handleMessage;
     * it is not the outward handler set through setHandler.
     */
    WeakHandler weakHandler = new WeakHandler(this);
    /**
     * Index into faces of the page being shown; index 0 is always the favorites category.
     */
    int currentCategory = 0;
    /**
     * Page shown before the latest onPageSelected; used to detect that the user has just left the
     * favorites page.
     */
    int lastCategory = 0;
    /**
     * Id of the highlighted item. Placeholders use the same "empty_faceu_id" id, so with nothing
     * chosen the placeholder cell of each page shows the selection mark.
     */
    private String selectedFaceId = "empty_faceu_id";
    /**
     * Selection held before the current one, restored by handleMessage when the current item's
     * download fails.
     */
    private String previousFaceId = "empty_faceu_id";
    /**
     * Game item that is currently open. It is set only for game items, so a later non-game
     * selection or the placeholder can send "close" for it.
     */
    private ItemData selectedItem = null;

    protected List<FaceData> faces = new ArrayList<>();
    /**
     * Category at index 0 of faces. Its items are separate ItemData objects restored from saved
     * JSON, not the same objects as the matching items in other categories.
     */
    protected FaceData favoriteFace = new FaceData();
    /**
     * Set when an item is used while the favorites page is shown; the reorder it asks for is done
     * by onPageSelected once the user leaves page 0.
     */
    boolean favoritesDirty = false;
    /**
     * Maps item id to the ItemData of a regular category, rebuilt by buildFaceList; favorites are
     * reconciled against it.
     */
    private HashMap<String, ItemData> itemMap = new HashMap<>();

    /**
     * Tapping a category only moves the pager; the pager's onPageSelected then updates the strip's
     * highlight and refreshes pages.
     */
    private CategoryClickListener categoryClickListener = new CategoryClickListener() {
        @Override
        public void onCategoryClick(int cateId) {
            currentCategory = cateId;
            if (viewPager != null) {
                viewPager.setCurrentItem(cateId);
            }
        }
    };

    /**
     * Records use of an item in the favorites list. A matching favorite gets the current time. On
     * any other page, an existing favorite is re-sorted and a new one is inserted at index 1, just
     * after the placeholder. For example, with favorites [placeholder, A(t=100)] and a first use
     * of B at t=500, the list becomes [placeholder, B(500), A(100)].
     */
    private void updateFavorites(int category, ItemData item) {
        if (item == null) return;

        long curTime = System.currentTimeMillis();
        boolean contains = false;
        List<ItemData> favoritesItems = favoriteFace.items;
        for (ItemData data : favoritesItems) {
            if (TextUtils.equals(data.id, item.id)) {
                data.time = curTime;
                contains = true;
                break;
            }
        }
        // Items used on the favorites page are already in the list, so only the dirty flag is set
        // here; sorting now would reorder the grid the user is looking at.
        if (category == 0) {
            favoritesDirty = true;
        } else {
            if (contains) {
                Collections.sort(favoritesItems, new FavoriteCompare());
            } else {
                item.time = curTime;
                // Index 1 relies on the favorites list starting with its placeholder, which every
                // build path adds first.
                favoritesItems.add(1, item);
            }
            favoritesDirty = false;
        }
    }

    /**
     * One entry of the charm list: which item it applies to, the charm level shown in the lock
     * texts, and a status where any value other than 1 makes the item locked in onBindViewHolder.
     */
    private class CharmFaceU {
        public String fenleiId;
        public String texiaoId;
        public int charmLevel;
        public int status;

        public CharmFaceU parse(JSONObject obj) throws JSONException {
            this.fenleiId = obj.optString("fenlei_id");
            this.texiaoId = obj.optString("texiao_id");
            this.charmLevel = obj.optInt("charm_level");
            this.status = obj.optInt("status");
            return this;
        }
    }

    /**
     * Keyed by item id, so a later entry with the same id replaces an earlier one.
     */
    private Map<String, CharmFaceU> charmFaceUMap = new HashMap<>();
    /**
     * Id of the single category whose items receive charm data; parseCharmFaceU sets it once, from
     * the first entry that has a non-empty category id.
     */
    private String charmFaceUCategory = "";

    public ChooseFaceLayout(Context context) {
        super(context);

        this.context = context;
        initView();
    }

    public ChooseFaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ChooseFaceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Clears the selection only when the stored game item is still the highlighted one, so a later
     * non-game selection is left alone.
     */
    public void resetIfSelectedItem() {
        if (this.selectedItem != null && TextUtils.equals(this.selectedItem.id, this.selectedFaceId)) {
            resetSelection();
        }
    }

    /**
     * One category: its id, its two strip images and its item list, whose element 0 is always a
     * placeholder that stands for "no effect".
     */
    public class FaceData {
        public String id;
        public String imageNormal;
        public String imageSelect;
        public List<ItemData> items = new ArrayList<ItemData>();

        protected FaceData() {}

        /**
         * The index becomes each item's category, which is the item's page position in faces. For
         * the favorites category favorite is true, so its items are kept out of itemMap and cannot
         * shadow the regular items with the same ids.
         */
        public FaceData parse(JSONObject jsonObject, int index, boolean favorite) throws JSONException {
            id = jsonObject.optString("fenlei_id");
            imageNormal = jsonObject.optString("fenlei_img_normal");
            imageSelect = jsonObject.optString("fenlei_img_select");

            // Add an empty placeholder
            ItemData first = new ItemData();
            // Sharing the id used for "nothing selected" lets the placeholder's selected mark
            // light up whenever the selection is cleared.
            first.isPlaceholder = true;
            first.id = "empty_faceu_id";
            first.category = index;
            items.add(first);

            JSONArray array = jsonObject.optJSONArray("fenlei_arr");
            if (array != null) {
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject item = (JSONObject) array.get(i);
                    ItemData itemData = new ItemData();
                    itemData.parse(item);
                    itemData.category = index;
                    items.add(itemData);

                    // Keeps the most recently parsed item for each id; itemMap is cleared by
                    // buildFaceList before the categories are parsed again.
                    if (!favorite) {
                        itemMap.put(itemData.id, itemData);
                    }
                }
            }

            return this;
        }

        /**
         * Serializes the category in the same key layout parse reads, so the saved favorites can
         * be restored by buildFaceList.
         */
        public String toJsonString() {
            try {
                // A list holding only the placeholder gives null, and onDetachedFromWindow then
                // saves nothing; placeholders are left out of the array because their toJson
                // returns null.
                if (items.size() > 1) {
                    JSONObject object = new JSONObject();
                    object.put("fenlei_id", id);
                    object.put("fenlei_img_normal", imageNormal);
                    object.put("fenlei_img_select", imageSelect);

                    JSONArray array = new JSONArray();
                    for (ItemData data : items) {
                        JSONObject itemJson = data.toJson();
                        if (itemJson != null) {
                            array.put(itemJson);
                        }
                    }
                    object.put("fenlei_arr", array);
                    return object.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * One selectable effect. The isDownloading, downloaded and downloadChecked flags cache its
     * on-disk state between binds, and onItemClick and handleMessage update them.
     */
    protected class ItemData {
        public String id;
        public String imageUrl;
        public String url;
        public long time;
        public int category;
        public boolean isDownloading = false;
        public boolean isPlaceholder = false;
        public String type;
        public String extra;
        public String version;
        public CharmFaceU charmFaceU;
        /**
         * Once set, checkDownloaded returns the cached result without touching the file system;
         * handleMessage sets it on success and clears it on failure so the next check looks again.
         */
        private boolean downloadChecked = false;
        public boolean downloaded = false;

        public ItemData parse(JSONObject jsonObject) {
            id = jsonObject.optString("texiao_id");
            imageUrl = jsonObject.optString("texiao_img_normal");
            url = jsonObject.optString("texiao_url");
            time = jsonObject.optLong("texiao_time");
            type = jsonObject.optString("type");
            extra = jsonObject.optString("extra");
            version = jsonObject.optString("resource_version");
            return this;
        }

        /**
         * Runs isItemReady at most once until the cache flag is cleared, keeping file checks out
         * of repeated onBindViewHolder calls.
         */
        public boolean checkDownloaded() {
            if (downloadChecked) return downloaded;
            downloaded = isItemReady(this);
            downloadChecked = true;
            return downloaded;
        }

        /**
         * Any non-empty type marks a game item, which follows the preload and PlayGameCallBack
         * path instead of the zip path.
         */
        public boolean isFaceUGame() {
            return !TextUtils.isEmpty(this.type);
        }

        /**
         * The type, extra and resource_version keys are written only for game items, the only ones
         * that use them, so a round trip through parse keeps a normal item non-game.
         */
        public JSONObject toJson() {
            if (isPlaceholder) return null;

            try {
                JSONObject object = new JSONObject();
                object.put("texiao_id", this.id);
                object.put("texiao_img_normal", this.imageUrl);
                object.put("texiao_url", this.url);
                object.put("texiao_time", this.time);
                if (!TextUtils.isEmpty(this.type)) {
                    object.put("type", this.type);
                    object.put("extra", this.extra);
                    object.put("resource_version", this.version);
                }
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Decides whether an item can be applied without downloading, using the item's kind to pick
     * the directory it looks in.
     */
    private static boolean isItemReady(ItemData data) {
        if (data == null) return false;
        if (data.isFaceUGame()) {
            // Game resources live under their id and version, so a new resource_version is seen as
            // not ready until that version's folder exists and has content.
            String faceEffDir = FileUtilsLite.getFaceuGameDir() + "/" + data.id + "/" + data.version + "/";
            if (FileUtilsLite.isDirExists(faceEffDir) && FileUtilsLite.isDirNotEmpty(faceEffDir)) {
                return true;
            }
        } else {
            // A normal effect counts as ready when its folder under the faceeff directory exists
            // and holds the file whose name CheckPngManager gives for that folder.
            String faceEffDir = getFaceEffDir() + data.id + File.separator;
            String effectData = faceEffDir + CheckPngManager.getPngName(faceEffDir);
            if (new File(faceEffDir).isDirectory()
                    && new File(effectData).isFile()) {
                return true;
            }
        }

        return false;
    }

    protected int getLayoutRes() {
        return R.layout.p;
    }

    /**
     * Each page's grid has five columns, which matches the five cells per row that initView's
     * portrait item size is computed for.
     */
    protected RecyclerView.LayoutManager createCategoryLayoutManager() {
        return new GridLayoutManager(getContext(), 5);
    }

    /**
     * The inner adapter holds the category's own list, so changes to items, such as a favorites
     * re-sort, show after a notify without rebuilding the page.
     */
    protected InnerHorRecyclerViewAdapter createInnerAdapter(int pos) {
        return new InnerHorRecyclerViewAdapter(faces.get(pos).items);
    }

    /**
     * Redraws the current page and both neighbours, since a selection change can alter marks on
     * pages that the pager keeps alive beside it.
     */
    private void refreshCurrentPage() {
        if (this.pagerAdapter != null) {
            this.pagerAdapter.notifyPageChanged(currentCategory);
        }
    }

    /**
     * Reads the charm list JSON array into charmFaceUMap; an empty string adds nothing, and a
     * malformed array throws to loadFaceuData, which logs it and continues.
     */
    private void parseCharmFaceU(String facu) throws JSONException {
        if (TextUtils.isEmpty(facu)) return;

        JSONArray jsonArray = new JSONArray(facu);
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject obj = (JSONObject) jsonArray.get(i);
            if (obj != null) {
                CharmFaceU charmFaceU = new CharmFaceU().parse(obj);
                // The category id is taken only once and never cleared, so later calls keep
                // pointing at the first category seen.
                if (TextUtils.isEmpty(this.charmFaceUCategory)) {
                    charmFaceUCategory = charmFaceU.fenleiId;
                }
                charmFaceUMap.put(charmFaceU.texiaoId, charmFaceU);
            }
        }
    }

    public void setPlayGameCallBack(PlayGameCallBack playGameCallBack) {
        this.playGameCallBack = playGameCallBack;
    }

    /**
     * Created lazily by downloadAndUnzip and shut down in onDetachedFromWindow.
     */
    ExecutorService executor = null;

    /**
     * Also drops selectedItem without calling PlayGameCallBack, so any open game is not told to
     * close by this method.
     */
    public void resetSelection() {
        this.previousFaceId = "empty_faceu_id";
        this.selectedFaceId = "empty_faceu_id";
        this.selectedItem = null;
        refreshCurrentPage();
    }

    /**
     * Sizes the grid cells, inflates the layout, loads the data, and then wires the category strip
     * and the pager, both over the same faces list.
     */
    protected void initView() {
        if (Configuration.ORIENTATION_LANDSCAPE == this.context.getResources().getConfiguration().orientation) {
            horizontalSpacing = DisplayUtils.dip2px(15);
            verticalSpacing = DisplayUtils.dip2px(10);
            itemSize = DisplayUtils.dip2px(60);
        } else {
            horizontalSpacing = DisplayUtils.dip2px(12);
            verticalSpacing = DisplayUtils.dip2px(10);
            // Five cells share the width left after six gaps, one at each side and four between.
            // For example, if 12dp converts to 36px on a 1080px-wide screen, (1080 - 6 * 36) / 5 =
            // 172px per cell.
            itemSize = (AppEnvLite.getContext().getResources().getDisplayMetrics().widthPixels - (horizontalSpacing * 6)) / 5;
        }
        inflate(this.context, getLayoutRes(), this);
        viewPager = (ViewPager) findViewById(R.id.n0);
        categoryRecycler = (RecyclerView) findViewById(R.id.t);

        displayMetrics = getResources().getDisplayMetrics();

        // Has to run before the adapters are created so that faces, and currentCategory from the
        // saved preference, are already set when the strip and pager first bind.
        loadFaceuList();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(layoutManager);
        this.categoryAdapter = new CategoryViewAdapter();
        categoryAdapter.setData(faces);
        categoryAdapter.setClickListener(categoryClickListener);
        categoryRecycler.setAdapter(categoryAdapter);
        SpaceItemDecoration decoration = new SpaceItemDecoration(0, DisplayUtils.dip2px(18));
        categoryRecycler.addItemDecoration(decoration);

        // Highlights and scrolls the strip to the category restored by buildFaceList before the
        // pager is shown.
        categoryAdapter.selectCategory(currentCategory);

        setupPager();
    }

    /**
     * The pager's page count and page array come from faces at this point; later reloads call
     * setData again to resize them.
     */
    private void setupPager() {
        pagerAdapter = new FaceuPagerAdapter();
        pagerAdapter.setData(faces);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentCategory = position;
                if (categoryAdapter != null) {
                    categoryAdapter.selectCategory(currentCategory);
                }

                // Re-order the favorite list
                if (favoritesDirty && position != 0 && lastCategory == 0) {
                    // Reached only when moving away from page 0 with a pending change, so the
                    // favorites grid reorders after it is off screen; page 0 is refreshed because
                    // the pager keeps neighbouring pages built.
                    Collections.sort(favoriteFace.items, new FavoriteCompare());
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyPage(0);
                    }
                }

                if (pagerAdapter != null) {
                    pagerAdapter.notifyPage(position);
                }

                LivingLog.log("dev-fa", "----pageSelect, position:" + position + ", lastCategory:" + lastCategory);
                // Saved after the checks above, so that on the next change lastCategory still
                // names the page being left.
                lastCategory = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // setCurrentItem is skipped for an empty list, where there are no pages to move to.
        if (faces.size() > 0) {
            viewPager.setCurrentItem(currentCategory);
        }
    }

    /**
     * Parses the charm list before the face list, because buildFaceList attaches charm entries to
     * items while it parses them.
     */
    private int loadFaceuData() {
        try {
            parseCharmFaceU(FaceuListManager.getCharmFaceuList());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return buildFaceList(FaceuListManager.getFaceuList());
    }

    /**
     * Loads the cached list first and asks FaceuListManager to fetch it only when that parse threw
     * (-1). An empty or item-less cache still returns 0 and makes no request.
     */
    private void loadFaceuList() {
        // The listener writes into the same faces list that the strip and pager already hold, then
        // resizes the pager through setData.
        if (loadFaceuData() != 0) {
            FaceuListManager.getInstance().loadFaceuList(new FaceuListManager.LoadFaceuListener() {
                @Override
                public void onLoadSuccess(String faceu) {
                    buildFaceList(faceu);
                    if (pagerAdapter != null) {
                        pagerAdapter.setData(faces);
                        pagerAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onLoadFailed() {
                    // On failure a favorites-only category is added only if nothing at all was
                    // built, so the picker keeps a placeholder page.
                    if (faces.size() == 0) {
                        favoriteFace.id = "my_favorite_cate";
                        favoriteFace.imageNormal = "http://image.cdn.example/6e3c2b81f27b9a5ea8e80e6d0f0459b1.jpg";
                        favoriteFace.imageSelect = "http://image.cdn.example/1850ccebe1623648e235f97813aff3d3.jpg";
                        ItemData first = new ItemData();
                        first.isPlaceholder = true;
                        first.id = "empty_faceu_id";
                        first.category = 0;
                        favoriteFace.items.add(first);
                        faces.add(favoriteFace);
                        if (pagerAdapter != null) {
                            pagerAdapter.setData(faces);
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        } else if (faces.size() == 0) {
            // Same fallback when the cached parse succeeded but faces is still empty.
            this.favoriteFace.id = "my_favorite_cate";
            this.favoriteFace.imageNormal = "http://image.cdn.example/6e3c2b81f27b9a5ea8e80e6d0f0459b1.jpg";
            this.favoriteFace.imageSelect = "http://image.cdn.example/1850ccebe1623648e235f97813aff3d3.jpg";
            ItemData first = new ItemData();
            first.isPlaceholder = true;
            first.id = "empty_faceu_id";
            first.category = 0;
            this.favoriteFace.items.add(first);
            faces.add(this.favoriteFace);
        }
    }

    /**
     * Rebuilds faces as the favorites category followed by one category per entry of the "faceu"
     * array, then prunes favorites against the new items. Returns 0 on success, including an empty
     * source or a missing array, and -1 if anything throws, which can leave faces partly built.
     */
    private int buildFaceList(String source) {
        try {
            itemMap.clear();
            faces.clear();
            favoriteFace.items.clear();

            // Saved favorites are parsed with index 0 and favorite=true, so their items get
            // category 0 and stay out of itemMap.
            String prevFavorite = FaceuListManager.getFavoriteFaceu();
            if (!TextUtils.isEmpty(prevFavorite)) {
                JSONObject obj = new JSONObject(prevFavorite);
                this.favoriteFace.parse(obj, 0, true);
            } else {
                favoriteFace.id = "my_favorite_cate";
                favoriteFace.imageNormal = "http://image.cdn.example/6e3c2b81f27b9a5ea8e80e6d0f0459b1.jpg";
                favoriteFace.imageSelect = "http://image.cdn.example/1850ccebe1623648e235f97813aff3d3.jpg";
                ItemData first = new ItemData();
                first.isPlaceholder = true;
                first.id = "empty_faceu_id";
                first.category = 0;
                favoriteFace.items.add(first);
            }
            // Favorites are added before the source checks, so even an empty source leaves a
            // favorites page in faces.
            faces.add(favoriteFace);

            if (TextUtils.isEmpty(source)) {
                return 0;
            }
            JSONObject obj = new JSONObject(source);
            JSONArray array = obj.optJSONArray("faceu");
            if (array == null) {
                return 0;
            }
            int count = array.length();
            // Restores the page to show. With count categories there are count + 1 pages
            // (favorites plus one per entry), so any value from 0 to count is a valid page. For
            // example, with 4 categories a stored 4 selects the last page and a stored 5 is
            // ignored.
            int last = PreferenceManagerLite.getInt("default_faceu_type", 1);
            if (last > -1 && last <= count) {
                currentCategory = last;
                lastCategory = last;
            }

            for (int i = 0; i < count; i++) {
                JSONObject item = (JSONObject) array.get(i);
                FaceData faceData = new FaceData();
                // Category pages are numbered from 1 because page 0 is favorites, so i + 1 matches
                // each category's position in faces.
                faceData.parse(item, i + 1, false);
                faces.add(faceData);

                // Only the category named by charmFaceUCategory receives charm data; items with
                // matching ids in other categories stay unlocked.
                if (TextUtils.equals(faceData.id, charmFaceUCategory)) {
                    if (Utils.isNotEmpty(faceData.items)) {
                        for (ItemData itemData : faceData.items) {
                            if (itemData == null) {
                                continue;
                            }
                            if (TextUtils.isEmpty(itemData.id)) {
                                continue;
                            }
                            CharmFaceU charmFaceU = this.charmFaceUMap.get(itemData.id);
                            if (charmFaceU == null) {
                                continue;
                            }
                            itemData.charmFaceU = charmFaceU;
                        }
                    }
                }
            }

            // Runs after all categories are parsed so itemMap is complete. Favorites whose id is
            // gone from the list are dropped, and those whose version changed are swapped for the
            // current ItemData, so they download and apply the current version.
            for (int i = 0; i < favoriteFace.items.size(); i++) {
                ItemData favoriteItem = favoriteFace.items.get(i);
                if (TextUtils.equals(favoriteItem.id, "empty_faceu_id")) {
                    continue;
                }

                if (!itemMap.containsKey(favoriteItem.id)) {// Drop favorites that are no longer listed
                    // Decrementing i makes the loop look again at the slot that the next favorite
                    // has just shifted into.
                    favoriteFace.items.remove(i--);
                } else {
                    ItemData itemData = itemMap.get(favoriteItem.id);
                    // With matching versions the favorite keeps its own ItemData object, a
                    // different object from the category's item; markItemDownloaded keeps the
                    // download flags of such copies in step.
                    if (!TextUtils.equals(favoriteItem.version, itemData.version)) {
                        favoriteFace.items.remove(favoriteItem);
                        favoriteFace.items.add(i, itemData);
                    }
                }
            }

            return 0;
        } catch (Exception e) {
            return -1;
        }

    }

    /**
     * Grid adapter for one page. It draws the placeholder and effect cells and handles item taps,
     * reading the selection fields of the enclosing layout.
     */
    public class InnerHorRecyclerViewAdapter extends RecyclerView.Adapter<InnerHorRecyclerViewAdapter.ViewHolder> {

        List<ItemData> items;

        public InnerHorRecyclerViewAdapter(List<ItemData> data) {
            setItems(data);
        }

        private void setItems(List<ItemData> data) {
            this.items = data;
        }

        @Override
        public int getItemCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        /**
         * Rebinding is how selection and download state reach the screen; refreshCurrentPage
         * triggers it after every state change.
         */
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            if (this.items == null) return;

            // The mark is decided by id alone, so when the same effect appears in favorites and in
            // its category, both cells show as selected.
            if (TextUtils.equals(this.items.get(position).id, ChooseFaceLayout.this.selectedFaceId)) {
                viewHolder.selectedMark.setVisibility(View.VISIBLE);
            } else {
               viewHolder.selectedMark.setVisibility(View.INVISIBLE);
            }

            // The placeholder is drawn from a local drawable with larger padding and never shows
            // download, lock or tag views.
            if (this.items.get(position).isPlaceholder) {
                viewHolder.progress.setVisibility(View.INVISIBLE);
                int left = (int) (displayMetrics.density * 10);
                viewHolder.image.setPadding(left, left, left, left);
                viewHolder.image.setImageResource(R.drawable.o0);
                // Tapping the placeholder clears the selection, sends 9813 on the outward handler,
                // and closes any open game item.
                viewHolder.image.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        previousFaceId = "empty_faceu_id";
                        selectedFaceId = "empty_faceu_id";
                        viewHolder.selectedMark.setVisibility(View.VISIBLE);
                        refreshCurrentPage();

                        if (handler != null) {
                            handler.sendEmptyMessage(9813);
                        }

                        if (selectedItem != null) {
                            if (playGameCallBack != null) {
                                playGameCallBack.onGameAction("close", selectedItem.type, selectedItem.extra);
                            }
                            selectedItem = null;
                        }
                    }
                });
                viewHolder.downloadIcon.setVisibility(View.INVISIBLE);
                viewHolder.lockMask.setVisibility(View.GONE);
                viewHolder.tagIcon.setVisibility(View.GONE);
                viewHolder.tagText.setVisibility(View.GONE);
            } else {

                int left = (int) (displayMetrics.density * 5);
                viewHolder.image.setVisibility(View.VISIBLE);
                viewHolder.image.setPadding(left, left, left, left);

                FrescoImageLoader.getInstance().loadImage(viewHolder.image,
                        this.items.get(position).imageUrl, "faceu");

                if (this.items.get(position).isDownloading) {
                    viewHolder.progress.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.progress.setVisibility(View.INVISIBLE);
                }

                CharmFaceU charmFaceU = this.items.get(position).charmFaceU;
                // An item is locked only when it has charm data and its status is not 1; items
                // without charm data are never locked.
                final boolean isLocked = charmFaceU != null && charmFaceU.status != 1;
                viewHolder.image.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (isLocked) {
                            ToastUtils.showToast(v.getContext(),
                                    StringUtilsLite.getString(R.string.M, charmFaceU.charmLevel));
                            return;
                        }
                        onItemClick(position);
                    }
                });

                // The download icon appears only for items that are neither downloading nor found
                // on disk by the cached check.
                if (!this.items.get(position).isDownloading) {
                    viewHolder.downloadIcon.setVisibility(
                            this.items.get(position).checkDownloaded() ? View.INVISIBLE : View.VISIBLE);
                } else {
                    viewHolder.downloadIcon.setVisibility(View.INVISIBLE);
                }

                //charm locked, start
                viewHolder.lockMask.setVisibility(isLocked ? View.VISIBLE : View.GONE);
                viewHolder.tagIcon.setVisibility(isLocked ? View.VISIBLE : View.GONE);
                viewHolder.tagText.setVisibility(isLocked ? View.VISIBLE : View.GONE);
                // Locked cells always hide the download icon, replacing the visibility chosen
                // above.
                viewHolder.downloadIcon.setVisibility(isLocked ? View.INVISIBLE : viewHolder.downloadIcon.getVisibility());
                if (isLocked) {
                    viewHolder.tagText.setText(StringUtilsLite.getString(R.string.L, charmFaceU.charmLevel));
                }
                //charm locked, end
            }
        }

        /**
         * Handles a tap on an effect. Tapping the selected item clears it. Otherwise the item
         * becomes selected and is applied if ready, or its download is started. Each tap first
         * sends a usage event carrying the item id.
         */
        private void onItemClick(final int position) {
            String mengId = this.items.get(position).id;
            boolean isFaceUGame = this.items.get(position).isFaceUGame();
            // 萌颜统计
            HashMap<String, String> map = new HashMap<>();
            map.put("mengid", mengId);//萌颜ID(可能为空)
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "live_mengyan", map);

            String type = this.items.get(position).type;
            String extra = this.items.get(position).extra;

            // Toggle off: 9813 is sent on the outward handler, and a game item is also closed
            // through the callback.
            if (TextUtils.equals(ChooseFaceLayout.this.selectedFaceId, mengId)) {
                ChooseFaceLayout.this.previousFaceId = "empty_faceu_id";
                ChooseFaceLayout.this.selectedFaceId = "empty_faceu_id";
                if (handler != null) {
                    handler.sendEmptyMessage(9813);
                }
                if (isFaceUGame) {
                    LogManagerLite.getInstance().addLog("faceu-game",
                            "OnClickItemFaceu--unselect isFaceUGame:" + isFaceUGame + ",action:close  type:" + type + ",extra:" + extra);
                    selectedItem = null;
                    if (playGameCallBack != null) {
                        playGameCallBack.onGameAction("close", type, extra);
                    }
                }
            } else {
                // The old selection is kept so handleMessage can restore it if this item's
                // download fails.
                previousFaceId = selectedFaceId;
                selectedFaceId = mengId;
                if (isFaceUGame) {
                    selectedItem = this.items.get(position);
                }

                // A second tap during a download only moves the highlight; the download already
                // running reports its result once.
                if (this.items.get(position).isDownloading) {
                    refreshCurrentPage();
                    return;
                }

                // Applying, and recording the item in favorites, happen only when an outward
                // handler has been set.
                if (isItemReady(this.items.get(position))) {// had download before
                    if (handler != null) {
                        // A game item sends 9813 and then opens through the callback; a non-game
                        // item first closes any open game and then sends 9812 carrying the item
                        // id.
                        if (isFaceUGame)
                        {
                            if (handler != null) {
                                handler.sendEmptyMessage(9813);
                            }

                            LogManagerLite.getInstance().addLog("faceu-game",
                                    "OnClickItemFaceu--select not need download isFaceUGame:" + isFaceUGame + ",action:open  type:" + type + ",extra:" + extra);
                            if (playGameCallBack != null) {
                                playGameCallBack.onGameAction("open", type, extra);
                            }
                        } else {
                            if (selectedItem != null) {
                                if (playGameCallBack != null) {
                                    playGameCallBack.onGameAction("close", selectedItem.type, selectedItem.extra);
                                }
                                selectedItem = null;
                            }
                            handler.sendMessage(handler.obtainMessage(9812,
                                    this.items.get(position).id));
                        }
                        updateFavorites(currentCategory, this.items.get(position));
                    }
                } else {
                    // Set before the download starts so the cell shows progress on the next
                    // refresh and later taps take the early return above.
                    this.items.get(position).isDownloading = true;
                    final int category = this.items.get(position).category;
                    // The result message carries the category and the position inside that
                    // category's list, which handleMessage uses to find the item again; this keeps
                    // working when the tap came from another page.
                    final int itemPosition = faces.get(category).items.indexOf(this.items.get(position));
                    if (isFaceUGame) {
                        String version = this.items.get(position).version;
                        String downloadUrl = this.items.get(position).url;
                        LogManagerLite.getInstance().addLog("faceu-game",
                                "OnClickItemFaceu--select  need download isFaceUGame:" + isFaceUGame + ",appname:"+ mengId +",version:" + version + ",downloadUrl:" + downloadUrl);
                        // The preload callback checks released first, so a result that arrives
                        // after release posts nothing; a result of 1 counts as success and any
                        // other value as failure.
                        JSBridgePreloadManager.getInstance().preloadResource(mengId, version, downloadUrl, new JSBridgePreloadManager.PreloadListener() {

                            @Override
                            public void onPreloadResult(int result) {
                                if (released) {
                                    return;
                                }
                                if (result == 1) {
                                    weakHandler.sendMessage(weakHandler.obtainMessage(11
                                            , category
                                            , itemPosition));
                                } else {
                                    weakHandler.sendMessage(weakHandler.obtainMessage(12
                                            , category
                                            , itemPosition));
                                }
                            }
                        });
                    } else {
                        // Any earlier contents of the item's folder are removed before the new zip
                        // is unpacked, so isItemReady sees only the new files.
                        FileUtilsLite.delete(getFaceEffDir() + this.items.get(position).id + "/");
                        downloadAndUnzip(this.items.get(position).url, category, itemPosition);
                    }
                }
            }

            // Redraws so the new selection and any progress indicator appear straight away.
            refreshCurrentPage();
        }

        protected int getItemLayoutRes() {
            return R.layout.b0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout rootView = new LinearLayout(parent.getContext());
            rootView.setOrientation(LinearLayout.VERTICAL);

            // Cells are square at itemSize, which initView sets from the screen width and
            // orientation.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
            ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(
                    getItemLayoutRes(), parent, false);
            // The inflated cell gets id 1 inside its wrapper so the ViewHolder can find it with
            // findViewById(1).
            v.setId(1);
            rootView.addView(v, params);

            ViewHolder vh = new ViewHolder(rootView);
            return vh;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView image;
            public ImageView downloadIcon;
            public ProgressBar progress;
            public RelativeLayout selectedMark;

            //charm, start
            public View lockMask;
            public ImageView tagIcon;
            public TextView tagText;//charm, end

            /**
             * The lock and tag views start hidden; onBindViewHolder shows them only for locked
             * items.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                View v = itemView.findViewById(1);
                image = (SimpleDraweeView) v.findViewById(R.id.S0);
                downloadIcon = (ImageView) v.findViewById(R.id.T0);
                progress = (ProgressBar) v.findViewById(R.id.K1);
                selectedMark = (RelativeLayout) v.findViewById(R.id.k);

                lockMask = v.findViewById(R.id.x1);
                lockMask.setVisibility(GONE);

                tagIcon = (ImageView)v.findViewById(R.id.V0);
                tagIcon.setVisibility(GONE);

                tagText = (TextView)v.findViewById(R.id.s3);
                tagText.setVisibility(GONE);
            }
        }
    }

    /**
     * Orders favorites with the placeholder first and then by time, newest first. For example,
     * items with times 100 and 300 sort as 300, then 100.
     */
    protected class FavoriteCompare implements Comparator<ItemData> {
        public int compare(ItemData data1, ItemData data2) {
            if (data1.isPlaceholder) return -1;
            if (data2.isPlaceholder) return 1;

            return data1.time < data2.time ? 1 : (data1.time > data2.time ? -1 : 0);
        }
    }

    /**
     * Applies download results on the thread that owns weakHandler. Message 11 is success and 12
     * is failure; arg1 is the category and arg2 the position in that category's list. Both return
     * early after release. Exceptions, such as a list rebuilt since the download began, are logged
     * instead of thrown.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 11) {
            if (released) {
                return;
            }
            try {
                // Marks the item as on disk so checkDownloaded skips the file check until the
                // flags change again.
                faces.get(msg.arg1).items.get(msg.arg2).isDownloading = false;
                faces.get(msg.arg1).items.get(msg.arg2).downloaded = true;
                faces.get(msg.arg1).items.get(msg.arg2).downloadChecked = true;

                // Updates every other copy with the same id, such as the favorite entry, which is
                // a separate object.
                markItemDownloaded(faces.get(msg.arg1).items.get(msg.arg2).id);

                // The effect is applied only if the user has not moved to another item while it
                // downloaded; otherwise the files are just kept for later.
                if (TextUtils.equals(faces.get(msg.arg1).items.get(msg.arg2).id, selectedFaceId)) {
                    if (handler != null) {
                        if(faces.get(msg.arg1).items.get(msg.arg2).isFaceUGame()) {

                            handler.sendEmptyMessage(9813);
                            if (playGameCallBack != null) {
                                String type = faces.get(msg.arg1).items.get(msg.arg2).type;
                                String extra = faces.get(msg.arg1).items.get(msg.arg2).extra;
                                playGameCallBack.onGameAction("open", type, extra);
                                LogManagerLite.getInstance().addLog("faceu-game",
                                        "OnClickItemFaceu--select download success isFaceUGame:" + faces.get(msg.arg1).items.get(msg.arg2).isFaceUGame()
                                                + ",action:open  type:" + type + ",extra:" + extra);
                            }
                        } else {
                            if (selectedItem != null) {
                                if (playGameCallBack != null) {
                                    playGameCallBack.onGameAction("close", selectedItem.type, selectedItem.extra);
                                }
                                selectedItem = null;
                            }
                            handler.sendMessage(handler.obtainMessage(9812,
                                    faces.get(msg.arg1).items.get(msg.arg2).id));
                        }
                        // As in onItemClick, the item is recorded in favorites only inside the
                        // outward-handler branch.
                        updateFavorites(msg.arg1, faces.get(msg.arg1).items.get(msg.arg2));
                    }
                }
                refreshCurrentPage();
            } catch (Exception e) {
                LogManagerLite.getInstance().logException("faceu-game",e);
            }
        } else if (msg.what == 12) {
            if (released) {
                return;
            }

            try {
                // Clearing the cache flag makes the next bind check the disk again, so the
                // download icon reappears.
                faces.get(msg.arg1).items.get(msg.arg2).isDownloading = false;
                faces.get(msg.arg1).items.get(msg.arg2).downloaded = false;
                faces.get(msg.arg1).items.get(msg.arg2).downloadChecked = false;
                if (faces.get(msg.arg1).items.get(msg.arg2).isFaceUGame()) {
                    LogManagerLite.getInstance().addLog("faceu-game",
                            "OnClickItemFaceu--select download failure isFaceUGame:" + faces.get(msg.arg1).items.get(msg.arg2).isFaceUGame());
                }

                // If the failed item is still selected, the selection falls back to the one held
                // before the tap; both branches give the same result when that was
                // "empty_faceu_id".
                if (TextUtils.equals(selectedFaceId, faces.get(msg.arg1).items.get(msg.arg2).id)) {
                    if (!TextUtils.equals(previousFaceId, "empty_faceu_id")) {
                        selectedFaceId = previousFaceId;
                    } else {
                        selectedFaceId = "empty_faceu_id";
                    }
                }
                refreshCurrentPage();
            } catch (Exception e) {
                LogManagerLite.getInstance().logException("faceu-game",e);
            }
        }
    }

    /**
     * Creates one grid page per category and keeps the built pages in pageViews so that selection
     * changes can refresh them without going through the pager.
     */
    protected class FaceuPagerAdapter extends PagerAdapter {

        private List<FaceData> faceList;

        /**
         * Sized to the number of categories in setData; an entry is null while its page is not
         * instantiated.
         */
        private RecyclerView[] pageViews;

        /**
         * Refreshes the given page and, when they are built and still attached, its left and right
         * neighbours; out-of-range positions do nothing.
         */
        public void notifyPageChanged(int position) {
            if (pageViews != null && pageViews.length > position && position >= 0) {
                View view = pageViews[position];
                RecyclerView recyclerView = null;
                if (view != null && view instanceof RecyclerView) {
                    recyclerView = (RecyclerView) view;
                }
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                int curPageIndex = position;
                int leftIndex = curPageIndex - 1;
                int rightIndex = curPageIndex + 1;
                if (rightIndex < pageViews.length) {
                    View rightView = pageViews[rightIndex];
                    RecyclerView rightRecyclerView = null;
                    if (rightView != null && rightView instanceof RecyclerView) {
                        rightRecyclerView = (RecyclerView) rightView;
                    }

                    if (rightRecyclerView != null && rightRecyclerView.getParent() != null && rightRecyclerView.getAdapter() != null) {
                        rightRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
                if (leftIndex > -1) {
                    View leftView = pageViews[leftIndex];
                    RecyclerView leftRecyclerView = null;
                    if (leftView != null && leftView instanceof RecyclerView) {
                        leftRecyclerView = (RecyclerView) leftView;
                    }
                    if (leftRecyclerView != null && leftRecyclerView.getParent() != null && leftRecyclerView.getAdapter() != null) {
                        leftRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * Refreshes only the given page; used by onPageSelected.
         */
        public void notifyPage(int position) {
            if (pageViews != null && pageViews.length > position && position >= 0) {
                View view = pageViews[position];
                RecyclerView recyclerView = null;
                if (view != null && view instanceof RecyclerView) {
                    recyclerView = (RecyclerView) view;
                }
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Nulling the slot stops later refreshes from reaching a page the pager has dropped.
            container.removeView(pageViews[position]);
            pageViews[position] = null;
        }

        @Override
        public int getCount() {
            return faceList != null ? faceList.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Without data or a page array it falls back to the base class implementation.
            if (faceList == null || pageViews == null) {
                return super.instantiateItem(container, position);
            }
            RecyclerView recyclerView = new RecyclerView(container.getContext());
            // The layout manager and inner adapter come from protected factory methods.
            recyclerView.setLayoutManager(ChooseFaceLayout.this.createCategoryLayoutManager());
            recyclerView.setAdapter(ChooseFaceLayout.this.createInnerAdapter(position));
            GridItemDecoration decoration = new GridItemDecoration(horizontalSpacing, verticalSpacing);
            recyclerView.addItemDecoration(decoration);
            pageViews[position] = recyclerView;
            container.addView(recyclerView);
            return recyclerView;
        }

        /**
         * An empty or null list is ignored, leaving the current list and page array in place; a
         * non-empty one also discards all stored pages.
         */
        public void setData(List<FaceData> data) {
            if (data != null && data.size() != 0) {
                this.faceList = data;
                pageViews = new RecyclerView[faceList.size()];
            }
        }

    }

    /**
     * Horizontal strip of category icons with a single highlighted index that is kept in step with
     * the pager.
     */
    protected class CategoryViewAdapter extends RecyclerView.Adapter<CategoryViewAdapter.CateViewHolder> {

        private List<FaceData> faceList;
        /**
         * Position of the highlighted icon, set by taps and by selectCategory; both redraw every
         * icon.
         */
        private int selectedIndex = 0;
        private CategoryClickListener clickListener;

        @Override
        public CateViewHolder onCreateViewHolder(ViewGroup parent, int viewTypes) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.K, parent, false);
            return new CateViewHolder(itemView);
        }

        public class CateViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView imageView;

            public CateViewHolder(View itemView) {
                super(itemView);
                imageView = (SimpleDraweeView) itemView.findViewById(R.id.l0);
            }
        }

        @Override
        public int getItemCount() {
            return faceList != null ? faceList.size() : 0;
        }

        @Override
        public void onBindViewHolder(final CateViewHolder holder, final int position) {
            if (faceList == null) return;
            final FaceData data = faceList.get(position);
            if (data == null || holder == null) {
                return;
            }

            // A tap does nothing unless a listener is set; with one, the pager moves and the
            // highlight changes at once.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (clickListener != null) {
                        clickListener.onCategoryClick(position);
                        selectedIndex = position;
                        notifyDataSetChanged();
                    }
                }
            });

            // The favorites icon always uses local drawables instead of the category's image URLs.
            if (position == 0) {
                if (selectedIndex == position) {
                    holder.imageView.setImageResource(R.drawable.y0);
                } else {
                    holder.imageView.setImageResource(R.drawable.x0);
                }
            } else {
                // The other state's image is prefetched into memory, so switching the highlight
                // shows it without waiting for a load.
                if (selectedIndex == position) {
                    FrescoImageLoader.getInstance().loadImage(holder.imageView,
                            data.imageSelect, "faceu");
                    FrescoImageLoader.getInstance().prefetchToMemory(Uri.parse(data.imageNormal), AppEnvLite.getContext());
                } else {
                    FrescoImageLoader.getInstance().loadImage(holder.imageView,
                            data.imageNormal, "faceu");
                    FrescoImageLoader.getInstance().prefetchToMemory(Uri.parse(data.imageSelect), AppEnvLite.getContext());
                }
            }
        }

        public void setData(List<FaceData> data) {
            faceList = data;
        }

        public void setClickListener(CategoryClickListener listener) {
            this.clickListener = listener;
        }

        /**
         * Called from onPageSelected and initView, so swiping the pager also moves and scrolls the
         * strip.
         */
        public void selectCategory(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();

            if (categoryRecycler != null) {
                categoryRecycler.smoothScrollToPosition(index);
            }
        }
    }

    public interface CategoryClickListener {
        void onCategoryClick(int cateId);
    }

    /**
     * Receives messages 9812 and 9813 when effects are applied or cleared; while it is null, ready
     * items are not applied or added to favorites.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * After this, download and preload results are dropped before they reach the item state.
     */
    public void release() {
        released = true;
    }

    /**
     * Shuts down the download executor and saves favorites each time the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // shutdown lets an already submitted download finish, while a later download creates a new
        // executor.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }

        // The saved JSON is what buildFaceList restores as the favorites category next time.
        if (favoriteFace != null) {
            String favoriteJson = favoriteFace.toJsonString();
            if (!TextUtils.isEmpty(favoriteJson)) {
                FaceuListManager.saveFavoriteFaceu(favoriteJson);
            }
        }
    }

    /**
     * Copies in 5 KB chunks until end of stream. Any exception ends the copy without reaching the
     * caller, which then relies on its length comparison to spot a short file.
     */
    private void copyStream(InputStream inputStream, OutputStream outputStream) {
        try {
            byte[] data = new byte[1024 * 5];
            int mCount;
            while ((mCount = inputStream.read(data, 0, data.length)) != -1) {
                outputStream.write(data, 0, mCount);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Downloads the zip to a single temporary file and unpacks it into the faceeff directory on a
     * single-thread executor. The one worker runs downloads one after another, so they do not
     * write the shared temporary file at the same time. It posts message 11 when unpacking
     * succeeds and 12 otherwise.
     */
    private void downloadAndUnzip(final String url, final int category, final int position) {
        if (executor == null) {
            executor = ShadowExecutors.newSingleThreadExecutor("\u200bcom.bralefen.live.hd.ChooseFaceLayout");
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int ret = 0;
                InputStream inputStream = null;
                OutputStream outputStream = null;
                HttpURLConnection conn = null;

                boolean isUnzipSuccess = false;
                // Every download uses the same file name, which is deleted after each unzip
                // attempt.
                File zipFile = new File(getFaceEffDir() + "ziptmp");
                try {

                    // (to the server stand-in when one is set, as the app's requests go)
                    URL urlPath = ReplaceNetHostUtils.replace(new okhttp3.Request.Builder().url(url).build()).url().url();
                    conn = (HttpURLConnection) urlPath.openConnection();
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(10000);
                    conn.setInstanceFollowRedirects(true);
                    inputStream = conn.getInputStream();
                    // getContentLength returns -1 when the server sends no length, and the size
                    // check below is then skipped.
                    long contentLen = conn.getContentLength();

                    outputStream = new FileOutputStream(zipFile);
                    copyStream(inputStream, outputStream);
                    // A size mismatch deletes the file, so the isFile check below fails and
                    // message 12 is posted. For example, 1500 bytes against a length of 2048 is
                    // treated as a failed download.
                    if (contentLen >= 0 && zipFile.length() != contentLen) {
                        zipFile.delete();
                    }
                    outputStream.close();
                    inputStream.close();
                } catch (Throwable e) {
                    ret = -1;
                } finally {
                    closeQuietly(outputStream);
                    closeQuietly(inputStream);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                // Unzipping runs only when the connection and copy did not throw and the file
                // passed the size check.
                if (ret == 0) {
                    if (zipFile.isFile()) {
                        isUnzipSuccess = unzipFile(zipFile.getAbsolutePath(), getFaceEffDir());
                        FileUtilsLite.delete(zipFile);
                    }
                }

                // After release no message is posted, although files already unpacked stay on
                // disk.
                if (!released) {
                    if (isUnzipSuccess) {
                        weakHandler.sendMessage(weakHandler.obtainMessage(11
                                , category
                                , position));
                    } else {
                        weakHandler.sendMessage(weakHandler.obtainMessage(12
                                , category
                                , position));
                    }
                }
            }
        });
    }

    // Extracts the archive into descDir, skipping entries containing "../"; false on any error
    private boolean unzipFile(String zipFilePath, String descDir) {
        // Any Throwable, including one from a single entry, makes the whole call return false even
        // if earlier entries were written.
        boolean isSuccess = true;
        String entryName = null;
        ZipEntry zipEntry = null;
        OutputStream outputStream = null;
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath));
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                entryName = zipEntry.getName();
                if (entryName.contains("../")) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    // Directory entry names end with a slash, which is cut off before the folders
                    // are created.
                    File directory = new File(descDir + File.separator + entryName.substring(0, entryName.length() - 1));
                    directory.mkdirs();
                } else {
                    // Creates the parent folders of a file entry when it is nested and they do not
                    // exist yet.
                    int index = entryName.lastIndexOf("/");
                    if (index != -1) {
                        File directory = new File(descDir + File.separator + entryName.substring(0, index));
                        if (!directory.isDirectory()) {
                            directory.mkdirs();
                        }
                    }
                    // Existing files are overwritten, since FileOutputStream truncates them.
                    File unzipFile = new File(descDir + File.separator + entryName);
                    unzipFile.createNewFile();
                    outputStream = new FileOutputStream(unzipFile);
                    byte[] data = new byte[1024];
                    int count;
                    while ((count = zipInputStream.read(data)) != -1) {
                        outputStream.write(data, 0, count);
                        outputStream.flush();
                    }
                    outputStream.close();
                }
            }
            zipInputStream.close();
        } catch (Throwable e) {
            isSuccess = false;
        } finally {
            closeQuietly(outputStream);
            closeQuietly(zipInputStream);
        }
        return isSuccess;
    }

    /**
     * Used in finally blocks, where a failure to close must not replace the result already
     * decided.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the faceeff path inside the app directory and makes sure the folder exists on every
     * call.
     */
    private static String getFaceEffDir() {
        String faceEffDir = GlobalFunctionsLite.getAppDir(AppEnvLite.getContext()) + "faceeff" + File.separator;
        FileUtilsLite.ensureDir(faceEffDir);
        return faceEffDir;
    }

    /**
     * Updates every ItemData with this id in every category, because favorites and regular
     * categories can hold separate objects for the same effect.
     */
    private void markItemDownloaded(String texiaoId) {
        if (TextUtils.isEmpty(texiaoId)) {
            return;
        }

        for (FaceData faceData : this.faces) {
            if (faceData == null || faceData.items == null) {
                continue;
            }

            for (ItemData item : faceData.items) {
                if (texiaoId.equals(item.id)) {
                    item.isDownloading = false;
                    item.downloaded = true;
                    item.downloadChecked = true;
                }
            }
        }
    }
}
