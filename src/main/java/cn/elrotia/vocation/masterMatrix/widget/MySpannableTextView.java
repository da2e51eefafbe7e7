/*
 * TextView that, when inflated from XML, replaces its text with a collapsible version. Text longer
 * than ten laid-out lines or 140 characters is cut short and ends with an expand link. ExpandSpan
 * and CollapseSpan each hold the other spannable, so tapping the links swaps between the short and
 * the full text.
 */
package cn.elrotia.vocation.masterMatrix.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class MySpannableTextView extends androidx.appcompat.widget.AppCompatTextView {


    public MySpannableTextView(Context context) {
        super(context, null);
    }

    public MySpannableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Runs with the XML text before any layout, so getWidth is 0 here and the fallback width
        // is used. The click listener passed in does nothing.
        this.setCollapsibleText(this.getText().toString(),140, this, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private int getTruncateIndex(TextView textView, String content, int maxLayoutWidth, int maxLineNum) {
        TextPaint tpaint = textView.getPaint();
        StaticLayout layout = new StaticLayout(content, tpaint, maxLayoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        if (layout.getLineCount() > maxLineNum) {
            int pos = layout.getLineStart(maxLineNum);
            return pos - 1;
        } else {
            return -1;
        }
    }

    private void setCollapsibleText(final String raw, int collapsedLength, TextView expandView, final OnClickListener onExpandClickListener) {
        final long t0 = System.currentTimeMillis();
        if (expandView == null) {
            return;
        }
        int measuredWidth = expandView.getWidth();
        if (measuredWidth == 0) {
            measuredWidth = 1000;//some big number
        }

        int truncIdx;
        if ((truncIdx = getTruncateIndex(expandView, raw, measuredWidth, 10)) >= 0 || raw.length() > collapsedLength) {
            // LinkMovementMethod lets taps reach the clickable spans.
            expandView.setMovementMethod(LinkMovementMethod.getInstance());

            // Example: 300 characters laid out in eight lines give truncIdx -1, so 140 is used; a
            // line cut at 90 keeps 90.
            if (truncIdx > collapsedLength || truncIdx < 0) {
                truncIdx = collapsedLength;
            }

            // A newline at the cut keeps the whole prefix; otherwise 12 more characters are
            // dropped. A cut at 140 therefore keeps 128 characters, and the expand span starts at
            // 128.
            String truncStr = null;
            //check trailing "\n"
            if (raw.charAt(truncIdx) == '\n') {
                truncStr = raw.substring(0, truncIdx);
            } else if (truncIdx > 12) {
                truncStr = raw.substring(0, truncIdx - 12);
            }

            int startPos = truncStr.length();

            String showMore = truncStr + "...显示更多";
            final SpannableString collSpannable = new SpannableString(showMore);
            String collapseRaw = raw + "...收起";
            final SpannableString expandStable = new SpannableString(collapseRaw);
            int endPos = showMore.length();
            int endPosExp = collapseRaw.length();
            expandStable.setSpan(new CollapseSpan(this, expandView, collSpannable, onExpandClickListener), raw.length(), endPosExp, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            collSpannable.setSpan(new ExpandSpan(this, expandView, expandStable, onExpandClickListener), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            expandView.setText(collSpannable);

        } else {
            expandView.setText(raw);
            return;
        }

        final long t1 = System.currentTimeMillis();
        String elapsedMsg = "字符串处理耗时" + (t1 - t0) + " ms";
    }
}
