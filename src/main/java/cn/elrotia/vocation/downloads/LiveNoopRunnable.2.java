package cn.elrotia.vocation.downloads;

/**
 * Cancel action for the live confirm dialog; it does nothing.
 */
class LiveNoopRunnable implements Runnable {
    final LiveInfoObserver observer;

    LiveNoopRunnable(LiveInfoObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {

    }
}
