package cn.elrotia.vocation.seastars.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view shown cut to a few lines; a tap shows all of it and a second tap cuts it again.
 * The listener hears each change so the page around it can follow (the topic header stretches
 * its image while the introduction is open).
 */
public class ExpandableNewTextView extends AppCompatTextView {

    public interface OnExpandListener {
        void onExpand(ExpandableNewTextView view);

        void onCollapse(ExpandableNewTextView view);
    }

    private static final int COLLAPSED_LINES = 3;

    private boolean expanded;
    private OnExpandListener expandListener;

    public ExpandableNewTextView(Context context) {
        this(context, null);
    }

    public ExpandableNewTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableNewTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    private void toggle() {
        expanded = !expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        if (expandListener != null) {
            if (expanded) {
                expandListener.onExpand(this);
            } else {
                expandListener.onCollapse(this);
            }
        }
    }
}
