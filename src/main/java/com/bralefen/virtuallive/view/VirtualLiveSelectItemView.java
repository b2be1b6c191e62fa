/*
 * Shows one picker tile: an image, a background layout that changes when highlighted, and a label.
 * The selected flag does not mean highlighted. It controls whether the label may appear while the
 * tile is highlighted, and it also holds whether the tile is selectable.
 */
package com.bralefen.virtuallive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.lite.R;

import io.reactivex.annotations.Nullable;

public class VirtualLiveSelectItemView extends RelativeLayout {
    private RelativeLayout contentLayout = null;
    private SimpleDraweeView icon;
    private TextView label = null;
    private boolean selected;

    public VirtualLiveSelectItemView(Context context){
        this(context,null);
    }

    public VirtualLiveSelectItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualLiveSelectItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selected = false;
        initView(context);
    }



    private void initView(Context context) {
        View.inflate(context, R.layout.ak5, this);
        icon = findViewById(R.id.b00);
        contentLayout = findViewById(R.id.e9h);
        label = findViewById(R.id.e6e);
    }

    public boolean isChosen() {
        return selected;
    }

    /**
     * Loading a thumbnail clears the flag, so a plain tile never shows its label.
     */
    public void setImageUrl(String url) {
        FrescoImageLoader.getInstance().loadImage(icon, url, "virtual_live");
        selected = false;
    }

    /**
     * Shows a fixed drawable instead of a thumbnail. The click listener goes on the label only,
     * and only when the tile is selectable.
     */
    public void setSelectable(boolean isCanSelect,View.OnClickListener allClickEvent){
        FrescoImageLoader.getInstance().loadDrawable(icon, R.drawable.cco);
        this.selected = isCanSelect;
        if (isCanSelect && allClickEvent != null){
            if (label != null){
                label.setOnClickListener(allClickEvent);
            }
        }
    }

    public void setHighlighted(boolean highlighted) {
        // The label appears only when the tile is both highlighted and flagged. Unhighlighting
        // always hides it.
        if (highlighted) {
            contentLayout.setBackgroundResource(R.drawable.aek);
            if (selected) {
                label.setVisibility(View.VISIBLE);
            }
        } else {
            contentLayout.setBackgroundColor(getResources().getColor(R.color.a43));
            label.setVisibility(View.GONE);
        }
    }
}
