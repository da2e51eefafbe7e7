/*
 * Clickable collapse link over the suffix of the expanded text. Tapping it puts the collapsed
 * spannable back into the TextView, and that spannable's own span links back here, so the two
 * texts keep toggling.
 */
package cn.elrotia.vocation.masterMatrix.widget;

import android.os.Handler;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.elrotia.vocation.R;

class CollapseSpan extends ClickableSpan {
    final MySpannableTextView spster;
    final SpannableString spannable;
    final TextView textView;
    final View.OnClickListener listener;

    CollapseSpan(MySpannableTextView spster, TextView tv, SpannableString expandString,
                 final View.OnClickListener l) {
        this.spster = spster;
        spannable = expandString;
        textView = tv;
        listener = l;
    }

    /**
     * Clears the view's click listener and posts a task on the current thread's looper that
     * restores it 20 ms later, but only if a listener was given. During that gap a click on the
     * view reaches no listener.
     */
    @Override
    public void onClick(View widget) {
        textView.setText(spannable);

        textView.setOnClickListener(null);
        Handler handler = new Handler();
        handler.postDelayed(new CollapseRestoreTask(this), 20);//延迟20毫秒触发
    }

    class CollapseRestoreTask implements Runnable {
        final CollapseSpan span;

        CollapseRestoreTask(CollapseSpan s) {
            span = s;
        }

        @Override
        public void run() {
            if (span.listener != null) {
                span.textView.setOnClickListener(listener);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);

        ds.setColor(textView.getResources().getColor(R.color.colorPrimary));
        ds.setAntiAlias(true);
        ds.setUnderlineText(false);
    }
}
