/*
 * A text button whose tap always asks the listener to send, passing whichever repeat choice is
 * held, possibly null. A long press opens a popup of the configured repeat counts only when a
 * config is set and the current gift supports repeat sending; picking one stores it and reports it
 * at once. Changing the config, or switching to a different gift, drops the held choice.
 */
package com.bralefen.detail.gift.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralefen.detail.gift.model.GiftCustomRepeatBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.lite.R;

import java.util.List;

/**
 * The gift panel's send button. A tap sends; a long press on a gift that repeats offers the repeat counts
 * (customRepeatConfig) to pick from, and the pick goes with the next send.
 */
public class GiftSendButton extends AppCompatTextView {

    public interface OnClickListener {
        void onCustomRepeatSelected(GiftCustomRepeatBean repeatBean);

        void onSendClick(View view, GiftCustomRepeatBean repeatBean);
    }

    private OnClickListener listener;
    private List<GiftCustomRepeatBean> customRepeatConfig;
    private GiftCustomRepeatBean selectedCustomRepeat;
    private GiftModel repeatGift;
    private boolean repeatSendMode;
    private boolean beiKePayment;

    public GiftSendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The label starts as the send text; setSendText and changeToSayHello replace it later.
        setText(R.string.gift_send);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSendClick(v, selectedCustomRepeat);
                }
            }
        });
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false when no popup is shown leaves the long press unconsumed.
                return showRepeatChoices();
            }
        });
    }

    private boolean showRepeatChoices() {
        if (customRepeatConfig == null || customRepeatConfig.isEmpty() || repeatGift == null || !repeatGift.isSupportRepeatSendGift()) {
            return false;
        }
        PopupMenu menu = new PopupMenu(getContext(), this);
        for (int i = 0; i < customRepeatConfig.size(); i++) {
            GiftCustomRepeatBean bean = customRepeatConfig.get(i);
            // Each entry's item id and order are its index in the config list, which the click
            // handler uses to look the bean back up; an entry without a title shows its number
            // instead.
            menu.getMenu().add(Menu.NONE, i, i, bean.title != null ? bean.title : String.valueOf(bean.number));
        }
        menu.setOnMenuItemClickListener(item -> {
            selectedCustomRepeat = customRepeatConfig.get(item.getItemId());
            if (listener != null) {
                listener.onCustomRepeatSelected(selectedCustomRepeat);
            }
            return true;
        });
        menu.show();
        return true;
    }

    public void setOnSendClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setSendEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setSendText(String text) {
        setText(text);
    }

    public void setCustomRepeatConfig(List<GiftCustomRepeatBean> config) {
        this.customRepeatConfig = config;
        // Popup item ids are indexes into the old list, so a pick made from it is cleared along
        // with it.
        this.selectedCustomRepeat = null;
    }

    public GiftCustomRepeatBean getSelectedCustomRepeat() {
        return selectedCustomRepeat;
    }

    /** The gift a long press offers repeat counts for; a new gift drops the earlier pick. */
    public void setRepeatGift(GiftModel giftModel) {
        // Compared by reference: passing the same GiftModel object again keeps the pick, while an
        // equal but different object clears it.
        if (giftModel != repeatGift) {
            selectedCustomRepeat = null;
        }
        this.repeatGift = giftModel;
    }

    public void setRepeatSendMode(boolean repeatSendMode) {
        this.repeatSendMode = repeatSendMode;
    }

    public void setBeiKePayment(boolean beiKePayment) {
        this.beiKePayment = beiKePayment;
    }

    public void changeToSayHello() {
        setText(R.string.gift_say_hello);
    }
}
