/*
 * Shows a text that, when it runs past three lines and collapsed is false, is cut to three lines
 * ending in a clickable suffix. setContent stores the full text, the flag and the listener. Each
 * onMeasure lays out the full text with a StaticLayout at the content width, then sets either the
 * full text or the cut version styled by buildEllipsized. setChanged flips the flag and requests
 * layout so onMeasure rebuilds what is shown.
 */
package cn.elrotia.vocation.course.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;

public class ThreeLineTextView extends AppCompatTextView {
    final int maxLines = 3;
    String fullText;
    /**
     * The last two characters of this suffix are the ones buildEllipsized colours and makes
     * clickable.
     */
    final String moreSuffix = "...  更多";
    OnMoreClickListener moreListener;
    boolean collapsed;
    boolean moreEnabled;

    public ThreeLineTextView(Context context) {
        this(context, null);

    }

    public ThreeLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);

    }

    public ThreeLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    /**
     * Callers pass text ending with moreSuffix, so the range displayLength - 2 to displayLength
     * covers exactly its last two characters.
     */
    private SpannableString buildEllipsized(CharSequence text) {
        int displayLength = text.length();

        SpannableString sequence = new SpannableString(text);
        sequence.setSpan(new RelativeSizeSpan(1.0f), displayLength - 2, displayLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sequence.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.more_color)), displayLength - 2, displayLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sequence.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint p) {
                // Drops the default link underline so the suffix keeps only its colour.
                p.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                // A tap goes straight to the listener given to setContent.
                moreListener.onClick();
            }
        }, displayLength - 2, displayLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sequence;
    }

    /**
     * Estimates the characters per line from the screen width less 56 dp on each side, divided by
     * the text size; 1080 px, 168 px padding and 42 px text give (1080 - 336) / 42 ≈ 17.7, rounded
     * to 18.
     */
    private int getNum() {
        int screenWidth = DensityUtils.getScreenWidth();
        int padding = DensityUtils.dp2px(56);
        float textSize = getTextSize();
        return Math.round((screenWidth - padding * 2) / textSize);
    }

    public void setContent(String fullText, boolean collapsed, boolean moreEnabled, OnMoreClickListener listener) {
        this.fullText = fullText;
        this.collapsed = collapsed;
        moreListener = listener;
        this.moreEnabled = moreEnabled;
        // Shows the full text at once; the next onMeasure replaces it with the cut version when
        // needed.
        setText(fullText);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.fullText != null && !TextUtils.isEmpty(this.fullText)) {
            // Wrapping uses the measured width minus horizontal padding, so the line breaks match
            // what the view can show.
            StaticLayout sl = new StaticLayout(fullText, getPaint(), getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0, true);
            int lines = sl.getLineCount();
            if (lines > maxLines) {
                if (!collapsed) {

                    float moreLength = getPaint().measureText(moreSuffix);

                    // maxLines - 1 is the index of the third line, the only part that gets
                    // trimmed.
                    int lineStart = sl.getLineStart(maxLines - 1);
                    int lineEnd = sl.getLineEnd(maxLines - 1);
                    String lastLine = fullText.substring(lineStart, lineEnd);
                    int num = 0;
                    // Walks back from the end of the third line to find the shortest tail at least
                    // as wide as the suffix; num is where that tail starts, so cutting there frees
                    // room for the suffix. If no tail is wide enough, num stays 0.
                    for (int i = lastLine.length() - 1; i >= 0; i--) {
                        float rightWidth = getPaint().measureText(lastLine.substring(i, lastLine.length()));
                        if (rightWidth >= moreLength) {
                            num = i;
                            break;
                        }
                    }
                    String lastText;

                    // Only a line longer than the estimated per-line count is cut at num; a
                    // shorter line keeps all its characters before the suffix.
                    if (lastLine.length() > getNum()) {
                        lastText = lastLine.substring(0, num) + moreSuffix;
                    } else {
                        lastText = lastLine + moreSuffix;
                    }
                    // Removes line breaks so the suffix follows on the same line.
                    lastText = lastText.replaceAll("\n", "");
                    String first = fullText.substring(0, lineStart);
                    setText(buildEllipsized(first + lastText));
                } else {
                    // With collapsed true, the full text is shown even past three lines.
                    setText(fullText);
                }
            } else {
                setText(fullText);
            }
        }
    }

    /**
     * requestLayout makes onMeasure run again, which rebuilds the shown text for the new flag.
     */
    public void setChanged(boolean collapsed) {
        this.collapsed = collapsed;
        requestLayout();
    }


    public interface OnMoreClickListener {
        void onClick();
    }


}
