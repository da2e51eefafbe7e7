/*
 * Auto-scrolls a RecyclerView by posting a PollTask every 16 ms that moves the content 2 px right
 * and 3 px down and then reposts itself. startPolling and stopPolling share the polling and
 * resumable flags with the task, which checks them before each step. onTouchEvent pauses the chain
 * on finger down and restarts it when the touch ends.
 */
package cn.elrotia.vocation.course.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {
    // 滚动时间间隔（ms）
    private static final long POLL_INTERVAL = 16;
    // 循环任务
    PollTask poller = new PollTask(this);
    private boolean polling;
    private boolean resumable;

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 启动轮循
     */
    public void startPolling() {
        if (polling) { // 处于轮循过程中，重启一次
            // Stopping first removes the pending post, so only one chain runs and the scroll speed
            // does not double.
            stopPolling();
        }
        resumable = true;
        polling = true;
        postDelayed(poller, POLL_INTERVAL);
    }

    /**
     * 停止轮循
     */
    public void stopPolling() {
        polling = false;
        removeCallbacks(poller);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (polling) stopPolling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // resumable is set only by startPolling, so a touch on a list that was never
                // started does not begin scrolling.
                if (resumable) startPolling();
                break;
        }
        return super.onTouchEvent(ev);
    }


    static class PollTask implements Runnable {

        /**
         * A weak reference, so a post still queued in the handler does not keep a discarded view
         * in memory.
         */
        private final WeakReference<AutoPollRecyclerView> viewRef;

        public PollTask(AutoPollRecyclerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            AutoPollRecyclerView view = viewRef.get();
            // A run that fires after stopPolling finds polling false and ends the chain without
            // reposting.
            if (view != null && view.polling && view.resumable) {

                view.scrollBy(2,3);
                view.postDelayed(view.poller, POLL_INTERVAL);
            }
        }
    }

}
