/*
 * Loads the current user's unanswered party-room orders once, in onCreate, and lists them. The
 * orders list and the adapter are kept in step, index for index, so a row's position finds its
 * JSON order. Answering a row removes it at once and sends an accept or a reject; a failed request
 * shows a toast, and the row is not put back.
 */
package com.bralefen.detail.refactor.livefeature.proom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralefen.base.BaseActivity;
import com.bralefen.detail.refactor.livefeature.proom.ProomNetUtils;
import com.bralefen.detail.refactor.livefeature.proom.bean.PartyRoomAcceptOrderResultBean;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.lidroid.xutils.BaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The seat orders a party-room guest has received and not answered: a tap takes one, a long tap
 * turns it down.
 */
public class PartyRoomOrderReceiveActivity extends BaseActivity {
    /**
     * Parallel to the adapter's rows: entry i is the order behind row i.
     */
    private final List<JSONObject> orders = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * A plain Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK for startActivity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PartyRoomOrderReceiveActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> answer(position, true));
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            answer(position, false);
            return true;
        });
        setContentView(list);
        ProomNetUtils.getPartyRoomOrders(UserUtilsLite.getUid(), 0, 0, new ModelRequestListener<BaseBean>() {
            @Override
            public void onResponse(BaseBean bean) {
                JSONArray array = null;
                // data that doesn't parse as a JSON array leaves array null, and the list stays
                // empty with no message.
                try {
                    array = new JSONArray(bean.data);
                } catch (Exception ignored) {
                }
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject order = array.optJSONObject(i);
                    orders.add(order);
                    // Row text is the notice, two spaces, then price / num: notice "Sing", price
                    // 50 and num 2 give "Sing  50 / 2". Missing keys give an empty string or 0.
                    adapter.add(order.optString("notice") + "  " + order.optInt("price") + " / " + order.optInt("num"));
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
                // A failed load shows the server's message, and the list stays empty.
                ToastUtils.showToast(PartyRoomOrderReceiveActivity.this, msg);
            }

            @Override
            public void onAsyncResponse(BaseBean bean) {
            }
        });
    }

    private void answer(int position, boolean take) {
        // Both lists lose the same index, so later positions still match: answering row 1 of three
        // moves the old row 2 to position 1 in both.
        JSONObject order = orders.remove(position);
        adapter.remove(adapter.getItem(position));
        ModelRequestListener<PartyRoomAcceptOrderResultBean> listener = new ModelRequestListener<PartyRoomAcceptOrderResultBean>() {
            @Override
            public void onResponse(PartyRoomAcceptOrderResultBean bean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, PartyRoomAcceptOrderResultBean bean) {
                // Accept and reject share this listener; only failures reach the user.
                ToastUtils.showToast(PartyRoomOrderReceiveActivity.this, msg);
            }

            @Override
            public void onAsyncResponse(PartyRoomAcceptOrderResultBean bean) {
            }
        };
        // A tap accepts with orderid, roomid and the arguments 0 and 1 as they stand; a long tap
        // rejects with orderid and roomid only.
        if (take) {
            ProomNetUtils.acceptPartyRoomOrder(order.optString("orderid"), order.optString("roomid"), 0, 1, listener);
        } else {
            ProomNetUtils.rejectPartyRoomOrder(order.optString("orderid"), order.optString("roomid"), listener);
        }
    }
}
