/*
 * Cancel action for the replay confirmation dialog. run is empty, so declining queues nothing.
 */
package cn.elrotia.vocation.downloads;

class ReplayNoopRunnable implements Runnable {
    final ReplayInfoObserver observer;

    ReplayNoopRunnable(ReplayInfoObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {

    }
}
