/*
 * Shows a dialog panel with a horizontal strip of sticker categories above a ViewPager of sticker
 * pages, kept in step through currentPage. onCreate reads the orientation once and picks the
 * dialog style. onViewCreated loads the data, from cached JSON or asynchronously through
 * FaceuListManager, and then builds both adapters. onStart sizes the window as a right-hand sheet
 * in landscape or a bottom sheet in portrait. Tapping a category moves the pager, swiping the
 * pager highlights the category, and sticker events go to the StickerListener given to the
 * constructor.
 */
package com.bralefen.live.pannel;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.engine.utils.JSONUtils;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.bralefen.live.faceu.FaceuListManager;
import com.bralefen.live.pannel.adapter.StickerCategoryAdapter;
import com.bralefen.live.pannel.adapter.StickerGridAdapter;
import com.bralefen.live.pannel.adapter.StickerPagerAdapter;
import com.bralefen.live.pannel.bean.StickerData;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.Utils;

public class LiveStickerPannel extends DialogFragment
        implements FaceuListManager.LoadFaceuListener, CategoryClickListener {
    /**
     * Panel width in landscape. onStart uses it as the window width, and onViewCreated uses it as
     * the width the category tabs divide among themselves.
     */
    private final static int landscapeWidth = DisplayUtils.dip2px(246f);
    /**
     * Panel height in portrait, where the window spans the full width instead.
     */
    private final static int portraitHeight = DisplayUtils.dip2px(232f);
    private View rootView;
    private RecyclerView categoryRecyclerView;
    private StickerCategoryAdapter categoryAdapter;
    private ViewPager viewPager;
    /**
     * Both directions update this one index: onPageSelected for swipes and onCategoryClick for
     * taps. A strip built later can restore the highlight from it.
     */
    private int currentPage = 0;
    private StickerPagerAdapter pagerAdapter;
    private boolean isLandscape = false;
    private StickerData stickerData;
    private StickerGridAdapter.StickerListener stickerListener;

    /**
     * This listener is passed to the pager adapter in setupPager. A panel built with the
     * no-argument constructor has none and closes itself in onCreate when it is being restored.
     */
    public LiveStickerPannel(StickerGridAdapter.StickerListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    /** For the system, which recreates a shown panel with this constructor. */
    public LiveStickerPannel() {
    }

    /**
     * Builds the category strip from whatever stickerData holds now. When it is still null, the
     * strip stays empty until onLoadSuccess fills it.
     */
    private void setupCategoryList(int screenWidth) {
        categoryRecyclerView = rootView.findViewById(R.id.d6s);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecyclerView.setLayoutManager(layoutManager);
        categoryAdapter = new StickerCategoryAdapter(screenWidth);
        if (stickerData != null) {
            categoryAdapter.setData(stickerData.getCategoryList());
        }
        categoryAdapter.setClickListener(this);
        categoryRecyclerView.setAdapter(categoryAdapter);
        // Selection is applied after the adapter is attached, so the highlight matches
        // currentPage, which is 0 on first show.
        categoryAdapter.setSelectedIndex(currentPage);
    }

    private void setupPager() {
        viewPager = rootView.findViewById(R.id.d6u);
        pagerAdapter = new StickerPagerAdapter(isLandscape);
        // The listener is set before the data arrives, so the pager adapter already has it when
        // pages are built from cached data.
        pagerAdapter.setStickerListener(stickerListener);
        if (stickerData != null) {
            pagerAdapter.setData(stickerData.sticker);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates the strip here. A tap goes the other way through
                // onCategoryClick, and the setCurrentItem it triggers comes back here with the
                // same index, which is harmless.
                currentPage = position;
                if (categoryAdapter != null) {
                    categoryAdapter.setSelectedIndex(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Cached JSON is parsed synchronously, so stickerData is ready before the adapters are built.
     * With no cache, stickerData stays null here and data arrives later through onLoadSuccess.
     */
    private void loadStickerData() {
        String local = FaceuListManager.getFaceuList();
        if (TextUtils.isEmpty(local)) {
            // 没有缓存数据，加载后由回调处理
            FaceuListManager.getInstance().loadFaceuList(this);
        } else {
            parseStickerData(local);
        }
    }

    /**
     * A parse exception or a null result is swallowed, so stickerData keeps its previous value.
     * calcItemIndex runs before the data is stored, so every stored StickerData has already been
     * through it.
     */
    private void parseStickerData(String json) {
        try {
            StickerData data = JSONUtils.fromJson(StickerData.class, json);
            if (data != null) {
                data.calcItemIndex();
                this.stickerData = data;
            }
        } catch (Exception e) {}
    }

    @Override
    public void onCategoryClick(int index) {
        // viewPager is null until setupPager runs; in that case only the index is kept.
        currentPage = index;
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a2t, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is read once here, so the style, the window size and the pager layout all
        // follow the orientation at creation time.
        this.isLandscape = DisplayUtils.isLandscape();
        int theme = isLandscape ? R.style.gt : R.style.mf;
        setStyle(DialogFragment.STYLE_NORMAL, theme);
        // A recreated panel has no listener to hand stickers to, so it closes; the live opens a
        // new one when asked.
        if (savedInstanceState != null && stickerListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        rootView.setBackgroundColor(getResources().getColor(R.color.wo));

        // In landscape the tabs share the fixed panel width, in portrait the full display width.
        // For example, 1080 px shared by 5 categories gives 216 px tabs in
        // StickerCategoryAdapter.setData.
        int screenWidth = 0;
        if (isLandscape) {
            // This view is shown only in landscape; if it is absent from the layout, the step is
            // skipped.
            View space = rootView.findViewById(R.id.d50);
            if (space != null) {
                space.setVisibility(View.VISIBLE);
            }
            screenWidth = landscapeWidth;
        } else {
            screenWidth = AppEnvLite.getContext().getResources().getDisplayMetrics().widthPixels;
        }
        // Data is loaded before the adapters are built, so cached data is handed over at
        // construction. The asynchronous path instead relies on both adapters existing by the time
        // onLoadSuccess runs.
        loadStickerData();
        setupCategoryList(screenWidth);
        setupPager();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Nothing is resized when there is no dialog or window.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // Both dimensions start at MATCH_PARENT and one is then narrowed. Landscape gives a
        // 246dp-wide, full-height window on the right; portrait gives a full-width, 232dp-high
        // window at the bottom.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (isLandscape) {
            params.width = landscapeWidth;
        } else {
            params.height = portraitHeight;
        }
        params.gravity = isLandscape ? Gravity.RIGHT : Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onLoadSuccess(String json) {
        // On success both adapters get the new lists and a full refresh. If parsing yields
        // nothing, the panel stays as it was.
        parseStickerData(json);
        if (stickerData != null) {
            categoryAdapter.setData(stickerData.getCategoryList());
            categoryAdapter.notifyDataSetChanged();
            pagerAdapter.setData(stickerData.sticker);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFailed() {

    }
}
