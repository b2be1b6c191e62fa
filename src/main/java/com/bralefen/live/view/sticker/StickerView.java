/*
 * Keeps the list of stickers placed over the live and reports each change to a StickerListener.
 * Both addSticker forms build a Sticker in the box from centre and pass it to add, which records
 * the room id, appends the sticker and calls onAdd. showSticker rewrites the text of every
 * text-type sticker. deleteSticker calls onDelete only for a sticker it held.
 */
package com.bralefen.live.view.sticker;

import java.util.List;
import java.util.ArrayList;
import com.bralefen.live.pannel.bean.StickerItem;
import android.graphics.RectF;
import android.graphics.Rect;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The stickers over the live.
 */
public class StickerView extends FrameLayout {
    public interface StickerListener {
        void onAdd(Sticker sticker);

        void onMove(Sticker sticker);

        void onDelete(Sticker sticker);

        void onTextChange(Sticker sticker);

        void onEditText(Sticker sticker);

        void onTap();

        void onTrashDrag(boolean dragging);

        void onTrashHover(boolean hovered);
    }
    public StickerView(Context context) { super(context); }
    public StickerView(Context context, AttributeSet attrs) { super(context, attrs); }

    private StickerListener listener;
    private final List<Sticker> stickers = new ArrayList<>();
    private Rect trashArea;
    private RectF trashRect;
    private String roomId;

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setTrashArea(Rect trashArea) {
        this.trashArea = trashArea;
    }

    public void setTrashState(RectF trashRect) {
        this.trashRect = trashRect;
    }

    /** A picture sticker from the panel, placed in the middle of the live. */
    public void addSticker(String roomId, StickerItem item) {
        StickerConfig config = new StickerConfig();
        config.imageList = new ArrayList<>();
        if (item.texiao_img_normal != null) {
            config.imageList.add(item.texiao_img_normal);
        }
        // Any non-null texiao_text, even an empty one, makes this a text sticker with that text. A
        // null picture url leaves imageList empty.
        Sticker sticker = new Sticker(config, centre(), item.texiao_text != null ? Sticker.TYPE_TEXT : 0);
        if (item.texiao_text != null) {
            sticker.setText(item.texiao_text);
        }
        add(roomId, sticker);
    }

    /** A text sticker. */
    public void addSticker(String roomId, String text) {
        Sticker sticker = new Sticker(new StickerConfig(), centre(), Sticker.TYPE_TEXT);
        sticker.setText(text);
        add(roomId, sticker);
    }

    /** A pushed sticker's text replaces the text of the live's text stickers. */
    public void showSticker(String text) {
        // Each text sticker gets the same text and its own onTextChange call; picture stickers are
        // left unchanged.
        for (Sticker sticker : stickers) {
            if (sticker.getType() == Sticker.TYPE_TEXT) {
                sticker.setText(text);
                if (listener != null) {
                    listener.onTextChange(sticker);
                }
            }
        }
    }

    public void deleteSticker(Sticker sticker) {
        // Removing a sticker that is not in the list reports nothing.
        if (stickers.remove(sticker) && listener != null) {
            listener.onDelete(sticker);
        }
    }

    private void add(String roomId, Sticker sticker) {
        this.roomId = roomId;
        stickers.add(sticker);
        if (listener != null) {
            listener.onAdd(sticker);
        }
    }

    private RectF centre() {
        // Before layout the width and height are 0, so the display size is used instead.
        float w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        float h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        // The box covers the middle third across, and from a third to half of the way down. On a
        // 1080×1920 view it runs from 360,640 to 720,960.
        return new RectF(w / 3, h / 3, w * 2 / 3, h / 2);
    }

    public List<Sticker> getStickers() {
        // Returns a copy, so callers can't change the held list through it.
        return new ArrayList<>(stickers);
    }
}
