// Stand-in for RichText (zzhoujay, not served by any registry): renders HTML into a TextView with Html.fromHtml.
package com.zzhoujay.richtext;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/** Use: RichText.fromHtml(html).into(textView). Images in the HTML are not loaded. */
public class RichText {

    private final String source;

    RichText(String source) {
        this.source = source;
    }

    public static RichTextConfig.RichTextConfigBuild fromHtml(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }

    /** Releases what rendering kept; this stand-in keeps no image cache. */
    public static void recycle() {
    }

    void render(TextView textView) {
        String html = source == null ? "" : source;
        Spanned text;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            text = Html.fromHtml(html);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
