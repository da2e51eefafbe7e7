package cn.elrotia.vocation.seastars.widget;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.seastars.SeaStartsTopicDetailActivity;

/**
 * Quote of a post in a message row: "#topic#  content", cut to two lines with the trailing
 * "details" mark of ExpandTextViewLin3. The leading tag (its length is given with the text) is a
 * link to the tag's page; the view needs LinkMovementMethod for the link to take taps.
 */
public class LeftExpandTextView extends ExpandTextViewLin3 {

    int labelLength;
    Activity activity;
    String labelId;

    public LeftExpandTextView(Context context) {
        this(context, null);
    }

    public LeftExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LeftExpandTextView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        setMaxLineCount(2);
    }

    /**
     * labelLength is the length of the leading tag ("#abc#" gives 5); 0 means no link. labelId is
     * what the tag's page is opened with.
     */
    public void setContent(String text, boolean expanded, boolean expandable, ExpandCallback callback,
                           int labelLength, Activity activity, String labelId) {
        this.labelLength = labelLength;
        this.activity = activity;
        this.labelId = labelId;
        setContent(text, expanded, expandable, callback);
    }

    /** Opens the topic page of the tag. */
    protected void openLabel(Activity activity, String labelId) {
        SeaStartsTopicDetailActivity.startActivity(activity, labelId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure pass above replaces the text (cut or full), so the link is put back on the
        // tag each time, unless the text shown already has it.
        CharSequence shown = getText();
        if (labelLength <= 0 || activity == null || labelId == null || shown.length() < labelLength) {
            return;
        }
        if (shown instanceof Spanned && ((Spanned) shown).getSpans(0, labelLength, LabelSpan.class).length > 0) {
            return;
        }
        SpannableString linked = new SpannableString(shown);
        linked.setSpan(new LabelSpan(), 0, labelLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(linked);
    }

    class LabelSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            openLabel(activity, labelId);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.blue_sea));
            ds.setUnderlineText(false);
        }
    }
}
