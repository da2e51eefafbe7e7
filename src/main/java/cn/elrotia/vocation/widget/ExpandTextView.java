/*
 * Shows a text either whole or cut to three lines that end in expandLabel, whose last two
 * characters are painted in the blue_sea color. setContent stores the text, the expanded and
 * collapsible flags and the listener, then sets the plain text. Each onMeasure lays the stored
 * text out again at the measured width and replaces the shown text with the collapsed or the full
 * version. When a listener is set, each measure pass reports one of the three ExpandStateListener
 * callbacks, so a callback can fire more than once for the same state. setChanged flips expanded
 * and requests layout, so onMeasure runs again with the new flag.
 */
package cn.elrotia.vocation.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;

public class ExpandTextView extends AppCompatTextView {


    private Drawable leftIcon;

    private Drawable rightIcon;

    final int maxLines=3;

    String text;

    boolean expanded;

    final String expandLabel="...\u5168\u90e8";

    public ExpandTextView(Context context) {
        this(context,null);
    }

    /**
     * Both spans cover only the last two characters, and the 1.0 relative size leaves their size
     * unchanged. The argument needs at least two characters; this holds because the only call
     * passes a string ending in expandLabel.
     */
    private SpannableString highlightSuffix(CharSequence suffix){
       int len=suffix.length();
        SpannableString ss=new SpannableString(suffix);
        ss.setSpan(new RelativeSizeSpan(1.0f),len-2,len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue_sea));
        ss.setSpan(foregroundColorSpan,len-2,len,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }


    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs,android.R.attr.textViewStyle);
    }

    ExpandStateListener expandListener;
    boolean collapsible;


    /**
     * Gives a rough count of characters per line: screen width minus twice dp2px(56), divided by
     * the text size in pixels, then rounded. Example: screen 1080, dp2px(56) giving 168, text size
     * 42 → 744 / 42 = 17.7 → 18.
     */
    private int getNum(){

      return   Math.round(
                ( DensityUtils.getScreenWidth()-DensityUtils.dp2px(56.0f)*2)/
                        getTextSize());
    }


    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initIcons(context, attrs, defStyleAttr);
    }

    public void initIcons(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this.leftIcon= ContextCompat.getDrawable(context, R.drawable.ic_coupon);
        this.rightIcon= ContextCompat.getDrawable(context, R.drawable.ic_coupon);
    }

    public void setContent(String content,boolean expand,boolean collapsible,ExpandStateListener expandListener){
        this.text=content;
        this.expanded=expand;
        this.expandListener=expandListener;
        this.collapsible=collapsible;
        setText(content);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
       // 测量剩余最后一个可以点击的start,向后找一个可以换行的end进行替换;
        if (TextUtils.isEmpty(text)){
            // This also overwrites the stored text, so null or empty content is measured and shown
            // as one space.
            text=" ";
        }
        // The available width is the measured width minus horizontal padding, which is why this
        // runs after super.onMeasure.
        StaticLayout staticLayout = new StaticLayout(text, getPaint(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_CENTER, 1, 0, true);
     //判断行数超过最大限制;
        if (staticLayout.getLineCount()>3) {
            if (!expanded) {
                // 1. 获取最后一行文字的start, end;
                float expandLabelWidth = getPaint().measureText(expandLabel);
                // Line index 2 is the third line; len is where it starts in text and end is where
                // it stops.
                int len = staticLayout.getLineStart(2);
                int end = staticLayout.getLineEnd(2);
                String lastLine = text.substring(len, end);
                //2. 优化排版,从词尾开始向前截取到对应的宽度,将...全部点击替换掉;
                int newEnd = 0;
                // Walks back from the end of the third line to find the shortest tail at least as
                // wide as expandLabel; cutting at its start frees room for the label. Example: a
                // 60px label and 20px characters → the three-character tail matches, so newEnd is
                // the length minus 3. If no tail is wide enough, newEnd stays 0 and the whole line
                // is dropped.
                for (int i = lastLine.length() - 1; i >= 0; i--) {
                    String subStr = lastLine.substring(i, lastLine.length());
                    if (getPaint().measureText(subStr) >= expandLabelWidth) {
                        newEnd = i;
                        break;
                    }
                }
                // A third line no longer than getNum() characters gets the label appended uncut,
                // while a longer one is first cut at newEnd. Newlines are stripped so the label
                // stays on the same line as the cut text.
                String ellipseStr = (lastLine.length() <= getNum() ? lastLine+expandLabel  : lastLine.substring(0,newEnd) + expandLabel).replaceAll("\n","");
                // The first two lines are kept as they are, including any newlines.
                String finalStr = text.substring(0, len) + ellipseStr;
                SpannableString spannableString = highlightSuffix(finalStr);
                setText(spannableString);
                if (expandListener != null){
                    expandListener.onCollapsed();
                }
            }else{
                // The full text is restored even after a collapsed version was shown.
                setText(text);
                if (expandListener != null){
                    expandListener.onExpanded();
                }
            }

        } else {
            setText(text);
            if (expandListener != null){
                expandListener.onNoExpand();
            }
        }
    }


    /**
     * Only the flag changes here; the text switches on the measure pass that requestLayout brings.
     */
    public void setChanged(boolean expandChanged) {
        this.expanded=expandChanged;
        requestLayout();
    }


    public interface ExpandStateListener{
        void onNoExpand();
        void onExpanded();
        void onCollapsed();
    }
}
