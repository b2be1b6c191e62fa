/*
 * Sidebar form of the live music effect view: it keeps LiveMusicEffectView's behaviour and changes
 * only the layout resource and the look of each effect label.
 */
package com.bralefen.live.landsidebar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralefen.lite.R;
import com.bralefen.music.customviews.LiveMusicEffectView;

public class LiveMusicEffectSidebarView extends LiveMusicEffectView {

    public LiveMusicEffectSidebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveMusicEffectSidebarView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a2s;
    }

    @Override
    protected void applyEffectTextStyle(TextView mTextView) {
        // Both the text colour and the background are set on the given label, overwriting whatever
        // the parent applied before.
        mTextView.setTextColor(getResources().getColor(R.color.fl));
        mTextView.setBackgroundResource(R.drawable.sq);
    }
}
