/*
 * Shows a paged list of songs in a fragment nested inside a music dialog, with a header view above
 * the list and empty, error and loading views in place of it. Each load sends a GET request for
 * one page; when a page arrives, a compere setting is fetched next, and only then does the list
 * update on the UI thread. A page with no offset replaces the adapter, and a page with an offset
 * is appended. The isLoading and refreshing flags keep loads from overlapping, and nextOffset and
 * hasMore carry the paging state from one response to the next request. Several methods cast the
 * parent fragment, so this fragment only works under a parent that is both a KMusicDialogFragment
 * and a FragmentListener.
 */
package com.bralefen.kmusic.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralefen.base.BaseFragment;
import com.bralefen.base.WeakHandler;
import com.bralefen.kmusic.KMusicDialogFragment;
import com.bralefen.kmusic.KMusicManager;
import com.bralefen.kmusic.adapter.MainKMusicAdapter;
import com.bralefen.kmusic.bean.control.KSetting;
import com.bralefen.kmusic.bean.search.SungBean;
import com.bralefen.kmusic.callback.KCompereSettingCallBack;
import com.bralefen.kmusic.view.MainHeadView;
import com.bralefen.lite.R;
import com.bralefen.live.LiveFragment;
import com.bralefen.manager.EventBusManager;
import com.bralefen.music.listener.FragmentListener;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.payment.bean.ChargeResult;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.common.ViewEmpty;
import com.bralefen.views.listview.RefreshAbsListView;
import com.bralefen.views.listview.RefreshListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The head view receives this fragment as its Actions callback, so header buttons reach the public
 * navigation methods at the end of the class.
 */
public class KMusicMainFragment extends BaseFragment implements View.OnClickListener, WeakHandler.IHandler, MainHeadView.Actions {

    private TopBarView topBar;

