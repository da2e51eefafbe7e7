/*
 * Supplies a Runnable whose run does nothing; the observer passed in is stored but never read
 * here.
 */
package cn.elrotia.vocation.downloads;

/**
 * Cancel action for the live confirm dialog; it does nothing.
 */
class LiveInfoNoopRunnable implements Runnable {
    final LiveInfoObserver observer;

    LiveInfoNoopRunnable(LiveInfoObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {

    }
}
