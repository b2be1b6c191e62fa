/*
 * Shows the user's title cards as horizontally swiped pages and lets a tap wear or remove one
 * card. loadCards posts for the card list, and paginate splits it into pages of four, or eight in
 * tablet mode. The pages feed a RecyclerView that snaps one page at a time, with a dot indicator;
 * each page is a GridView drawn by GridViewAdapter. A tap calls requestStatusChange, whose JSON
 * reply goes to updateCardStatus; that method edits the cached cards in place and copies the worn
 * subType 14 and 4 cards into TitleCardManager's shared checkBean. The requesting and submitting
 * flags stop overlapping network calls, and loading starts only from refresh() or the error view's
 * retry button.
 */
package com.bralefen.views.emojiedit.livetitlecardview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.HttpUtilsLite;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostModelRequest;
import com.bralefen.network.Request.TitleCardSecurityPostJsonRequest;
import com.bralefen.proom.ProomStateGetter;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.ToastUtils;
import com.bralefen.views.ViewPagerDotIndicator;
import com.bralefen.views.common.ViewEmpty;
import com.bralefen.views.common.ViewError;
import com.bralefen.views.emojiedit.liveflyscreenview.FlyScreenCheckBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OnClickListener only so the error view's child R.id.coh can use this view as its
 * listener; onClick below ignores the tap.
 */
public class LiveTitleCardView extends RelativeLayout implements View.OnClickListener {
    private View loadingView;
    private ViewEmpty emptyView;
    private ViewError errorView;
    private RecyclerView recyclerView;
    private ViewPagerDotIndicator dotIndicator;
    private LiveTitleCardAdapter adapter;
    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;

    /**
     * Holds pages, not the raw server list: each TitleCardBean here carries one page's cards. The
     * TitleCardInfo objects inside are the same ones the grid adapters draw, so updateCardStatus
     * can edit a status here and a notifyDataSetChanged redraws it.
     */
    private ArrayList<TitleCardBean> cardBeans = new ArrayList<>();
    private boolean requesting = false;//是否正在请求
    private boolean submitting = false;//是否正在提交佩戴状态

    /**
     * Every network callback checks this first and returns without touching any view when it is
     * set.
     */
    private volatile boolean detached = false;
    /**
     * Set by the scroll listener when a swipe settles, then passed to the dot indicator.
     */
    private int firstVisiblePosition = 0;
    /**
     * Page count from the last successful load; the dot indicator uses it to size itself.
     */
    private int pageCount = 0;

    /**
     * Called after a load produces new pages and after each applied status change.
     */
    public interface TitleCardChangeCallBack {
        void onCardsChanged();
    }

    /**
     * Asked for the live id each time a status change is sent.
     */
    public interface TitleCardDataListener {
        String getLiveId();
    }

    private TitleCardChangeCallBack changeCallBack = null;
    private TitleCardDataListener dataListener = null;

