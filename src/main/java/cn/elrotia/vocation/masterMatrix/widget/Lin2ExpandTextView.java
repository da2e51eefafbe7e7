package cn.elrotia.vocation.masterMatrix.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.elrotia.vocation.seastars.widget.ExpandTextViewLin3;

/**
 * The collapsible text of question and answer rows: the same text view as ExpandTextViewLin3,
 * cut to two lines with the trailing "details" mark.
 */
public class Lin2ExpandTextView extends ExpandTextViewLin3 {

    public Lin2ExpandTextView(Context context) {
        this(context, null);
    }

    public Lin2ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public Lin2ExpandTextView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        setMaxLineCount(2);
    }
}
