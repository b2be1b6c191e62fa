package com.prinono.zego.lianmaipk.loader;

import android.text.TextUtils;

import com.bralefen.link.LinkNetUtils;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.prinono.zego.lianmaipk.bean.PKAwardBean;

/**
 * Pages the PK award list by a server offset. A returned offset of -1 marks the last page.
 */
public class PKAwardDataLoader implements RecyclerListViewWrapper.RefreshListener<PKAwardBean, PKAwardBean> {
    private int pageSize;
    /**
     * Offset for the next request. onRefresh resets it to "0" before asking for the first page.
     */
    protected String nextOffset = "0";

    public PKAwardDataLoader(int pageSize) {
        this.pageSize = pageSize;
    }


    @Override
    public void onLoadMore(final RecyclerListViewWrapper.RefreshCallback<PKAwardBean, PKAwardBean> refreshCallback) {
        requestAwards(new ModelRequestListener<PKAwardBean>() {
            @Override
            public void onFailure(HttpError e, int errno, String msg, PKAwardBean response) {
                if (refreshCallback != null) refreshCallback.onFooterRefresh(response, false, true);
            }

            @Override
            public void onResponse(PKAwardBean response) {
                if (refreshCallback != null && response != null) {
                    // Stored before hasNext is read, so the next onLoadMore asks for the following
                    // page.
                    nextOffset = String.valueOf(response.offset);
                    // For example, offset 20 gives hasNext true and offset -1 gives false.
                    boolean hasNext = !TextUtils.equals("-1", nextOffset);
                    refreshCallback.onFooterRefresh(response, true, hasNext);
                }else refreshCallback.onFooterRefresh(null, false,false);
            }

            @Override
            public void onAsyncResponse(PKAwardBean response) {

            }
        });
    }


    /**
     * Shared by onRefresh and onLoadMore. It always sends the current nextOffset and the page size
     * from the constructor.
     */
    protected void requestAwards(ModelRequestListener listener) {
        LinkNetUtils.getPkAwardList(listener, nextOffset, pageSize);
    }

    @Override
    public void onRefresh(final RecyclerListViewWrapper.RefreshCallback<PKAwardBean, PKAwardBean> refreshCallback, boolean needClean) {
        ModelRequestListener listener = new ModelRequestListener<PKAwardBean>() {
            @Override
            public void onFailure(HttpError e, int errno, String msg, PKAwardBean response) {
                // Failure reports no further pages, while onLoadMore's failure passes hasNext true.
                if (refreshCallback != null) refreshCallback.onHeadRefresh(response, false, false);
            }

            @Override
            public void onResponse(PKAwardBean response) {
                boolean hasNext = false;
                if (refreshCallback != null && response != null) {
                    nextOffset = String.valueOf(response.offset);
                    hasNext = !TextUtils.equals("-1", nextOffset);
                    if (hasNext) {
                        // more pages only when this page actually has awards
                        hasNext = response.award_list != null && response.award_list.size() != 0;
                    }
                    refreshCallback.onHeadRefresh(response, true, hasNext);
                }else{
                    refreshCallback.onHeadRefresh(null, false, hasNext);
                }
            }

            @Override
            public void onAsyncResponse(PKAwardBean response) {

            }
        };
        // The reset must come before requestAwards, which reads nextOffset to build the request.
        nextOffset = "0";
        requestAwards(listener);
    }
}
