/*
 * Follows activity lifecycle callbacks to remember, through weak references, the most recently
 * created or resumed activity and the one currently in the foreground, and tells an optional
 * listener about each resume. A resume sets both references, while a pause clears only the
 * foreground one. The created reference therefore survives until another activity is created or
 * resumed.
 */
package com.zhuge.analysis.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private WeakReference<Activity> createdActivity;
    private WeakReference<Activity> activeActivity;
    private ActivityResumeListener listener;

    public Activity getCreatedActivity() {
        // Reads the field into a local once so the null check and get() act on the same reference
        // even if a setter replaces it in between; get() still yields null after collection.
        WeakReference<Activity> createdActivity = this.createdActivity;
        return createdActivity == null ? null : createdActivity.get();
    }

    public void setCreatedActivity(Activity activity) {
        if (activity == null) {
            this.createdActivity = null;
            return;
        }
        this.createdActivity = new WeakReference<>(activity);
    }

    public void setListener(ActivityResumeListener listener) {
        this.listener = listener;
    }

    public Activity getActiveActivity() {
        WeakReference<Activity> activeActivity = this.activeActivity;
        return activeActivity == null ? null : activeActivity.get();
    }

    public void setActiveActivity(Activity activity) {
        if (activity == null) {
            this.activeActivity = null;
            return;
        }
        this.activeActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setCreatedActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCreatedActivity(activity);
        setActiveActivity(activity);
        ActivityResumeListener listener = this.listener;
        if (listener != null) {
            listener.onResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears the foreground reference no matter which activity paused; the next resume sets it
        // again.
        setActiveActivity(null);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public interface ActivityResumeListener {
        void onResumed(Activity activity);
    }
}
