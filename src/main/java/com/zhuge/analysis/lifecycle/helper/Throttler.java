package com.zhuge.analysis.lifecycle.helper;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Call a {@link Runnable} with a throttling interval.
 */
public class Throttler implements Runnable {
    private final Runnable task;

    private long debounceDelay;
    private boolean leading;
    private long maxWait;
    /**
     * Bound to the Looper of the thread that builds the Throttler, so that thread needs a Looper
     * and scheduled runs happen on it.
     */
    private final Handler handler = new Handler();
    /**
     * -1 means idle since creation or cancel, 0 means idle after a run, and a positive value is
     * the uptime of the first pending request.
     */
    private long lastTriggerTime = -1;

    /**
     * Cancel any pending run of the {@link Runnable}.
     */
    public void cancel() {
        this.lastTriggerTime = -1;
        handler.removeCallbacks(this);
    }

    void execute() {
        // Drops any queued run so an immediate run is not repeated by the handler.
        handler.removeCallbacks(this);
        lastTriggerTime = 0;
        task.run();
    }

    /**
     * Request a run of the {@link Runnable}.
     * <p>
     * With no debounce delay it runs immediately. Otherwise the run is scheduled after the debounce delay,
     * but no later than the max wait time after the first pending request.
     */
    public void request() {
        long currentUptime = SystemClock.uptimeMillis();
        if (debounceDelay == 0) {
            execute();
        } else {
            long lastTriggerTime = this.lastTriggerTime;
            // Only the first request after creation or cancel skips the delay when not leading;
            // after a run the value is 0, not -1.
            if (lastTriggerTime == -1 && !leading) {
                execute();
            } else if (lastTriggerTime > 0 && currentUptime - lastTriggerTime >= maxWait) {
                execute();
            } else {
                if (lastTriggerTime <= 0) {
                    this.lastTriggerTime = currentUptime;
                }
                handler.removeCallbacks(this);
                // With defaults 50/600, requests at 1000 and 1030 post at 1050 then 1080; requests
                // every 30 ms still run by 1600.
                long startTime = Math.min(this.lastTriggerTime + maxWait, currentUptime + debounceDelay);
                handler.postAtTime(this, startTime);
            }
        }
    }

    @Override
    public void run() {
        execute();
    }

    private Throttler(Runnable task) {
        this.task = task;
    }

    /**
     * A builder to customize a {@link Throttler}
     */
    public static class ThrottlerBuilder {
        private long debounceDelay = 50;
        private long maxWait = 600;
        private boolean leading = true;
        private Runnable task;

        /**
         * Create a {@link ThrottlerBuilder} with a task to be called.
         *
         * @param task Runnable to be called by the {@link Throttler}
         */
        public ThrottlerBuilder(Runnable task) {
            this.task = task;
        }

        /**
         * Set the debounce delay, set to 0 to call immediately
         *
         * @param delay debounce delay
         */
        public ThrottlerBuilder setDebounceDelay(long delay) {
            this.debounceDelay = delay;
            return this;
        }

        /**
         * Set the max wait time for the task to run
         *
         * @param maxWait max wait time for the task to be invoked
         */
        public ThrottlerBuilder setMaxWait(long maxWait) {
            this.maxWait = maxWait;
            return this;
        }

        /**
         * Set whether the first request after creation or cancel is delayed.
         *
         * @param leading when false, the first request after creation or {@link Throttler#cancel()} runs immediately
         */
        public ThrottlerBuilder setLeading(boolean leading) {
            this.leading = leading;
            return this;
        }

        /**
         * Build a {@link Throttler}
         *
         * @return {@link Throttler}
         */
        public Throttler build() {
            Throttler helper = new Throttler(task);
            helper.maxWait = maxWait;
            helper.debounceDelay = debounceDelay;
            helper.leading = leading;
            return helper;
        }
    }
}
