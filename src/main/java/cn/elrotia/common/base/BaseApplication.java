/*
 * Publishes itself as a static singleton as early as the framework allows. It also keeps a list of
 * live activities fed by lifecycle callbacks: activities join on creation and leave on
 * destruction, always under a lock on the list. finishAllActivity snapshots and empties that list,
 * then finishes the activities newest first; init is the hook subclasses use for start-up work.
 */
package cn.elrotia.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base: keeps the one instance reachable from anywhere and tracks the activities that
 * are alive, so that all of them can be closed at once.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    /** Live activities, oldest first. */
    private final List<Activity> activities = new ArrayList<>();

    private final ActivityLifecycleCallbacks activityTracker = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (activities) {
                activities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                activities.remove(activity);
            }
        }
    };

    public static BaseApplication getInstance() {
        return instance;
    }

    /** The application context. */
    public static Context getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here, before onCreate, so getContext already works for code the framework runs
        // between attaching the context and onCreate.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(activityTracker);
        init();
    }

    /** App-wide set-up, run once from {@link #onCreate()}; subclasses extend it. */
    protected void init() {
    }

    /** Finishes every live activity. */
    public void finishAllActivity() {
        List<Activity> alive;
        synchronized (activities) {
            // The list is copied and cleared under the lock, then the copy is walked outside it,
            // so the destroy callbacks that follow, which remove from the list, never change it
            // while it is being walked.
            alive = new ArrayList<>(activities);
            activities.clear();
        }
        for (int i = alive.size() - 1; i >= 0; i--) {
            Activity activity = alive.get(i);
            // Activities already finishing are skipped, so finish is not called twice on them.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onTerminate() {
        unregisterActivityLifecycleCallbacks(activityTracker);
        super.onTerminate();
    }
}
