// Stand-in for the maker's com.razrcorp.customui.ReadMoreOption (the maker's package cannot be
// had), see README. Shows a long text cut to 100 characters, followed by a "read more" link that
// expands it.
package com.razrcorp.customui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class ReadMoreOption {

    private static final int TEXT_LENGTH = 100;
    private static final String MORE_LABEL = "read more";
    private static final String ELLIPSIS = "\u2026 ";

    private ReadMoreOption() {
    }

    /** Shows the text cut down, with a "read more" link when it was too long. */
    public void addReadMoreTo(TextView textView, CharSequence text) {
        final CharSequence full = text == null ? "" : text;
        if (full.length() <= TEXT_LENGTH) {
            textView.setText(full);
            return;
        }
        CharSequence cut = full.subSequence(0, TEXT_LENGTH);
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
        int start = shown.length();
        shown.append(MORE_LABEL);
        shown.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                textView.setText(full);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                paint.setUnderlineText(false);
            }
        }, start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(shown, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public ReadMoreOption build() {
            return new ReadMoreOption();
        }
    }
}
