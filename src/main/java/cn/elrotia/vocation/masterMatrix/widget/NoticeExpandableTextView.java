package cn.elrotia.vocation.masterMatrix.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Announcement text of a special topic: shows at most two lines, ending in an ellipsis; the screen
 * opens the full notice on a tap.
 */
public class NoticeExpandableTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 2;

    public NoticeExpandableTextView(Context context) {
        this(context, null);
    }

    public NoticeExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NoticeExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
