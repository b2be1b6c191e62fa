package com.bralefen.detail.refactor.livefeature.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceBean;
import com.bralefen.detail.refactor.livefeature.actionbar.bean.ExternalGiftSequenceTaskBean;

/**
 * The bottom bar's quick-gift button (the external gift sequence): shown while the room offers one.
 * It shows the gift and the sends left; once none is left it cools for the task's cool time, then
 * asks the manager for a free send.
 */
public class ExternalGiftSequenceView extends FrameLayout implements IExternalGiftSequenceView {
    private final TextView label;
    private ExternalGiftSequenceManager manager;
    private ExternalGiftSequenceBean bean;
    private boolean cooling;
    private int coolLeft;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            coolLeft--;
            if (coolLeft > 0) {
                refresh();
                postDelayed(this, 1000);
                return;
            }
            cooling = false;
            refresh();
            if (manager != null && bean != null) {
                manager.setDismissDelay(bean.taskId);
            }
        }
    };

    public ExternalGiftSequenceView(Context context) {
        this(context, null);
    }

    public ExternalGiftSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(10);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The bar was laid out again (turned, or its buttons changed): the button lays itself out again. */
    public void refreshLayout() {
        requestLayout();
    }

    /** The room changed: the offer of the last room goes. */
    public void reset() {
        setVisibility(GONE);
    }

    @Override
    public void setManager(ExternalGiftSequenceManager manager) {
        this.manager = manager;
    }

    @Override
    public void update(ExternalGiftSequenceBean bean) {
        this.bean = bean;
        refresh();
    }

    @Override
    public ExternalGiftSequenceBean getSequenceBean() {
        return bean;
    }

    @Override
    public void startCoolDown(ExternalGiftSequenceBean bean) {
        removeCallbacks(tick);
        cooling = true;
        coolLeft = bean.taskInfo.coolTime;
        postDelayed(tick, 1000);
    }

    @Override
    public boolean isCooling() {
        return cooling;
    }

    @Override
    public void onFreeNumAdded() {
        ExternalGiftSequenceTaskBean task = bean == null ? null : bean.taskInfo;
        if (task != null) {
            task.usableNum++;
        }
        refresh();
    }

    @Override
    public void resetState() {
        removeCallbacks(tick);
        cooling = false;
    }

    @Override
    public void pause() {
        removeCallbacks(tick);
    }

    @Override
    public void clear() {
        resetState();
        bean = null;
        refresh();
        reset();
    }

    private void refresh() {
        if (bean == null) {
            label.setText("");
        } else if (cooling) {
            label.setText(coolLeft + "s");
        } else {
            ExternalGiftSequenceTaskBean task = bean.taskInfo;
            label.setText(task == null ? bean.giftName : bean.giftName + "x" + task.usableNum);
        }
    }
}
