package cn.elrotia.vocation.util;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows at most maxLineCount lines (5 unless changed) and can report how many
 * lines its whole text needs, so a caller can decide whether to offer a "see all" toggle.
 */
public class TextViewLine5 extends AppCompatTextView {

    public interface ContentCallback {
        void onContentChanged(boolean expanded, int lineCount);
    }

    private String content;
    private boolean expanded;
    private boolean expandable;
    private int maxLineCount = 5;

    public TextViewLine5(Context context) {
        super(context);
    }

    public TextViewLine5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewLine5(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the whole text. Expanded shows every line; otherwise the text is cut to maxLineCount
     * lines with an ellipsis. The callback, if any, hears the state and the full line count.
     */
    public void setContentText(String text, boolean expanded, boolean expandable, ContentCallback callback) {
        this.content = text == null ? "" : text;
        this.expanded = expanded;
        this.expandable = expandable;
        setEllipsize(expanded ? null : TextUtils.TruncateAt.END);
        setMaxLines(expanded ? Integer.MAX_VALUE : maxLineCount);
        setText(content);
        if (callback != null) {
            callback.onContentChanged(expanded, getCurrentLineCount());
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = Math.max(1, maxLineCount);
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    /**
     * The number of lines the whole text takes at the view's width. Before the first layout the
     * screen width is used, so the count is already usable right after setContentText.
     */
    public int getCurrentLineCount() {
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight();
        }
        if (width <= 0) {
            return 1;
        }
        StaticLayout layout = new StaticLayout(content, getPaint(), width,
                Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getLineCount();
    }
}
