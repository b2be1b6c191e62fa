/*
 * Hosts the large subtitle screen. It inflates a portrait or landscape layout, and callers then
 * fill its four containers with views built elsewhere and empty them all with clearViews. The
 * close button is shown only once a GradualLayout is added, is hidden again on clear, and its
 * click is passed to the LargeSubtitleListener. While touchIntercepted is set, the view consumes
 * every touch that reaches its onTouchEvent.
 */
package com.bralefen.live.largesubtitle.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bralefen.base.CustomBaseView;
import com.bralefen.detail.fly.FlyView;
import com.bralefen.gift.view.TuhaoEnterView;
import com.bralefen.lite.R;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.Utils;
import com.bralefen.views.gradual.GradualLayout;

/**
 * 大字幕
 * 包含的view：毛玻璃、飞屏view、土豪进场view、顶部view、关闭按钮
 */
public class LiveLargeSubtitleView extends CustomBaseView implements View.OnClickListener {

    private ViewGroup topContainer;
    private ViewGroup flyContainer;
    private ViewGroup tuhaoContainer;
    private ViewGroup gradualContainer;

    private Button closeButton;

    private boolean touchIntercepted = false;

    private LargeSubtitleListener listener;

    public LiveLargeSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // The context is cast to Activity, so the view must be created with an Activity context or
        // this throws ClassCastException.
        boolean isPortrait = Utils.isPortrait((Activity) getContext());
        LivingLog.debug("LiveLargeSubtitleView", "getLayoutId:isPortrait:" + isPortrait);
        // Portrait picks one layout and landscape the other; both must contain every id looked up
        // in initView.
        return isPortrait ? R.layout.a3g : R.layout.a3h;
    }

    @Override
    protected void initView() {
        // Containers are looked up once here. The add and clear methods use them without null
        // checks, so both layouts must define these ids.
        topContainer = (ViewGroup) findViewById(R.id.ecf);
        flyContainer = (ViewGroup) findViewById(R.id.bp9);
        tuhaoContainer = (ViewGroup) findViewById(R.id.djf);
        gradualContainer = (ViewGroup) findViewById(R.id.a37);
        closeButton = (Button) findViewById(R.id.nk);
        // The view itself handles the click and checks the id in onClick.
        closeButton.setOnClickListener(this);
    }

    /**
     * 添加毛玻璃
     */
    public void addGradualLayout(GradualLayout gradualLayout) {
        // The view fills the whole container. Adding twice without clearViews stacks both children
        // in the same slot.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        gradualContainer.addView(gradualLayout, params);
        // The close button appears only together with this slot, and only clearViews hides it
        // again.
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * 添加飞屏view
     */
    public void addFlyView(FlyView flyView) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        flyContainer.addView(flyView, params);
    }

    /**
     * 添加土豪进场view
     */
    public void addTuhaoEnterView(TuhaoEnterView tuhaoEnterView) {
        // Full width, with a fixed height taken from a dimension resource.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.ht));
        tuhaoContainer.addView(tuhaoEnterView, params);
    }

    /**
     * 添加顶部view
     */
    public void addTopView(View topView){
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        topContainer.addView(topView, params);
    }

    /**
     * 清除所有view
     */
    public void clearViews() {
        // Emptying every slot and hiding the close button returns the view to its empty state,
        // ready to be filled again.
        topContainer.removeAllViews();
        flyContainer.removeAllViews();
        tuhaoContainer.removeAllViews();
        gradualContainer.removeAllViews();
        closeButton.setVisibility(View.GONE);
    }

    public void setTouchIntercepted(boolean touchIntercepted){
        this.touchIntercepted = touchIntercepted;
    }

    public void setListener(LargeSubtitleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nk) {
            // With no listener the click is dropped.
            if(listener == null) return;
            listener.onCloseClicked();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the touch here so it is not passed back up as unhandled; this
        // only covers touches that no child took.
        if(touchIntercepted)return true;
        return super.onTouchEvent(event);
    }

    public interface LargeSubtitleListener {
        void onCloseClicked();
    }
}
