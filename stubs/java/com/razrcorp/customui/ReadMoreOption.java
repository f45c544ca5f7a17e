// Stand-in for the maker's com.razrcorp.customui.ReadMoreOption (the maker's package cannot be
// had), see README. Shows a long text cut to a character count (default 100) or a line
// count, followed by a "read more" link that expands it; the expanded text ends with a
// "read less" link that cuts it again.
package com.razrcorp.customui;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class ReadMoreOption {

    public static final int TYPE_LINE = 1;
    public static final int TYPE_CHARACTER = 2;

    static final String MORE_LABEL = "read more";
    static final String LESS_LABEL = "read less";
    private static final String ELLIPSIS = "\u2026 ";

    private final int textLength;
    private final int textLengthType;

    private ReadMoreOption(Builder builder) {
        this.textLength = Math.max(1, builder.textLength);
        this.textLengthType = builder.textLengthType;
    }

    /** Shows the text cut down, with a "read more" link when it was too long. */
    public void addReadMoreTo(TextView textView, CharSequence text) {
        showCollapsed(textView, text);
    }

    private void showCollapsed(TextView textView, CharSequence text) {
        final CharSequence full = text == null ? "" : text;
        if (textLengthType == TYPE_CHARACTER) {
            if (full.length() <= textLength) {
                textView.setText(full);
            } else {
                setCollapsed(textView, full, textLength);
            }
            return;
        }
        textView.setText(full);
        // Lines are known only once the TextView has been laid out.
        textView.post(() -> {
            Layout layout = textView.getLayout();
            if (layout == null || layout.getLineCount() <= textLength
                    || !full.toString().equals(textView.getText().toString())) {
                return;
            }
            int end = layout.getLineEnd(textLength - 1) - (ELLIPSIS.length() + MORE_LABEL.length());
            setCollapsed(textView, full, Math.max(0, end));
        });
    }

    private void setCollapsed(TextView textView, CharSequence full, int end) {
        CharSequence cut = full.subSequence(0, end);
        // Prefer ending on a word boundary when one is near the end.
        for (int i = cut.length() - 1; i > cut.length() * 3 / 4; i--) {
            if (Character.isWhitespace(cut.charAt(i))) {
                cut = cut.subSequence(0, i);
                break;
            }
        }
        int trimmed = cut.length();
        while (trimmed > 0 && Character.isWhitespace(cut.charAt(trimmed - 1))) {
            trimmed--;
        }
        SpannableStringBuilder shown = new SpannableStringBuilder(cut.subSequence(0, trimmed)).append(ELLIPSIS);
        appendLink(shown, MORE_LABEL, () -> setExpanded(textView, full));
        show(textView, shown);
    }

    private void setExpanded(TextView textView, CharSequence full) {
        SpannableStringBuilder shown = new SpannableStringBuilder(full).append(" ");
        appendLink(shown, LESS_LABEL, () -> showCollapsed(textView, full));
        show(textView, shown);
    }

    private static void appendLink(SpannableStringBuilder text, String label, Runnable onClick) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                paint.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void show(TextView textView, CharSequence text) {
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static class Builder {
        private final Context context;
        private int textLength = 100;
        private int textLengthType = TYPE_CHARACTER;

        public Builder(Context context) {
            this.context = context;
        }

        /** How much to show before "read more": a count of TYPE_CHARACTER or TYPE_LINE. */
        public Builder textLength(int length, int type) {
            this.textLength = length;
            this.textLengthType = type;
            return this;
        }

        public ReadMoreOption build() {
            return new ReadMoreOption(this);
        }
    }
}
