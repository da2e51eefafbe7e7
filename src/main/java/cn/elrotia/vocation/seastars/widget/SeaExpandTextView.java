/*
 * Shows text folded to two lines with a tappable expand hint, or in full with a collapse hint, and
 * decides again on every measure pass. setupExpand stores the raw text, the mode flag and the
 * callback. onMeasure lays that raw text out at the view's inner width, replaces what is displayed
 * with a styled and possibly cut version, and reports the chosen state to the callback. A
 * ToggleSpan on the hint's last two characters flips the mode through setChanged, whose
 * requestLayout runs onMeasure again. Measuring starts from the stored raw text, never from the
 * styled text on screen.
 */
package cn.elrotia.vocation.seastars.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;

public class SeaExpandTextView extends AppCompatTextView {


    /**
     * 折叠后最大行数
     */
    final int maxLines = 2;

    private View topView;
    private View bottomView;
    private View leftView;
    private View rightView;
    /**
     * 是否在折叠打开状态
     */
    boolean changed;
    boolean expandable;

    ExpandCallback callback;

    int lineNum = 1;
    boolean fullyShown = true;
    String text;

    final String expandHint = "... 全部";
    final String collapseHint = " 收起";

    public SeaExpandTextView(Context context) {
        this(context, null);

    }

    public SeaExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Replaces the first character with the icon drawable and colors fixed index ranges. The last
     * two characters, which are the last two of either hint, get the accent color and the
     * ToggleSpan. The fixed ranges reach index 9, so input shorter than 9 characters makes setSpan
     * throw.
     */
    private SpannableString styleExpandText(CharSequence original){
        int length = original.length();
        SpannableString spannableString = new SpannableString(original);
        Drawable d = getResources().getDrawable(R.drawable.icon_present);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_CENTER);
        spannableString.setSpan(span, 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),1,2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new RelativeSizeSpan(1.0f),0,length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_sea)),length-2,length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.find_image)),2,6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ToggleSpan(), original.length() - 2, original.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.line_color)), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Estimates how many characters fit on one line by dividing the screen width minus twice
     * dp2px(56F) by the text size, as if each character were one text size wide. Example: 744 px
     * of width and a 42 px text size give 744 / 42 ≈ 17.7, which rounds to 18.
     */
    private int getNum(){
        int width = DensityUtils.getScreenWidth() - DensityUtils.dp2px(56F)*2 ;
        int maxWidth  = Math.round( width/getTextSize());
        return maxWidth;

    }

    /**
     * Styles like styleExpandText but without the accent color and ToggleSpan on the tail, because
     * no hint is appended here; the same 9-character lower bound applies.
     */
    private SpannableString styleShortText(CharSequence original){
        SpannableString spannableString = new SpannableString(original);
        int length = original.length();
        Drawable d = getResources().getDrawable(R.drawable.icon_present);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_CENTER);
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),1,2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.0f),0,length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.find_image)),2,6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.line_color)), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    /**
     * 从xml初始化
     */
    public SeaExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    public void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

    }

    public boolean getChanged() {
        return changed;
    }

    public int getLinNum() {
        return lineNum;
    }

    public boolean isFullyShown(){
        return fullyShown;
    }

    /**
     * Stores the text and mode before calling setText, so the layout pass that setText triggers
     * folds this text with these settings; cb may be null.
     */
    public void setupExpand(View top, View bottom, View left, View right, String text, boolean changed, boolean expandable, ExpandCallback cb) {
        this.text = text;
        this.bottomView = bottom;
        this.topView = top;
        this.leftView = left;
        this.rightView = right;
        this.changed = changed;
        this.callback = cb;
        this.expandable = expandable;
        setText(text);
    }
    public interface ExpandCallback {
        void onExpanded();

        void onCollapsed();

        void onShortText();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        if (text == null) {
            return;
        }
        StaticLayout staticLayout = new StaticLayout(text, getPaint(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        lineNum = staticLayout.getLineCount();
        if (lineNum > maxLines) {
            setGravity(Gravity.TOP);
            fullyShown = false;
            if (!changed) {
                float width = getPaint().measureText(expandHint);
                // Works only on the second line: start is its first character, and end drops the
                // line's last five characters, never going before start. Example: a line spanning
                // 30 to 50 gives txt = text[30, 45).
                int start = staticLayout.getLineStart(maxLines - 1);
                int end = Math.max(start, staticLayout.getLineEnd(maxLines - 1) - 5);
                //循环减一个字测量长度，直到字符串加上收起/全部长度小于可显示的长度
                String txt = text.substring(start, end);
                // Walks backward to find the shortest tail of txt whose width reaches the hint's
                // width, and i ends at that tail's start. It ends at -1 when all of txt is
                // narrower than the hint, and the next check turns that into 0.
                int i;
                for (i = txt.length() - 1; i >= 0; i--) {
                    String sss = txt.substring(i, txt.length());
                    if (getPaint().measureText(sss) >= width) {
                        break;
                    }
                }
                if (i < 0) {
                    i = 0;
                }

                // When txt is within the getNum estimate, the hint goes after all of it; otherwise
                // the tail found above is dropped and the hint takes its place. Example: with 15
                // characters and an estimate of 18 nothing is cut; with an estimate of 12 and a
                // tail starting at 9, the first 9 are kept.
                if (txt.length()<=getNum()) {
                    txt = txt + expandHint;
                }else{
                    txt = txt.substring(0, i) + expandHint;

                }
                // Newlines are removed only from the second-line part; the text before start keeps
                // its line breaks.
                txt = txt.replaceAll("\n","");
                setText(styleExpandText(text.substring(0, start) +txt));
                if (callback != null) {
                    callback.onCollapsed();
                }
            } else {
                String text_expand = text + collapseHint;
                text_expand = text_expand.replaceAll("\n","");
                setText(styleExpandText(text_expand));
                if (callback != null) {
                    callback.onExpanded();
                }
            }
        } else {
            setGravity(Gravity.CENTER_VERTICAL);
            fullyShown = true;
            setText(styleShortText(text));
            if (callback != null) {
                callback.onShortText();
            }
        }

    }

    /**
     * Requesting a layout is what rebuilds the displayed text; changing the field alone would
     * leave the view as it is.
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
        requestLayout();
    }

    public void setMaxLin(boolean fullyShown){
        this.fullyShown = fullyShown;
    }

    /**
     * Clickable span on the trailing hint characters; a click toggles between folded and expanded,
     * and the default ClickableSpan underline is turned off.
     */
    class ToggleSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            setChanged(!changed);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }


}
