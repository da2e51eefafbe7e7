package cn.elrotia.vocation.masterMatrix.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Industry introduction: collapsed to three lines with an ellipsis; a tap toggles between the
 * collapsed and the full text and tells the OnExpandListener which way it went.
 */
public class MasterExpandableTextView extends AppCompatTextView {

    public static final int STATE_COLLAPSED = 0;
    public static final int STATE_EXPANDED = 1;

    private static final int COLLAPSED_LINES = 3;

    public interface OnExpandListener {
        void onExpand(MasterExpandableTextView view);

        void onCollapse(MasterExpandableTextView view);
    }

    private OnExpandListener expandListener;
    private int state = STATE_COLLAPSED;

    public MasterExpandableTextView(Context context) {
        this(context, null);
    }

    public MasterExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MasterExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyState();
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setExpandListener(OnExpandListener listener) {
        this.expandListener = listener;
    }

    /**
     * @param text     the full text
     * @param state    STATE_COLLAPSED or STATE_EXPANDED
     * @param position the list position the text belongs to (kept as the view's tag)
     */
    public void setContent(String text, int state, int position) {
        this.state = state == STATE_EXPANDED ? STATE_EXPANDED : STATE_COLLAPSED;
        setTag(position);
        setText(text == null ? "" : text);
        applyState();
    }

    public int getState() {
        return state;
    }

    public void toggle() {
        state = state == STATE_EXPANDED ? STATE_COLLAPSED : STATE_EXPANDED;
        applyState();
        if (expandListener != null) {
            if (state == STATE_EXPANDED) {
                expandListener.onExpand(this);
            } else {
                expandListener.onCollapse(this);
            }
        }
    }

    private void applyState() {
        if (state == STATE_EXPANDED) {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        } else {
            setMaxLines(COLLAPSED_LINES);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
