package com.jaltanex.anveshijain.commonclasses;

import android.content.Context;
import android.widget.TextView;

/**
 * "Read more" captions for the social feed: a long text is shown cut, with a link that expands it.
 * The same cutting as the custom UI library's ReadMoreOption, under the names the feed uses.
 */
public class ReadMoreOption {

    private final com.razrcorp.customui.ReadMoreOption option;

    private ReadMoreOption(Builder builder) {
        option = new com.razrcorp.customui.ReadMoreOption.Builder(builder.context).build();
    }

    /** Shows the text collapsed, with "read more" when it is too long to show whole. */
    public void showCollapsedText(TextView textView, String text) {
        option.addReadMoreTo(textView, text);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ReadMoreOption build() {
            return new ReadMoreOption(this);
        }
    }
}
