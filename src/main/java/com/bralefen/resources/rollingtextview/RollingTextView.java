/*
 * Keeps the text as columns built by the char strategy, each column running from the old character
 * to the new one. setText rebuilds the columns and starts the animator, which moves progress from
 * 0 to 1. onDraw uses progress to pick two neighbouring entries per column and slides them by a
 * fraction of a line. onMeasure sizes the view from the widths of each column's first and last
 * entries and one font line.
 */
package com.bralefen.resources.rollingtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.bralefen.resources.rollingtextview.strategy.CharOrderStrategy;
import com.bralefen.resources.rollingtextview.strategy.Direction;
import com.bralefen.resources.rollingtextview.strategy.Strategy;

import java.util.ArrayList;
import java.util.List;

/**
 * A text that rolls from its old value to the new one character by character, as a counter does:
 * each column scrolls through the characters between its old and new one in a char order added
 * with addCharOrder (straight from old to new when no order holds both), as the char strategy
 * aligns and directs it. Size and colour come from android:textSize and android:textColor.
 */
public class RollingTextView extends View {
    private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> charOrders = new ArrayList<>();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private CharOrderStrategy charStrategy = Strategy.directional(Direction.SCROLL_UP);
    private long animationDuration = 750L;
    private Interpolator animationInterpolator = new LinearInterpolator();
    private String text = "";
    /**
     * Each inner list is one column; EMPTY entries are drawn as nothing and count as zero width.
     */
    private List<List<Character>> columns = new ArrayList<>();
    /**
     * A progress of 1 is the resting state, where each column shows its last entry.
     */
    private float progress = 1f;

    public RollingTextView(Context context) {
        this(context, null);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        paint.setTextSize(a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics())));
        paint.setColor(a.getColor(1, Color.BLACK));
        a.recycle();
        // Each animation frame stores the fraction and redraws; layout is not redone, so the width
        // set at setText holds throughout.
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public CharSequence getText() {
        return text;
    }

    /** Shows text, rolling to it from the current text when animate is true. */
    public void setText(CharSequence text, boolean animate) {
        String from = this.text;
        this.text = text == null ? "" : text.toString();
        animator.cancel();
        // Without animation, columns are built from the new text to itself, so they rest on the
        // new characters.
        columns = charStrategy.columns(animate ? from : this.text, this.text, charOrders);
        requestLayout();
        // Unchanged text, or animate false, jumps straight to progress 1 with no roll.
        if (animate && !from.equals(this.text)) {
            animator.setDuration(animationDuration);
            animator.setInterpolator(animationInterpolator);
            animator.start();
        } else {
            progress = 1f;
            invalidate();
        }
    }

    /** Shows text at once. */
    public void setDefaultText(CharSequence text) {
        setText(text, false);
    }

    /** A sequence of characters a column rolls through, such as "0123456789". */
    public void addCharOrder(CharSequence order) {
        // Orders are kept in the order added and passed to the strategy on later setText calls;
        // columns already built stay as they are.
        charOrders.add(order.toString());
    }

    public void setTextTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    public Interpolator getAnimationInterpolator() {
        return animationInterpolator;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        animationInterpolator = interpolator;
    }

    public CharOrderStrategy getCharStrategy() {
        return charStrategy;
    }

    public void setCharStrategy(CharOrderStrategy strategy) {
        charStrategy = strategy;
    }

    private float width(char c) {
        return c == CharOrderStrategy.EMPTY ? 0f : paint.measureText(String.valueOf(c));
    }

    private float columnWidth(List<Character> column) {
        // Every column must hold at least one entry; its width fits both the old and the new
        // character.
        return Math.max(width(column.get(0)), width(column.get(column.size() - 1)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0f;
        for (List<Character> column : columns) {
            textWidth += columnWidth(column);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        setMeasuredDimension(
                resolveSize((int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // Centres the line box in the padded height: the top padding plus half the free space
        // gives the box top, and subtracting ascent, which is negative, moves down to the
        // baseline.
        float baseline = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - lineHeight) / 2 - fm.ascent;
        // the next character comes from below when scrolling up, from above when scrolling down
        float next = charStrategy.getDirection() == Direction.SCROLL_UP ? lineHeight : -lineHeight;
        canvas.save();
        // The clip hides characters while they slide past the padded area.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float x = getPaddingLeft();
        for (List<Character> column : columns) {
            // For a column of 11 entries at progress 0.35, position is 3.5, index is 3, and the
            // shift is half a line, so entries 3 and 4 each show half. At progress 1, position
            // lands on the last entry and only that entry is drawn.
            float position = progress * (column.size() - 1);
            int index = (int) position;
            // With SCROLL_UP, next is positive, so the shift is negative: the current character
            // rises while the following one comes up from a line below.
            float shift = -(position - index) * next;
            drawChar(canvas, column.get(index), x, baseline + shift);
            if (index + 1 < column.size()) {
                drawChar(canvas, column.get(index + 1), x, baseline + shift + next);
            }
            // Columns sit side by side, each advanced by its own width, so characters of different
            // widths do not overlap.
            x += columnWidth(column);
        }
        canvas.restore();
    }

    private void drawChar(Canvas canvas, char c, float x, float y) {
        if (c != CharOrderStrategy.EMPTY) {
            canvas.drawText(String.valueOf(c), x, y, paint);
        }
    }
}
