/*
 * A TextView that limits its text to maxLineCount lines (6 by default) unless expanded; cut text
 * ends with an ellipsis whose trailing "详情" is colored. setContent saves the text, the expanded
 * flag and an ExpandCallback. Every onMeasure wraps the saved text at the content width, sets
 * truncated or full text, and tells the callback which case applied. setChanged updates expanded
 * and requests layout to redo that decision.
 */
package cn.elrotia.vocation.seastars.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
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

public class ExpandTextViewLin6 extends AppCompatTextView {

    private Drawable firstCouponIcon;
    private Drawable secondCouponIcon;
    ExpandCallback callback;
    boolean expanded;

    /**
     * Full text saved by setContent; onMeasure always works from it rather than the displayed,
     * possibly truncated text.
     */
    String text;

    /**
     * Needs to be at least 1, since onMeasure reads line maxLineCount-1; setMaxLineCount changes
     * apply on the next measure.
     */
    public int maxLineCount = 6;
    final String ellipsisText = "..." +
            " " +
            " 详情";
    boolean expandable;

    public ExpandTextViewLin6(Context context) {
        this(context, null);
    }

    public ExpandTextViewLin6(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Returns true on the first char isValidChar rejects, for example half of an emoji surrogate
     * pair or a control char besides tab, LF, CR; false for an empty string.
     */
    public static boolean hasInvalidChar(String string) {
        char[] chars = string.toCharArray();
        for (char ch : chars) {
            if (!isValidChar(ch)) {
                return true;
            }
        }
        return false;
    }

    private int getNum() {
        // Approximate chars per line: screen width minus 56dp per side, over text size. With
        // screen 1080px, dp2px(56f)=168 and text size 42px: (1080-336)/42 ≈ 17.7, rounded to 18.
        float num = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(56f) * 2) / getTextSize();
        return Math.round(num);
    }

    // 末尾两个字符（详情）着色
    private SpannableString applyMoreSpan(CharSequence charSequence) {
        int end = charSequence.length();
        SpannableString spannableString = new SpannableString(charSequence);
        // Spans cover the last two chars, which onMeasure always supplies as the end of
        // ellipsisText; the 1.0f size span keeps the size unchanged.
        spannableString.setSpan(new RelativeSizeSpan(1.0f), end - 2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.more_color)), end - 2, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    public void initIcons(Context context, @Nullable AttributeSet attrs, int defAttr) {
        firstCouponIcon = ContextCompat.getDrawable(context, R.drawable.ic_coupon);
        secondCouponIcon = ContextCompat.getDrawable(context, R.drawable.ic_coupon);

    }

    /**
     * The setText here causes a layout, and the callback is invoked from that onMeasure.
     */
    public void setContent(String text, boolean expanded, boolean expandable, ExpandCallback callback) {
        this.text = text;
        this.expanded = expanded;
        this.callback = callback;
        this.expandable = expandable;
        setText(text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (text == null || TextUtils.isEmpty(text)) {
            return;
        }

        // Wraps at measured width minus left and right padding, matching where this view breaks
        // lines.
        StaticLayout staticLayout = new StaticLayout(text, getPaint(),
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_CENTER,
                1f,
                0f,
                true);

        int lines = staticLayout.getLineCount();

        if (lines > maxLineCount) {
            if(!expanded) {
                String subText;
                float width = getPaint().measureText(ellipsisText);
                int lineStart = staticLayout.getLineStart(maxLineCount-1);
                int lineEnd = staticLayout.getLineEnd(maxLineCount-1);
                subText = text.substring(lineStart, lineEnd);

                // 从末尾往前找到能容纳省略文字的截断位置
                int fristWidth = 0;
                // Walks back to the shortest suffix whose width reaches ellipsisText's; its start
                // index becomes fristWidth, left at 0 if the whole line is narrower. E.g. 20 chars
                // with the last 5 wide enough gives 15.
                for (int i = subText.length()-1; i >= 0; i--) {
                    String substring = subText.substring(i, subText.length());
                    float tempWidth = getPaint().measureText(substring);
                    if (tempWidth >= width){
                        fristWidth = i;
                        break;
                    }
                }

                // 含代理对字符（如表情）时按偶数位置截断，避免拆开代理对
                if((subText).length() <= getNum()) {
                    // A line within getNum() chars keeps every char before the ellipsis; with
                    // surrogate or control chars an odd length loses its last char.
                    if (!hasInvalidChar(subText)) {
                        subText = subText + ellipsisText;
                    }else{
                        int num = subText.length() % 2;
                        if (num == 0) {
                            subText = "" + subText + ellipsisText;
                        }else{
                            subText = "" + subText.substring(0, subText.length()-1) + ellipsisText;
                        }
                    }
                }else{
                    // Otherwise the line is cut at fristWidth, moved back one when such chars are
                    // present and it is odd: 15 becomes 14.
                    if (!hasInvalidChar(subText)) {
                        subText = subText.substring(0, fristWidth) + ellipsisText;
                    }else{
                        int num = fristWidth % 2;
                        if (num == 0) {
                            subText = subText.substring(0, fristWidth) + ellipsisText;
                        }else{
                            subText = subText.substring(0, fristWidth - 1) + ellipsisText;
                        }
                    }
                }
                // 去除末行中的换行符
                subText = subText.replaceAll("\n", "");
                SpannableString ellipSpanString = applyMoreSpan(text.substring(0, lineStart) + subText);

                // Measure can run many times, so this callback can repeat for an unchanged state.
                setText(ellipSpanString);
                if (callback != null) {
                    callback.onTruncated();
                }
            }else{
                setText(text);
                if (callback != null) {
                    callback.onExpanded();
                }
            }
        } else {
            setText(text);
            if (callback != null) {
                callback.onFits();
            }
        }
    }

    // 切换展开状态并重新布局
    public void setChanged(boolean expanded) {
        // The text is rebuilt from the saved string in onMeasure, so only relayout is requested.
        this.expanded = expanded;
        requestLayout();
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }

    public ExpandTextViewLin6(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);

        initIcons(context, attrs, defAttr);
    }


    /**
     * For non-empty text, each measure calls exactly one of these, if a callback is set.
     */
    public interface ExpandCallback {

        void onTruncated();

        void onExpanded();

        void onFits();
    }

    /**
     * Accepts NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD; surrogate halves 0xD800–0xDFFF are
     * rejected.
     */
    private static boolean isValidChar(char ac) {
        if (ac == 0x0 ||
                ac == 0x9 ||
                ac == 0xA ||
                ac == 0xD ||
                (ac >= 0x20 && ac <= 0xD7FF) ||
                (ac >= 0xE000 && ac <= 0xFFFD) ||
                (ac >= 0x10000 && ac <= 0x10FFFF)) {
            return true;
        } else {
            return false;
        }
    }
}
