/*
 * Countdown text driven by one self-reposting Runnable on a main-thread Handler. start fixes an
 * absolute deadline on the elapsedRealtime clock, and each tick recomputes the time left from it,
 * so delays in the message queue do not make the count drift. running gates every tick, setTime
 * and release stop the count, and detaching from or attaching to the window removes or restarts
 * the pending tick. The fields are shared with tick without locking, so calls belong on the main
 * thread.
 */
package cn.elrotia.vocation.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.elrotia.vocation.R;

/**
 * Text that counts a time span down to zero once a second, shown as "d天 HH:mm:ss" (the day part
 * only while a day or more is left). At zero it stops, shows 00:00:00 and runs the end listener.
 * Use: setTime(millis).start().setCountDownEndListener(...); release() stops it for good.
 */
public class CountDownView extends AppCompatTextView {

    private static final long SECOND = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The time left while stopped; while running, it is only the last value a tick stored.
     */
    private long remainMillis;
    /**
     * On elapsedRealtime, which wall-clock changes do not move and which keeps counting during
     * sleep.
     */
    private long deadline;
    private boolean running;
    private Runnable endListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = deadline - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                remainMillis = 0;
                showRemain(0);
                if (endListener != null) {
                    endListener.run();
                }
                return;
            }
            remainMillis = left;
            showRemain(left);
            // Next tick when the shown second changes.
            long delay = left % SECOND;
            // For example, with 3250 ms left, 4 s shows (rounded up) and the next tick is posted
            // 250 ms later, when 3000 ms are left and 3 s shows; an exact multiple waits a full
            // second.
            handler.postDelayed(this, delay == 0 ? SECOND : delay);
        }
    };

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the span left, in milliseconds, and shows it; a running count restarts from it on the
     * next start().
     */
    public CountDownView setTime(long millis) {
        handler.removeCallbacks(tick);
        running = false;
        // Negative input is clamped to 0, so a start on it ends on the first tick.
        remainMillis = Math.max(0, millis);
        showRemain(remainMillis);
        return this;
    }

    public CountDownView start() {
        handler.removeCallbacks(tick);
        // Starting from remainMillis means start after setTime counts the full span, while start
        // after a stop without setTime resumes from the last value a tick stored.
        deadline = SystemClock.elapsedRealtime() + remainMillis;
        running = true;
        // The first tick runs right away, so the text, and the end listener for a zero span, do
        // not wait for the Handler.
        tick.run();
        return this;
    }

    /**
     * Runs once when the count reaches zero.
     */
    public CountDownView setCountDownEndListener(Runnable endListener) {
        this.endListener = endListener;
        return this;
    }

    public long getRemainTime() {
        // While running, the value comes from the deadline rather than from remainMillis, so it is
        // exact between ticks.
        return running ? Math.max(0, deadline - SystemClock.elapsedRealtime()) : remainMillis;
    }

    /**
     * Stops counting and drops the end listener.
     */
    public void release() {
        running = false;
        endListener = null;
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending tick is removed; running stays true so onAttachedToWindow can resume.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(tick);
            // Recomputes from the deadline, so time spent detached still counts; if the span ran
            // out meanwhile, the end listener runs now.
            tick.run();
        }
    }

    private void showRemain(long millis) {
        // Rounding up keeps a last partial second visible: 1 ms shows 00:00:01 and 0 shows
        // 00:00:00. For example, 90061000 ms is 90061 s, which is 1 day, 1 hour, 1 minute and 1
        // second.
        long seconds = (millis + SECOND - 1) / SECOND;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (days > 0) {
            setText(getContext().getString(R.string.widget_count_down_days, days, hours, minutes, secs));
        } else {
            setText(getContext().getString(R.string.widget_count_down, hours, minutes, secs));
        }
    }
}
