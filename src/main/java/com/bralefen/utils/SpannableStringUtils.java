/*
 * Builds styled text whose colour spans cover only the most recently started piece, tracked by a
 * start offset that append moves forward.
 */
package com.bralefen.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: each style set applies to the piece last started (by
 * getBuilder or append).
 */
public class SpannableStringUtils {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        /**
         * Start of the current piece; it stays 0 for the text given to getBuilder.
         */
        private int start;

        private Builder(CharSequence text) {
            builder.append(text);
        }

        public Builder setForegroundColor(int color) {
            // For example, getBuilder("a").append("bc").setForegroundColor(c) colours offsets 1 to
            // 3, only "bc"; the exclusive flags keep later appends out of the span.
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder append(CharSequence text) {
            start = builder.length();
            builder.append(text);
            return this;
        }

        public SpannableStringBuilder create() {
            // Returns the live builder, so further appends change the returned text.
            return builder;
        }
    }
}
