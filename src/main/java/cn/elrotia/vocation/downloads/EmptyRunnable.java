/*
 * Does nothing; serves as the mobile-network dialog's cancel action for live downloads.
 */
package cn.elrotia.vocation.downloads;

class EmptyRunnable implements Runnable {

    final LiveSubscriber subscriber;

    EmptyRunnable(LiveSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
    }
}
