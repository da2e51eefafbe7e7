/*
 * Does nothing; serves as the mobile-network dialog's cancel action for recorded downloads.
 */
package cn.elrotia.vocation.downloads;

class EmptyVodRunnable implements Runnable {

    final VodSubscriber subscriber;

    EmptyVodRunnable(VodSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
    }
}