    public KMusicMainFragment() {
        // the handler instance is created but not kept
        new WeakHandler(this);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The list carries the header view and a footer that triggers the next page; it is also the
     * view whose queue runs the UI update after each load.
     */
    RefreshListView songList;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment system, which adds the returned
        // view to the container itself.
        return inflater.inflate(R.layout.a4i, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be read first, because initViews hands listenerCount, liveId and
        // comereId to the head view. The views must exist before reloadData, which switches their
        // visibility.
        readArguments();
        initViews(view);
        reloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the arguments are re-read and the list restarts
        // from the first page.
        if (!hidden) {
            readArguments();
            reloadData();
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }

    MainKMusicAdapter adapter;
    /**
     * Set while a request is in flight; requestSongs returns at once while it is true, so a second
     * page request is dropped rather than queued.
     */
    boolean isLoading;
    /**
     * Set by loadMore and cleared when a load finishes; it stops reloadData from starting a second
     * load over one already running.
     */
    boolean refreshing;
    boolean hasMore;
    /**
     * Offset sent with the next footer request; null means the first page.
     */
    String nextOffset;

    MainHeadView headView;

    /**
     * Sent as the liveid request parameter and passed, with comereId, to the head view and the
     * compere-setting lookup.
     */
    String liveId = null;
    String comereId = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeat
        // onActivityCreated from failing.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChargeResult event) {
    }


    /**
     * Needs the fragment to have been built with an arguments bundle, as newInstance does; a
     * missing count reads as 0 and missing ids as null.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        listenerCount = bundle.getInt("bundle_listenercount");
        liveId = bundle.getString("bundle_liveid");
        comereId = bundle.getString("bundle_comereid");

    }


    private LinearLayout actionLayout;


    private View errorView;

    private View loadingView;

    private int listenerCount = 0;

    private ViewEmpty emptyView = null;


    private void initViews(final View view) {
        if (view == null) {
            return;
        }

        topBar = view.findViewById(R.id.bvz);
        songList = view.findViewById(R.id.bvq);
        adapter = new MainKMusicAdapter(this);

        // The adapter gets the parent as its FragmentListener; a parent that does not implement it
        // fails this cast with a ClassCastException.
        FragmentListener fl = (FragmentListener) getParentFragment();
        adapter.setFragmentListener(fl);

        headView = new MainHeadView(getActivity());
        headView.init(this, listenerCount, liveId, comereId);
        songList.addHeaderView(headView);
        // Pull-down refresh is off, so new data comes only from reloadData and from footer refresh
        // at the bottom.
        songList.setHeaderRefreshEnabled(false);
        songList.setFooterRefreshEnabled(true);
        songList.setOnRefreshListener(new RefreshAbsListView.OnRefreshListener() {
            @Override
            public void headerRefresh() {
            }

            @Override
            public void footerRefresh() {
                // Footer refresh calls requestSongs directly and skips loadMore, so isLoading is
                // its only guard against a duplicate request.
                KMusicMainFragment.this.requestSongs(nextOffset);
            }
        });

        errorView = view.findViewById(R.id.ae0);
        emptyView = view.findViewById(R.id.adc);
        loadingView = view.findViewById(R.id.brx);

        songList.setAdapter(adapter);

        topBar.titleView.setText(StringUtils.getString(R.string.bc9));
        topBar.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                KMusicDialogFragment kmusicdialogFragment = (KMusicDialogFragment) getParentFragment();
                kmusicdialogFragment.dismiss();
            }
        });

        // Clearing refreshing first lets the reload pass loadMore's guard even if an earlier load
        // never reset it.
        errorView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                refreshing = false;
                KMusicMainFragment.this.reloadData();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                refreshing = false;
                KMusicMainFragment.this.reloadData();
            }
        });

        actionLayout = view.findViewById(R.id.bwl);
        actionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KMusicMainFragment.this.closeDialog();
            }
        });

        // The list is shown at first, and reloadData then switches to the loading view right away.
        showList();
    }


    /**
     * A reload starts again from the first page; its result replaces the listed songs.
     */
    private void reloadData() {
        KMusicMainFragment.this.showLoading();
        // A null offset makes the response handler take the first-page branch and build a new
        // adapter.
        nextOffset = null;
        KMusicMainFragment.this.loadMore();
    }

    private void loadMore() {
        // Returns while a load started here is still running, so taps on the error or empty view
        // cannot stack reloads.
        if (refreshing) {
            return;
        }
        refreshing = true;
        requestSongs(nextOffset);
    }

    /**
     * Defaults to 1 and keeps its last value when the compere setting has no setting object; it is
     * pushed to the head view after each page.
     */
    int switchAllow = 1;

    /**
     * The offset is captured as final so the response handler can tell a first page (empty offset)
     * from a later page after the request returns.
     */
    private void requestSongs(final String offset) {

        if (isLoading) {
            return;
        }
        isLoading = true;
        final ModelRequestListener<SungBean> listener = new ModelRequestListener<SungBean>() {
            @Override
            public void onAsyncResponse(SungBean response) {
            }

            @Override
            public void onResponse(final SungBean bean) {
                // The song page is held until the compere setting returns, so the list and the
                // header switch state update together on success.
                KMusicManager.getInstance().getCompereSetting(liveId, comereId, new KCompereSettingCallBack() {
                    @Override
                    public void onSuccess(final KSetting response) {
                        // Posting to the list's view queue runs the update on the UI thread,
                        // whatever thread the setting callback uses.
                        KMusicMainFragment.this.songList.post(new Runnable() {
                            @Override
                            public void run() {

                                if (null != response) {
                                    if (null != response.setting)
                                        switchAllow = response.setting.switch_allow;
                                }
                                headView.setSwitchAllow(switchAllow);
                                // If the page has gone, only isLoading is reset, and no view is
                                // touched.
                                if (isPageDestroyed()) {
                                    isLoading = false;
                                    return;
                                }
                                if (bean == null) {
                                    // This calls the setting callback's own onError below, so a
                                    // null song page shows the same error or kept-list state as a
                                    // failed load.
                                    onError(-1);
                                    return;
                                }
                                // An empty offset in the response leaves the previous nextOffset
                                // in place. For example, offset "20" on page one makes the next
                                // footer request send offset=20.
                                if (!TextUtils.isEmpty(bean.offset)) {
                                    nextOffset = bean.offset;
                                }

                                // A first page is swapped in for any songs already listed; later
                                // pages are appended to the adapter.
                                if (TextUtils.isEmpty(offset)) {
                                    adapter = new MainKMusicAdapter(KMusicMainFragment.this);
                                    adapter.setFragmentListener((FragmentListener) getParentFragment());
                                    songList.setAdapter(adapter);
                                    hasMore = bean.more;
                                    if (bean.songs.size() > 0) {
                                        adapter.addSongs(bean.songs);
                                    }
                                } else {
                                    LivingLog.e("choosesongfragment", "加载更多-----返回");
                                    hasMore = bean.more;
                                    if (bean.songs.size() > 0) {
                                        adapter.addSongs(bean.songs);
                                    }
                                }
                                // Visibility follows the adapter's total after merging, so a later
                                // page with no songs still shows the list when earlier songs
                                // exist.
                                if (adapter.getCount() == 0) {
                                    showEmpty();
                                } else {
                                    showList();
                                }
                                songList.finishRefresh();
                                isLoading = false;
                                refreshing = false;
                                // When the server reports no more pages, footer refresh is turned
                                // off and the no-more marker is shown, so nextOffset is not
                                // requested again.
                                if (hasMore) {
                                    songList.setFooterRefreshEnabled(true);
                                    songList.showNoMore(false);
                                } else {
                                    songList.setFooterRefreshEnabled(false);
                                    songList.showNoMore(true);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int errno) {
                        if (isPageDestroyed()) {
                            isLoading = false;
                            return;
                        }
                        LivingLog.e("choosesongfragment", "加载失败");

                        // With nothing listed, the error view replaces the list; otherwise the
                        // songs already shown stay, and the footer is restored according to the
                        // last known hasMore.
                        if (adapter.getCount() == 0) {
                            songList.setFooterRefreshEnabled(false);
                            songList.showNoMore(true);
                            showError();
                        } else {
                            showList();
                            songList.finishRefresh();
                            if (hasMore) {
                                songList.setFooterRefreshEnabled(true);
                                songList.showNoMore(false);
                            } else {
                                songList.setFooterRefreshEnabled(false);
                                songList.showNoMore(true);
                            }
                        }
                        isLoading = false;
                        refreshing = false;
                    }
                });
            }


            // Failure of the song request itself is handled the same way as the setting-lookup
            // error above, except that no setting is fetched.
            @Override
            public void onFailure(HttpError error, int errorCode, String message, SungBean response) {
                if (isPageDestroyed()) {
                    isLoading = false;
                    return;
                }
                LivingLog.e("choosesongfragment", "加载失败");

                if (adapter.getCount() == 0) {
                    songList.setFooterRefreshEnabled(false);
                    songList.showNoMore(true);
                    showError();
                } else {
                    showList();
                    songList.finishRefresh();
                    if (hasMore) {
                        songList.setFooterRefreshEnabled(true);
                        songList.showNoMore(false);
                    } else {
                        songList.setFooterRefreshEnabled(false);
                        songList.showNoMore(true);
                    }
                }
                isLoading = false;
                refreshing = false;
            }

        };
        // The request always sends name=common and the live id; the offset is added only for pages
        // after the first.
        ModelRequest<SungBean> request = new ModelRequest<>(HttpConstant.MUSIC.sungSongsUrl, listener);
        request.addGetParameter("name", "common");
        request.addGetParameter("liveid", liveId);

        if (!TextUtils.isEmpty(offset)) {
            request.addGetParameter("offset", offset);
        }
        HttpClient.send(request);
    }

    /**
     * Builds the fragment with its arguments; readArguments expects the bundle_listenercount,
     * bundle_liveid and bundle_comereid keys.
     */
    public static KMusicMainFragment newInstance(Bundle args) {
        KMusicMainFragment searchFragment = new KMusicMainFragment();
        searchFragment.setArguments(args);
        return searchFragment;
    }

    /**
     * Each of the four show methods makes exactly one of the empty, error, loading or list views
     * visible and hides the other three.
     */
    final void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        songList.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    final void showError() {
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        songList.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    final void showList() {
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        songList.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        emptyView.setVisibility(View.GONE);
        songList.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }


    /**
     * The parent must be a KMusicDialogFragment; the cast fails under any other parent.
     */
    public void closeDialog() {
        KMusicDialogFragment ldf = (KMusicDialogFragment) this.getParentFragment();
        ldf.close();
    }

    public void showLivePanel() {
        // Needs two levels of nesting: the grandparent must be a LiveFragment and the parent a
        // FragmentListener.
        LiveFragment lf = (LiveFragment) getParentFragment().getParentFragment();
        lf.clearAudienceSet();
        FragmentListener fl = (FragmentListener) getParentFragment();
        fl.selectTab(1);
    }

    public void openSearch() {
        FragmentListener fl = (FragmentListener) getParentFragment();
        // Page numbers are passed to the parent's FragmentListener as they are; this method opens
        // page 11 and openLocalMusic opens page 10.
        fl.openPage(11);
    }

    /**
     * Switches the parent dialog to tab 0 without closing it.
     */
    public void backToFirstTab() {
        KMusicDialogFragment parentFragment = ((KMusicDialogFragment) getParentFragment());
        parentFragment.selectTab(0);
    }

    public void openLocalMusic() {
        FragmentListener fl = (FragmentListener) getParentFragment();
        fl.openPage(10);
    }

}
