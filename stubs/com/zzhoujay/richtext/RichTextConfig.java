// Stand-in for RichText (zzhoujay, not served by any registry): the builder that fromHtml returns.
package com.zzhoujay.richtext;

import android.widget.TextView;

public final class RichTextConfig {

    private RichTextConfig() {
    }

    public static final class RichTextConfigBuild {

        private final String source;

        RichTextConfigBuild(String source) {
            this.source = source;
        }

        /** Renders the HTML into {@code textView} now. */
        public RichText into(TextView textView) {
            RichText richText = new RichText(source);
            richText.render(textView);
            return richText;
        }
    }
}
