/*
 * A vertical panel that loads the user's backpack items from the wallet item list endpoint, shows
 * one tappable line per item, and posts a use request when a line is tapped. The room context a
 * use needs (platform, feed id, tjdot, receiver, personal room id) is not set directly: it arrives
 * as gift events on the GiftEventSubject this view observes, so setEventSubject must run before
 * those events are sent. Network callbacks go back through post before touching the item list or
 * the views. Author data for each kind of room is passed straight on to the embedded
 * GiftAuthorView.
 */
package com.bralefen.giftnew.manager.center.backpack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.detail.gift.model.backpack.BackpackUseBean;
import com.bralefen.giftnew.manager.authorlist.GiftAuthorView;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.pk.PKGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorData;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventObserver;
import com.bralefen.giftnew.observer.GiftEventSubject;
import com.bralefen.lite.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.user.UserUtilsLite;
import com.engine.utils.JSONUtils;
import com.bralefen.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The gift panel's backpack: the items the user holds, each used with a tap in the room the panel belongs to.
 * Using one tells the listener (which plays the item's icon) and counts it down.
 */
public class BackpackView extends LinearLayout implements GiftEventObserver {

    public interface BackpackUseListener {
        void onUse(BackpackItem item, View view);

        void dismiss();
    }

    private final LinearLayout itemsView;
    private final GiftAuthorView authorView;
    /**
     * The items shown, in the order the server returned them; showItems replaces the list, and a
     * successful use lowers a count in place.
     */
    private final List<BackpackItem> items = new ArrayList<>();
    private GiftEventSubject eventSubject;
    private BackpackUseListener useListener;
    private int platform;
    private String feedId;
    private String tjdot;
    private String proomId;
    private AuchorBean receiver;
    private boolean shown;

    public BackpackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.backpack_view, this);
        itemsView = findViewById(R.id.backpack_items);
        authorView = findViewById(R.id.backpack_authors);
        // The close button sends a close event through the event subject instead of hiding the
        // view itself, so setEventSubject must have run before it is tapped.
        findViewById(R.id.backpack_close).setOnClickListener(v -> eventSubject.notifyObservers(GiftEvent.create(GiftEvent.TYPE.CLICK_CLOSE_BACKPACK, "backpack_close")));
    }

    public void setEventSubject(GiftEventSubject subject) {
        // The old subject is unregistered first, so switching subjects never leaves this view
        // getting events from two of them.
        if (eventSubject != null) {
            eventSubject.removeObserver(this);
        }
        eventSubject = subject;
        if (subject != null) {
            subject.addObserver(this);
        }
    }

    public void setBackpackUseListener(BackpackUseListener listener) {
        this.useListener = listener;
    }

    public void setBackpackShown(boolean shown) {
        this.shown = shown;
        setVisibility(shown ? VISIBLE : GONE);
    }

    public void onShow() {
        // Loads only while the backpack is marked shown, and each call sends a fresh request.
        if (shown) {
            loadBackpack();
        }
    }

    public void onHide() {
        // dismiss goes out only when the backpack was shown, so hiding a backpack that was never
        // shown leaves the listener alone.
        if (useListener != null && shown) {
            useListener.dismiss();
        }
    }

    /** Fetches the items the user holds. */
    public void loadBackpack() {
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpConstant.WALLET.itemListUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // A missing body, data object or list gives an empty list, which still runs
                // showItems and clears the lines shown.
                JSONArray list = json == null || json.optJSONObject("data") == null ? null : json.optJSONObject("data").optJSONArray("list");
                final List<BackpackItem> loaded = new ArrayList<>();
                for (int i = 0; list != null && i < list.length(); i++) {
                    BackpackItem item = JSONUtils.fromJson(BackpackItem.class, list.optJSONObject(i).toString());
                    // Items that fail to parse or have a count of zero or less are dropped, so
                    // every line shown has at least one item left.
                    if (item != null && item.num > 0) {
                        loaded.add(item);
                    }
                }
                // post runs the update on the view's UI thread, where the list and the views may
                // be changed.
                post(() -> showItems(loaded));
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                post(() -> ToastUtils.showToast(getContext(), msg));
            }
        });
        request.addSecurityPostParameter("uid", UserUtilsLite.getUid());
        HttpClient.addRequest(request);
    }

    void showItems(List<BackpackItem> loaded) {
        items.clear();
        items.addAll(loaded);
        itemsView.removeAllViews();
        for (final BackpackItem item : items) {
            TextView view = new TextView(getContext());
            // Example: an item named Rose with num 3 shows as "Rose x3".
            view.setText(item.name + " x" + item.num);
            view.setPadding(16, 16, 16, 16);
            view.setOnClickListener(v -> useItem(item, v));
            itemsView.addView(view);
        }
    }

    /** The use of an item in this room: who uses it, where, and for whom. */
    BackpackUseBean createUseBean() {
        BackpackUseBean bean = new BackpackUseBean();
        // Each field takes the latest value the gift events set; with no SET_PROOM_ID event,
        // proomId stays null and isProom is false.
        bean.liveid = feedId;
        bean.userid = UserUtilsLite.getUid();
        bean.useFrom = "gift_panel";
        bean.platform = platform;
        bean.tjdot = tjdot;
        // payforUid is null when no receiver has been chosen, and useItem then sends an empty
        // payfor_uid.
        bean.payforUid = receiver != null ? receiver.getUid() : null;
        bean.isProom = proomId != null;
        bean.proomId = proomId;
        return bean;
    }

    void useItem(final BackpackItem item, final View view) {
        BackpackUseBean bean = createUseBean();
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpConstant.WALLET.itemUseUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                post(() -> {
                    // The count drops locally only after the server accepts the use. Example: num
                    // 1 becomes 0, the listener gets onUse, and the rebuilt list no longer holds
                    // that item.
                    item.num--;
                    if (useListener != null) {
                        useListener.onUse(item, view);
                    }
                    List<BackpackItem> left = new ArrayList<>();
                    for (BackpackItem i : items) {
                        if (i.num > 0) {
                            left.add(i);
                        }
                    }
                    showItems(left);
                });
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                post(() -> ToastUtils.showToast(getContext(), msg));
            }
        });
        request.addSecurityPostParameter("item_id", item.id);
        // Null ids are sent as empty strings, so every parameter is present in each request.
        request.addSecurityPostParameter("liveid", bean.liveid == null ? "" : bean.liveid);
        request.addSecurityPostParameter("userid", bean.userid);
        request.addSecurityPostParameter("platform", String.valueOf(bean.platform));
        request.addSecurityPostParameter("payfor_uid", bean.payforUid == null ? "" : bean.payforUid);
        request.addSecurityPostParameter("proomid", bean.proomId == null ? "" : bean.proomId);
        HttpClient.addRequest(request);
    }

    public void setMultipkData(AuchorBean self, MultipkGiftAuthorData data) {
        authorView.setMultipkData(data);
    }

    public void setPkData(PKGiftAuthorData data) {
        authorView.setPkData(data);
    }

    public void setProomData(AuchorBean author, ProomGiftAuthorData data) {
        authorView.setProomData(data);
    }

    public void updateFollowState(HashMap<String, Boolean> status) {
        authorView.updateAuthors(status);
    }

    public void recycle() {
        items.clear();
        itemsView.removeAllViews();
    }

    @Override
    public void onGiftEvent(GiftEvent event) {
        switch (event.type) {
            case SWITCH_PLATFORM:
                // An extra of the wrong type leaves platform, feed id and tjdot unchanged, but
                // resets the receiver and the personal room id to null.
                if (event.extra instanceof Integer) {
                    platform = (Integer) event.extra;
                }
                break;
            case SET_FEED_ID:
                if (event.extra instanceof String) {
                    feedId = (String) event.extra;
                }
                break;
            case SET_TJDOT:
                if (event.extra instanceof String) {
                    tjdot = (String) event.extra;
                }
                break;
            case SET_RECEIVER_GIFT_AUTHOR:
                receiver = event.extra instanceof AuchorBean ? (AuchorBean) event.extra : null;
                break;
            case SET_PROOM_ID:
                proomId = event.extra instanceof String ? (String) event.extra : null;
                break;
            default:
                break;
        }
    }
}