    /**
     * Applies a server-confirmed status to the cached pages. The card whose equipmentId matches
     * takes the new status and triggers a toast, and every other card with the same subType is set
     * to status 1. Example: A (subType 4, status 2) and B (subType 4, status 1); a reply {B,
     * status 2} sets B to 2 and A to 1, and checkBean.watchTitleCardInfo becomes B. The change
     * callback and adapter refresh run once per page, after that page is scanned.
     */
    private void updateCardStatus(TitleCardInfo result) {
        if (cardBeans != null && cardBeans.size() > 0) {
            for (int j = 0; j < cardBeans.size(); j++) {
                TitleCardBean bean = cardBeans.get(j);
                if (bean != null && bean.list != null) {
                    for (int i = 0; i < bean.list.size(); i++) {
                        TitleCardInfo info = bean.list.get(i);

                        LivingLog.log("ProomStateGetter", "result.status=====" + result.status);

                        if (info != null && TextUtils.equals(info.equipmentId, result.equipmentId)) {
                            info.status = result.status;//修改这一项的状态

                            // Toast choice depends on room state. Inside a room, wearing toasts
                            // only for subType 14 (with a longer message) or subType 4. Outside a
                            // room, wearing or removing any subType toasts.
                            if (ProomStateGetter.getInstance().isInProom()) {
                                if (result.status == 1) {//取消佩戴了
                                    ToastUtils.showToast(AppEnvLite.getContext(), "取消佩戴", false);
                                } else if (result.status == 2) {
                                    if (info.subType == 14) {
                                        ToastUtils.showToast(AppEnvLite.getContext(), "成功佩戴，优先展示交友专属称号牌哦~", false);
                                    } else if (info.subType == 4) {
                                        ToastUtils.showToast(AppEnvLite.getContext(), "成功佩戴", false);
                                    }
                                }
                            } else {
                                if (result.status == 1) {//取消佩戴了
                                    ToastUtils.showToast(AppEnvLite.getContext(), "取消佩戴", false);
                                } else if (result.status == 2) {
                                    ToastUtils.showToast(AppEnvLite.getContext(), "成功佩戴", false);
                                }
                            }
                            // Mirrors the change into the shared checkBean. Wearing stores this
                            // card as the subType 14 or subType 4 entry, and any other status
                            // clears that entry. Other subTypes leave checkBean alone.
                            if (result.status == 2) {
                                //更新管理类中的数据
                                if (info.subType == 14) {
                                    if (TitleCardManager.getInstance().checkBean != null) {
                                        TitleCardManager.getInstance().checkBean.proomTitleCardInfo = info;
                                    }
                                } else if (info.subType == 4) {
                                    if (TitleCardManager.getInstance().checkBean != null) {
                                        TitleCardManager.getInstance().checkBean.watchTitleCardInfo = info;
                                    }
                                }
                            } else {
                                if (info.subType == 14) {
                                    if (TitleCardManager.getInstance().checkBean != null) {
                                        TitleCardManager.getInstance().checkBean.proomTitleCardInfo = null;
                                    }
                                } else if (info.subType == 4) {
                                    if (TitleCardManager.getInstance().checkBean != null) {
                                        TitleCardManager.getInstance().checkBean.watchTitleCardInfo = null;
                                    }
                                }
                            }
                        } else {
                            // Cards sharing the reply's subType are reset to unworn; cards of
                            // other subTypes keep their status.
                            if (info != null && info.subType == result.subType) {
                                //其他项置为未佩戴
                                info.status = 1;
                            }
                        }
                    }
                }
                if (changeCallBack != null) {
                    changeCallBack.onCardsChanged();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Posts the wanted status (1 or 2, picked by the tap handler) for one card. It sends nothing
     * while a load or another submission runs, for a null card, or with no network. The reply
     * arrives asynchronously: errno 0 is parsed into a new TitleCardInfo for updateCardStatus, and
     * anything else goes to onError, which toasts the message.
     */
    private void requestStatusChange(TitleCardInfo info, int status) {
        if (requesting) {
            return;
        }

        if (submitting) {
            return;
        }


        if (info == null) {
            return;
        }

        // With no network it returns quietly, sending nothing and showing no message.
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            submitting = false;
            return;
        }

        JsonRequestListener listener = new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Cleared before the detached check, so later taps can submit even when this reply
                // is discarded.
                submitting = false;
                if (detached) {
                    return;
                }
                try {
                    // The data field is read as text and parsed again as an object; if that parse
                    // throws, the catch below reports it through onError with code -222.
                    if (response != null && response.optInt("errno") == 0) {
                        String data = response.optString("data");
                        JSONObject json = new JSONObject(data);
                        String equipmentId = json.optString("equipmentid");
                        int status = json.optInt("status");
                        int subType = json.optInt("subtype");
                        int type = json.optInt("type");

                        // Only these four fields are filled; updateCardStatus matches on
                        // equipmentId and then uses status and subType.
                        TitleCardInfo info = new TitleCardInfo();
                        info.equipmentId = equipmentId;
                        info.status = status;
                        info.type = type;
                        info.subType = subType;

                        updateCardStatus(info);
                    } else {
                        if (response != null) {
                            // A non-zero errno toasts the server's errmsg; -111 and -222 are local
                            // codes for a null reply and a parse failure.
                            onError(null, response.optInt("errno"), response.optString("errmsg"), null);
                        } else {
                            onError(null, -111, "response is null", null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(null, -222, e.getMessage(), null);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject json) {
                // Toasts msg on every failure path, then frees submitting for the next tap.
                ToastUtils.showMessage(AppEnvLite.getContext(), msg);
                submitting = false;
            }
        };

        // Set only after every early return, so a rejected call never leaves the flag set.
        submitting = true;

        Map<String, String> parameters = new HashMap<>();
        parameters.put("f", "android_new");
        // f=android_new goes in the query string; the card fields go in the secure post body
        // below.
        String url = HttpUtils.buildUrl(HttpConstant.FEED.setMyEquipmentUrl, parameters);

        HttpRequest<JSONObject> request = new TitleCardSecurityPostJsonRequest(url, listener);
        request.addSecurityPostParameter("equipmentid", info.equipmentId);
        request.addSecurityPostParameter("type", info.type);
        request.addSecurityPostParameter("subtype", info.subType);
        request.addSecurityPostParameter("status", status);
        // liveId is sent only when a data listener is registered, and its value is read at send
        // time.
        if (dataListener != null) {
            request.addSecurityPostParameter("liveId", dataListener.getLiveId());
        }

        HttpClient.send(request);
    }

    /**
     * Phones get 4 cards per page, which fills the 2-column grid in 2 rows. Tablets get 8, which
     * fills the 4-column grid in 2 rows.
     */
    private int getItemsPerPage(boolean isTabletMode) {
        return isTabletMode ? 8 : 4;
    }

    /**
     * Clears the shared checkBean, then slices the flat list into pages of getItemsPerPage cards,
     * with the last page partial. While copying, each worn card of subType 4 or 14 is recorded in
     * checkBean, and a later one overwrites an earlier one. Example: 10 cards on a phone give
     * fullPages 2 and remainingItems 2, so the pages hold indexes 0-3, 4-7 and 8-9. Null or empty
     * input returns an empty list, but only after the clear.
     */
    private ArrayList<TitleCardBean> paginate(TitleCardBean bean, boolean isTabletMode) {
        // 清掉原有数据
        TitleCardManager.getInstance().clearCards();

        ArrayList<TitleCardBean> paginatedList = new ArrayList<>();

        if (bean == null || bean.list == null || bean.list.size() == 0) {
            return paginatedList;
        }

        int itemsPerPage = getItemsPerPage(isTabletMode);
        int fullPages = bean.list.size() / itemsPerPage;
        int remainingItems = bean.list.size() % itemsPerPage;

        // Add full pages
        for (int i = 0; i < fullPages; i++) {
            TitleCardBean pagedItem = new TitleCardBean();
            for (int j = 0; j < itemsPerPage; j++) {
                TitleCardInfo info = bean.list.get(i * itemsPerPage + j);
                pagedItem.list.add(info);

                //status 1 未佩戴，2 佩戴
                if (info.subType == 4 && info.status == 2) {
                    TitleCardManager.getInstance().checkBean.watchTitleCardInfo = info;
                }
                if (info.subType == 14 && info.status == 2) {
                    TitleCardManager.getInstance().checkBean.proomTitleCardInfo = info;
                }
            }
            paginatedList.add(pagedItem);
        }

        // Add remaining items as the last page
        if (remainingItems > 0) {
            TitleCardBean pagedItem = new TitleCardBean();
            for (int i = 0; i < remainingItems; i++) {
                TitleCardInfo info = bean.list.get(fullPages * itemsPerPage + i);
                pagedItem.list.add(info);

                //status 1 未佩戴，2 佩戴
                if (info.subType == 4 && info.status == 2) {
                    TitleCardManager.getInstance().checkBean.watchTitleCardInfo = info;
                }
                if (info.subType == 14 && info.status == 2) {
                    TitleCardManager.getInstance().checkBean.proomTitleCardInfo = info;
                }
            }
            paginatedList.add(pagedItem);
        }

        return paginatedList;
    }

    /**
     * Fetches the card list and decides which of the loading, empty and error views shows; it
     * returns at once if a load is running. If the adapter already holds pages, a failure keeps
     * them on screen and only hides the placeholders.
     */
    private void loadCards() {
        if (requesting) {
            return;
        }
        // Offline, nothing is sent. The error view shows only when no pages are displayed, and the
        // dots show only for more than one page.
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {//网络不可用
            requesting = false;

            if (adapter.isEmpty()) {
                loadingView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                errorView.setVisibility(VISIBLE);
                errorView.setErrorText(getResources().getString(R.string.c_c));
            }
            if (adapter == null || adapter.getItemCount() <= 1) {
                dotIndicator.setVisibility(GONE);
            } else {
                dotIndicator.setVisibility(VISIBLE);
            }
            return;
        }

        // A first load shows the spinner; a reload over existing pages keeps them visible with no
        // placeholder.
        if (adapter.isEmpty()) {
            loadingView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            errorView.setVisibility(GONE);
        } else {
            loadingView.setVisibility(GONE);
            emptyView.setVisibility(GONE);
            errorView.setVisibility(GONE);
        }

        ModelRequestListener modelRequestListener = new ModelRequestListener<TitleCardBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, TitleCardBean errData) {
                // Cleared first, so refresh or the retry button can start a new load even when
                // this reply is dropped.
                requesting = false;
                if (detached) {
                    return;
                }
                loadingView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                if (adapter.isEmpty()) {
                    errorView.setVisibility(VISIBLE);
                    errorView.setErrorText(getResources().getString(R.string.azn));
                } else {
                    emptyView.setVisibility(GONE);
                }

                if (adapter == null || adapter.getItemCount() <= 1) {
                    dotIndicator.setVisibility(GONE);
                } else {
                    dotIndicator.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onResponse(TitleCardBean bean) {
                requesting = false;
                if (detached) {
                    return;
                }
                // A reply without a list shows the empty view only if nothing is displayed yet;
                // cardCount and the cached pages stay as they were.
                if (bean == null || bean.list == null) {
                    loadingView.setVisibility(GONE);
                    if (adapter.isEmpty()) {
                        emptyView.setVisibility(VISIBLE);
                    }
                    return;
                }
                if (bean.list != null) {
                    // Records the full server count, not the page count.
                    TitleCardManager.getInstance().cardCount = bean.list != null ? bean.list.size() : 0;
                    // Page size follows the tablet mode at the time the reply arrives, and
                    // paginate also rebuilds checkBean from this list.
                    cardBeans = paginate(bean, isTabletMode());
                    // 更新分页相关信息
                    pageCount = cardBeans.size();
                    if (pageCount > 1) {
                        dotIndicator.setVisibility(VISIBLE);
                    } else {
                        dotIndicator.setVisibility(GONE);
                    }

                    // Runs after paginate has refreshed checkBean, so a listener reading
                    // TitleCardManager sees the worn cards of the new list.
                    if (changeCallBack != null) {
                        changeCallBack.onCardsChanged();
                    }

                    // Every successful load puts both the indicator and the list back on page 0.
                    dotIndicator.setCurrentPosition(0, pageCount);
                    recyclerView.getLayoutManager().scrollToPosition(0);

                    // With zero cards setCards is not called, so any pages the adapter already had
                    // stay displayed and the empty view stays hidden.
                    if (cardBeans == null || cardBeans.size() == 0) {
                        dotIndicator.setVisibility(GONE);
                        if (adapter.isEmpty()) {
                            emptyView.setVisibility(VISIBLE);
                        } else {
                            emptyView.setVisibility(GONE);
                        }

                        loadingView.setVisibility(GONE);
                        errorView.setVisibility(GONE);
                    } else {
                        loadingView.setVisibility(GONE);
                        emptyView.setVisibility(GONE);
                        errorView.setVisibility(GONE);

                        adapter.setCards(cardBeans);
                    }
                }
            }

            @Override
            public void onAsyncResponse(TitleCardBean response) {

            }
        };
        // Set just before sending, after all early returns, so an offline call never leaves it
        // set.
        requesting = true;
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        String url = HttpUtils.buildUrl(HttpConstant.FEED.titleInRoomUrl, params);
        HttpRequest request = new SecurityPostModelRequest<>(url, modelRequestListener);
        // The user's token is the only body field.
        request.addSecurityPostParameter("token", UserUtilsLite.getToken());
        HttpClient.send(request);
    }

    /**
     * Both constructors record the tablet mode before inflating, so refreshForLayoutChange can
     * detect a later switch.
     */
    public LiveTitleCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new FlyScreenCheckBean();
        tabletLayout = isTabletMode();
        initViews();
    }

    public LiveTitleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new FlyScreenCheckBean();
        tabletLayout = isTabletMode();
        initViews();
    }

    /**
     * Inflates the layout and wires it up. The retry button calls loadCards, the RecyclerView
     * scrolls horizontally with a PagerSnapHelper so each swipe settles on one page, and a scroll
     * listener keeps the dots on the settled page. Nothing is loaded here.
     */
    private void initViews() {
        inflate(getContext(), R.layout.a3_, this);
        errorView = findViewById(R.id.ae0);
        View noView = errorView.findViewById(R.id.coh);
        noView.setOnClickListener(this);
        errorView.setErrorText("加载失败，请重试");
        View errorRetryButton = errorView.retryButton;
        errorRetryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCards();
            }
        });
        loadingView = findViewById(R.id.brx);
        emptyView = findViewById(R.id.adc);
        emptyView.setEmptyText("这里是空的");
        recyclerView = findViewById(R.id.bpb);
        // With no item view cache, a page scrolled off and back is rebound through
        // onBindViewHolder.
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setHasFixedSize(true);  // 设置固定大小
        adapter = new LiveTitleCardAdapter();
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        dotIndicator = findViewById(R.id.uz);
        dotIndicator.setMode(1);
        // The arguments are half and double of 7dp in pixels; for example, if dip2px(7.0F) returns
        // 21 they are 10 and 42, since the division is integer.
        dotIndicator.setDotSize(DisplayUtils.dip2px(7.0F) / 2, DisplayUtils.dip2px(7.0F) * 2);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Read only once a fling settles, so the indicator moves once per page rather than
                // following partial scrolls.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) LiveTitleCardView.this.recyclerView.getLayoutManager();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    dotIndicator.setCurrentPosition(firstVisiblePosition, pageCount);
                }
            }
        });
    }

    /**
     * Tablet mode at construction or at the last switch; refreshForLayoutChange compares it with
     * the current mode.
     */
    private boolean tabletLayout;

    /**
     * Each ViewHolder fixes its column count when it is created, so after a tablet-mode flip this
     * swaps in a fresh, empty adapter. It shows nothing until the next refresh(), and cardBeans
     * still holds pages sized for the old mode.
     */
    public void refreshForLayoutChange() {
        if (tabletLayout != isTabletMode()) {
            adapter = new LiveTitleCardAdapter();
            recyclerView.setAdapter(adapter);
            tabletLayout = isTabletMode();
        }
    }

    public void setDataListener(TitleCardDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setChangeCallBack(TitleCardChangeCallBack changeCallBack) {
        this.changeCallBack = changeCallBack;
    }

    /**
     * Public entry for loading; it does nothing while a load is running.
     */
    public void refresh() {
        loadCards();
    }

    /**
     * Claims taps on the error view's R.id.coh child without acting on them.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * One RecyclerView item per page, each hosting a GridView whose own adapter draws that page's
     * cards. Its cardBeans is a separate list from the outer field and is filled by copying in
     * setCards.
     */
    class LiveTitleCardAdapter extends RecyclerView.Adapter<LiveTitleCardAdapter.TitleCardViewHolder> {

        public ArrayList<TitleCardBean> cardBeans = new ArrayList<>();

        @Override
        public int getItemCount() {
            return cardBeans.size();
        }

        public boolean isEmpty() {
            return getItemCount() == 0;
        }

        @Override
        public void onBindViewHolder(TitleCardViewHolder holder, int position) {
            TitleCardBean bean = cardBeans.get(position);
            // paginate never makes an empty page, so every page it produced gets bound.
            if (bean != null && bean.list != null && bean.list.size() > 0) {
                holder.bindBean(bean);
            }
        }

        @Override
        public TitleCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a3b, parent, false);
            return new TitleCardViewHolder(view);
        }

        /**
         * A null list is ignored and the current pages stay; otherwise the pages are copied in and
         * redrawn.
         */
        public void setCards(ArrayList<TitleCardBean> list) {
            if (list == null) {
                return;
            }
            cardBeans.clear();
            cardBeans.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Builds the page grid once per holder: 4 columns on tablets, 2 on phones, 15dp spacing,
         * 20dp side padding, full screen width and 155dp height. The mode is read only here.
         */
        class TitleCardViewHolder extends RecyclerView.ViewHolder {
            private GridView gridView;
            private GridViewAdapter gridAdapter;

            TitleCardViewHolder(View itemView) {
                super(itemView);
                gridView = itemView.findViewById(R.id.asm);

                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                gridView.setCacheColorHint(0);
                gridView.setSelector(R.color.ny);
                gridView.setGravity(Gravity.CENTER);

                new DisplayMetrics();
                // Width comes from the application context's display metrics, not from the
                // parent's measured size.
                final int screenWidth = AppEnvLite.getContext().getResources().getDisplayMetrics().widthPixels;

                if (LiveTitleCardView.this.isTabletMode()) {
                    gridView.setNumColumns(4);
                    gridView.setHorizontalSpacing(DisplayUtils.dip2px(15.0F));
                    gridView.setVerticalSpacing(DisplayUtils.dip2px(15.0F));
                    gridView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, DisplayUtils.dip2px(155.0F)));
                    gridView.setPadding(DisplayUtils.dip2px(20.0F), 0, DisplayUtils.dip2px(20.0F), 0);
                } else {
                    gridView.setNumColumns(2);
                    gridView.setHorizontalSpacing(DisplayUtils.dip2px(15.0F));
                    gridView.setVerticalSpacing(DisplayUtils.dip2px(15.0F));
                    gridView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, DisplayUtils.dip2px(155.0F)));
                    gridView.setPadding(DisplayUtils.dip2px(20.0F), 0, DisplayUtils.dip2px(20.0F), 0);
                }

                gridAdapter = new GridViewAdapter();
                gridView.setAdapter(gridAdapter);
            }

            /**
             * Copies the page's cards into the grid adapter, which redraws them.
             */
            public void bindBean(TitleCardBean bean) {
                if (bean == null || bean.list == null || bean.list.size() <= 0) {
                    return;
                }
                gridAdapter.setItems(bean.list);
            }
        }
    }

    /**
     * Read fresh on every call; the constructors, paginate, holder creation and the layout-change
     * check all ask it.
     */
    public boolean isTabletMode() {
        return DisplayUtils.isTabletMode(getContext());
    }

    /**
     * Draws one page's cards. getView inflates a 70dp-high cell only when no recycled view is
     * given and caches its subviews in a GridHolder tag. bindItem then sets the icons and the tap
     * handler from the card's status and subType. currentHolder only carries the holder between
     * those two steps.
     */
    class GridViewAdapter extends BaseAdapter {
        private ArrayList<TitleCardInfo> items = new ArrayList<>();
        GridHolder currentHolder = null;

        public GridViewAdapter() {

        }

        public class GridHolder {
            public ImageView activeIcon;
            public ImageView selectedIcon;
            public RelativeLayout container;
            public TextView lockedText;
            public TextView badgeText;
            public SimpleDraweeView iconImage;
            public TextView titleText;

            public void bindViews(View itemView) {
                activeIcon = itemView.findViewById(R.id.b1z);
                selectedIcon = itemView.findViewById(R.id.axy);
                container = itemView.findViewById(R.id.bwp);
                lockedText = itemView.findViewById(R.id.big);
                badgeText = itemView.findViewById(R.id.axz);
                itemView.findViewById(R.id.c5b);
                iconImage = itemView.findViewById(R.id.b7q);
                titleText = itemView.findViewById(R.id.bia);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                currentHolder = new GridHolder();
                convertView = View.inflate(getContext(), R.layout.a3a, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(70.0F)));
                currentHolder.bindViews(convertView);
                convertView.setTag(currentHolder);
            } else {
                currentHolder = (GridHolder) convertView.getTag();
            }
            bindItem(currentHolder, items.get(position), position);
            return convertView;
        }

        /**
         * Visibility depends on room state, subType and status. Inside a room every card is
         * unlocked and a tap toggles it. Outside a room, subType 14 cards show only the locked
         * label and their taps send nothing. The listener captures this card object, so after
         * updateCardStatus changes its status a later tap reads the new value.
         */
        public void bindItem(GridHolder holder, final TitleCardInfo cardInfo, int position) {
            if (cardInfo != null) {
                if (ProomStateGetter.getInstance().isInProom()) {
                    holder.lockedText.setVisibility(GONE);
                    if (cardInfo.subType == 14) {
                        if (cardInfo.status == 2) {
                            holder.activeIcon.setVisibility(VISIBLE);

                            // A worn subType 14 card also shows the badge while TitleCardManager
                            // records a worn subType 4 card.
                            if (TitleCardManager.getInstance().hasWatchCard()) {
                                holder.badgeText.setVisibility(VISIBLE);
                            } else {
                                holder.badgeText.setVisibility(GONE);
                            }

                            holder.selectedIcon.setVisibility(VISIBLE);
                        } else {
                            holder.activeIcon.setVisibility(GONE);
                            holder.selectedIcon.setVisibility(GONE);
                            holder.badgeText.setVisibility(GONE);
                        }
                    } else if (cardInfo.subType == 4) {
                        if (cardInfo.status == 2) {
                            holder.activeIcon.setVisibility(VISIBLE);
                            holder.selectedIcon.setVisibility(VISIBLE);
                            holder.badgeText.setVisibility(GONE);
                        } else {
                            holder.activeIcon.setVisibility(GONE);
                            holder.selectedIcon.setVisibility(GONE);
                            holder.badgeText.setVisibility(GONE);
                        }
                    } else {
                        holder.activeIcon.setVisibility(cardInfo.status == 2 ? VISIBLE : GONE);
                        holder.selectedIcon.setVisibility(cardInfo.status == 2 ? VISIBLE : GONE);
                        holder.badgeText.setVisibility(GONE);
                    }
                } else {
                    if (cardInfo.subType == 14) {
                        holder.activeIcon.setVisibility(GONE);
                        holder.badgeText.setVisibility(GONE);
                        holder.selectedIcon.setVisibility(GONE);

                        holder.lockedText.setVisibility(VISIBLE);
                    } else if (cardInfo.subType == 4) {
                        holder.lockedText.setVisibility(GONE);

                        if (cardInfo.status == 2) {
                            holder.activeIcon.setVisibility(VISIBLE);
                            holder.selectedIcon.setVisibility(VISIBLE);
                            holder.badgeText.setVisibility(GONE);
                        } else {
                            holder.activeIcon.setVisibility(GONE);
                            holder.selectedIcon.setVisibility(GONE);
                            holder.badgeText.setVisibility(GONE);
                        }
                    } else {
                        holder.lockedText.setVisibility(GONE);

                        if (cardInfo.status == 2) {
                            holder.activeIcon.setVisibility(VISIBLE);
                            holder.selectedIcon.setVisibility(VISIBLE);
                            holder.badgeText.setVisibility(GONE);
                        } else {
                            holder.activeIcon.setVisibility(GONE);
                            holder.selectedIcon.setVisibility(GONE);
                            holder.badgeText.setVisibility(GONE);
                        }
                    }
                }


                // Loads iconBig into the drawee through the Fresco loader with the "live" tag.
                FrescoImageLoader.getInstance().loadImage(holder.iconImage, cardInfo.iconBig, "live");

                if (!TextUtils.isEmpty(cardInfo.text)) {
                    holder.titleText.setText(cardInfo.text);
                } else {
                    holder.titleText.setText("");
                }

                // A new listener is set on every bind, so a reused cell always acts on the card it
                // now shows.
                holder.container.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "LivePage_SelectTitleCard");

                        // The analytics event is logged even when the tap is then dropped because
                        // a submission is in flight.
                        if (submitting) {
                            return;
                        }

                        // Asks for the opposite status: a worn card (2) requests 1, any other
                        // status requests 2. Outside a room only subType 4 cards send a request.
                        if (ProomStateGetter.getInstance().isInProom()) {
                            if (cardInfo.status == 2) {
                                requestStatusChange(cardInfo, 1);
                            } else {
                                requestStatusChange(cardInfo, 2);
                            }
                        } else {
                            if (cardInfo.subType == 4) {
                                if (cardInfo.status == 2) {
                                    requestStatusChange(cardInfo, 1);
                                } else {
                                    requestStatusChange(cardInfo, 2);
                                }
                            }
                        }
                    }
                });
            } else {
                // A null entry only blanks the title; the icons and click handler stay as the
                // reused cell had them.
                holder.titleText.setText("");
            }
        }

        /**
         * A null list is ignored; otherwise the cards are copied in and the grid redraws.
         */
        public void setItems(ArrayList<TitleCardInfo> list) {
            if (list == null) {
                return;
            }
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }
}
