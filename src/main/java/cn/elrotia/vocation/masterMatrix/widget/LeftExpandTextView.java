package cn.elrotia.vocation.masterMatrix.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import cn.elrotia.vocation.masterMatrix.MasterMatrixDetailActivity;

/**
 * Quote of a question in a message row: "#industry#  question", cut to two lines. The leading
 * "#industry#" links to the industry page (the same view as seastars' LeftExpandTextView, whose
 * tag opens a topic).
 */
public class LeftExpandTextView extends cn.elrotia.vocation.seastars.widget.LeftExpandTextView {

    public LeftExpandTextView(Context context) {
        this(context, null);
    }

    public LeftExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LeftExpandTextView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
    }

    /** Opens the industry page of the tag. */
    @Override
    protected void openLabel(Activity activity, String industryId) {
        MasterMatrixDetailActivity.startActivity(activity, industryId);
    }
}
