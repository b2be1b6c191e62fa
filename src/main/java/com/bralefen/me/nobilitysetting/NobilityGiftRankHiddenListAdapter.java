/*
 * Adapts a list of RankInfoBean to rows built in code, each a name and a toggle text. Tapping a
 * toggle posts the anchor's uid and the wanted state (1 hide, 0 show) to SET_HIDE_URL. Only when
 * the server succeeds does the bean flip, the list redraw and the activity hear of it through
 * updateHideState; on error a toast shows the server's message or a fallback, and the row keeps
 * its old state.
 */
package com.bralefen.me.nobilitysetting;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.utils.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The anchors of the hide-from-gift-ranking list; a row's switch hides or shows the user in that
 * anchor's ranking once the server agrees.
 */
public class NobilityGiftRankHiddenListAdapter extends BaseAdapter {
    static final String SET_HIDE_URL = "https://" + HttpConstant.paymentHost + "/rank/setHideContribution";

    private final NobilityGiftRankHiddenListActivity activity;
    /**
     * Owned by the adapter; getData hands out this same list, so a caller changing it must call
     * notifyDataSetChanged.
     */
    private final ArrayList<RankInfoBean> data = new ArrayList<>();

    public NobilityGiftRankHiddenListAdapter(NobilityGiftRankHiddenListActivity activity) {
        this.activity = activity;
    }

    /** replace true starts over with list, false appends it. */
    public void setData(List<RankInfoBean> list, boolean replace) {
        // With 20 rows, setData of 10 rows and replace false shows 30; with replace true it shows
        // those 10.
        if (replace) {
            data.clear();
        }
        data.addAll(list);
        notifyDataSetChanged();
    }

    public ArrayList<RankInfoBean> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RankInfoBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row was built by this method, so its children are always name at index 0 and
        // toggle at index 1, which the lookups below rely on.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            // setPadding takes raw pixels, so the spacing does not scale with screen density.
            row.setPadding(32, 24, 32, 24);
            TextView name = new TextView(parent.getContext());
            TextView toggle = new TextView(parent.getContext());
            // Width 0 with weight 1 lets the name fill the space left after the toggle's own
            // width.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(toggle);
        }
        final RankInfoBean bean = getItem(position);
        ((TextView) row.getChildAt(0)).setText(bean.nickname);
        TextView toggle = (TextView) row.getChildAt(1);
        toggle.setText(bean.is_hide ? "已隐身" : "隐身");
        toggle.setSelected(bean.is_hide);
        // The listener is set on every bind so a recycled row acts on its current bean, asking for
        // the opposite of its present state.
        toggle.setOnClickListener(v -> setHide(bean, !bean.is_hide));
        return row;
    }

    void setHide(final RankInfoBean bean, final boolean hide) {
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(SET_HIDE_URL, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // The bean changes only here, after the server agreed; until then the row still
                // shows the old text.
                bean.is_hide = hide;
                notifyDataSetChanged();
                activity.updateHideState(bean);
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject json) {
                ToastUtils.showToast(activity, TextUtils.isEmpty(msg) ? "设置失败" : msg);
            }
        });
        request.addSecurityPostParameter("anchor_uid", bean.uid);
        // The boolean goes to the server as 1 or 0.
        request.addSecurityPostParameter("is_hide", hide ? 1 : 0);
        HttpClient.addRequest(request);
    }
}
