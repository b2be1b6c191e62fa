/*
 * Backs a paged award list whose own list of award items drives the row count and binding.
 * replaceItems swaps in a whole page, while appendItems adds a page after dropping entries whose
 * key is already held. Every row uses the single view type built by the award view holder.
 * onBindFooterView sets a fixed end text and ignores both the error flag and the more-data flag.
 */
package com.prinono.zego.lianmaipk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.prinono.zego.lianmaipk.bean.PKAwardBean;
import com.prinono.zego.lianmaipk.bean.PKAwardItem;
import com.prinono.zego.lianmaipk.viewholder.PKAwardViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PKAwardListAdapter extends RecyclerListViewWrapper.RefreshAdapter<PKAwardBean, PKAwardBean> {

    protected List<PKAwardItem> awardItems = new ArrayList<>();

    public PKAwardListAdapter(AdapterLoadingView.Listener listener, Context context) {
        super(listener, context);
    }

    /**
     * If dest is empty, source is left unfiltered. Otherwise source is filtered in
     * place: items whose key is already in dest, or that appear earlier in source, are removed,
     * and dest is left unchanged. Items with a null uid are never removed.
     */
    public  static void mergeAwardItems(List<PKAwardItem> dest, List<PKAwardItem> source){
        if(dest==null || source==null || source.size()==0){
            return;
        }
        if(dest.size()==0){
            return;
        }
        Set<String> uids = new HashSet<>();
        for (PKAwardItem item : dest) {
            if(item!=null && item.uid!=null){
                uids.add(item.getKey());
            }
        }
        Iterator<PKAwardItem> iterator = source.iterator();
        while (iterator.hasNext()) {
            PKAwardItem item = iterator.next();
            if(item!=null && item.uid!=null){
                String uid = item.getKey();
                if(uids.contains(uid)){
                    iterator.remove();
                }else{
                    // Recording each kept key means a later duplicate inside the same page is
                    // dropped too. For example, source keys [a, b, a] against dest [b] leave [a].
                    uids.add(uid);
                }
            }
        }
    }

    @Override
    public void appendItems(PKAwardBean pkAwardBean) {
        if(pkAwardBean!=null){
            List<PKAwardItem> items = pkAwardBean.award_list;
            if(items!=null && items.size()>0){
                // The old count is read before the merge, so the insert notice starts right after
                // the existing rows. The merge filters the page in place, so the range size read
                // afterwards matches what addAll adds.
                int size = getDataItemCount();
                // The merge does nothing while awardItems is empty, so a first page appended to an
                // empty list keeps any duplicates it contains.
                mergeAwardItems(awardItems, pkAwardBean.award_list);
                awardItems.addAll(pkAwardBean.award_list);
                notifyItemRangeInserted(size, pkAwardBean.award_list.size());
            }
        }
    }

    @Override
    public void replaceItems(PKAwardBean pkAwardBean) {
        if(pkAwardBean!=null){
            List<PKAwardItem> items = pkAwardBean.award_list;
            if(items!=null && items.size()>0){
                // An empty or missing page leaves the current items untouched instead of clearing
                // the list, and no duplicate filtering is done here.
                awardItems.clear();
                awardItems.addAll(pkAwardBean.award_list);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getDataItemCount() {
        return awardItems.size();
    }

    @Override
    public void onBindDataViewHolder(FeedViewHolder feedViewHolder, int position) {
        PKAwardViewHolder viewHolder = (PKAwardViewHolder) feedViewHolder;
        viewHolder.bind(awardItems.get(position), position);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    protected void onBindFooterView(AdapterLoadingView adapterLoadingView, boolean hasError, boolean hasMore) {
        adapterLoadingView.setEndText("没有更多了");
    }

    @Override
    public FeedViewHolder onCreateDataViewHolder(ViewGroup viewGroup, int viewType) {
        return PKAwardViewHolder.create(viewGroup);
    }
}
