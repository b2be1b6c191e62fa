/*
 * Shows a switch icon and a cost line side by side. loadData asks the server for the user's
 * fly-screen setting and stores the answer in the shared FlyCommentManager. showData then draws
 * the line from whatever setting that manager holds, and each showData call tells the
 * OnChangeListener.
 */
package com.bralefen.views.emojiedit.liveflyscreenview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.lite.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;

/**
 * The fly-screen switch of the comment input and, while it is on, the line about what a fly-screen
 * comment costs; a change of the setting is reported.
 */
public class LiveFlyScreenViewNew extends LinearLayout {
    public interface OnChangeListener {
        void onChange();
    }

    private final ImageView switchView;
    private final TextView contentView;
    private OnChangeListener listener;

    public LiveFlyScreenViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchView = new ImageView(context);
        // Gives the switch an id so it can be looked up by id.
        switchView.setId(R.id.azv);
        switchView.setImageResource(R.drawable.fly_screen_switch);
        contentView = new TextView(context);
        // A LinearLayout is horizontal by default, so the switch comes first with the text after
        // it.
        addView(switchView);
        addView(contentView);
    }

    public ImageView getSwitchView() {
        return switchView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /** Loads the user's fly-screen setting for the room of the author and shows it. */
    public void loadData(String source, String author) {
        HttpRequest request = new ModelRequest<>(HttpConstant.WALLET.flyscreenListUrl, new ModelRequestListener<FlyScreenCheckBean>() {
            @Override
            public void onAsyncResponse(FlyScreenCheckBean response) {
            }

            @Override
            public void onResponse(FlyScreenCheckBean response) {
                // setFlyConfig also tells the manager's own FlyCommentListener that the cards
                // changed, before this view redraws.
                FlyCommentManager.getInstance().setFlyConfig(response);
                showData();
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FlyScreenCheckBean response) {
            }
        });
        request.addGetParameter("source", source);
        request.addGetParameter("author", author);
        HttpClient.addRequest(request);
        // Draws at once from the setting already held, before the answer arrives; that setting may
        // be null (empty text) or the last one stored.
        showData();
    }

    private void showData() {
        FlyScreenCheckBean config = FlyCommentManager.getInstance().getFlyConfig();
        // No setting gives empty text; free comments left show their count, else the cost of one
        // comment. For example, remainCount 3 shows the free count 3, and remainCount 0 with cost
        // 10 shows the cost 10.
        contentView.setText(config == null ? "" : config.remainCount > 0 ? "免费 " + config.remainCount + " 次" : config.cost + " 咿呀豆/条");
        if (listener != null) {
            listener.onChange();
        }
    }

    public void reset() {
        // Only the text is cleared; the setting stays in FlyCommentManager and no change is
        // reported.
        contentView.setText("");
    }
}
