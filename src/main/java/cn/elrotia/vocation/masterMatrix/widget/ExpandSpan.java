/*
 * Clickable expand link over the suffix of the collapsed text. Tapping it shows the full text,
 * which carries a CollapseSpan back to the collapsed text, so repeated taps alternate between the
 * two.
 */
package cn.elrotia.vocation.masterMatrix.widget;

import android.os.Handler;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.elrotia.vocation.R;

class ExpandSpan extends ClickableSpan {
    final MySpannableTextView spester;
    final SpannableString spannable;
    final TextView textView;
    final View.OnClickListener listener;

    ExpandSpan(MySpannableTextView spester, TextView tv, SpannableString expandString,
               final View.OnClickListener l) {
        this.spester = spester;
        this.spannable = expandString;
        this.textView = tv;
        this.listener = l;
    }

    /**
     * Uses the same listener handoff as CollapseSpan: the view's click listener is removed, and a
     * posted task sets it back after 20 ms when one was supplied. A null listener stays removed.
     */
    @Override
    public void onClick(View widget) {
        textView.setText(spannable);
        textView.setOnClickListener(null);
        Handler handler = new Handler();
        handler.postDelayed(new ExpandRestoreTask(this), 20);//延迟20毫秒触发
    }

    class ExpandRestoreTask implements Runnable {
        final ExpandSpan span;

        ExpandRestoreTask(ExpandSpan s) {
            span = s;
        }

        @Override
        public void run() {
            if (span.listener != null) {
                span.textView.setOnClickListener(listener);
            }
        }
    }

    /**
     * Replaces the default link look with the primary color and no underline.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(textView.getResources().getColor(R.color.colorPrimary));
        ds.setAntiAlias(true);
        ds.setUnderlineText(false);
    }
}
